package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.StubServers;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.activities.DriveAppCloudStoreActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

/** Cloud backup against the stand-in S3 and backend: media up and down, contacts backup and restore, usage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class CloudBackupTest {
    private AppDriver driver;
    private Context context;
    private final String userId = String.valueOf(500000 + (int) (Math.random() * 400000));
    private File images;

    /** A signed-in premium user (premium set here, by test code only) with one hidden photo opens Cloud backup. */
    @Before
    public void setUp() throws Exception {
        driver = AppDriver.fresh();
        context = driver.app;
        images = new File(ApplicationGlobFile.SDCARD_PATH, "SecretBox/Images");
        UtilityFun.setSecondTime(context, true);
        UtilityFun.setGoogleWalletSubscibe(context, true);
        driver.playPays(true);
        UtilityFun.setPassKey(context, true);
        UtilityFun.savePassword(context, "1234");
        UtilityFun.savePhoneNumber(context, "15550009999");
        PreferenceAppManager.setStringPref("amazon_folder", context, userId);
        UtilityFun.saveUserId(context, Integer.parseInt(userId));
        PreferenceAppManager.setStringPref("uploaded_files_size", context, "0");
        images.mkdirs();
        Files.write(new File(images, "beach.jpg").toPath(), "a holiday photo".getBytes());
        driver.launch();
        driver.click("1");
        driver.click("2");
        driver.click("3");
        driver.click("4");
        driver.click("btn_get_pincode_ms");
        assertTrue(driver.click("Cloud backup") instanceof DriveAppCloudStoreActivity);
    }

    private void choose(String action, String type) {
        driver.click(action);
        driver.click(type);
        driver.click("OK");
        driver.click("OK");
    }

    @Test
    public void hiddenPhotosGoUpToS3AndComeBackDown() throws Exception {
        assertTrue(driver.screen().contains("15550009999"));
        byte[] hidden = Files.readAllBytes(new File(images, "SBE_beach.jpg").toPath());

        choose("Upload", "Images");
        File stored = new File(StubServers.STATE, "s3/secretbox1/" + userId + "/Images/SBE_beach.jpg");
        assertArrayEquals(hidden, Files.readAllBytes(stored.toPath()));
        assertEquals(String.valueOf(hidden.length), PreferenceAppManager.getStringPref("uploaded_files_size", context));

        assertTrue(new File(images, "SBE_beach.jpg").delete());
        choose("Download", "Images");
        assertArrayEquals(hidden, Files.readAllBytes(new File(images, "SBE_beach.jpg").toPath()));
        File plain = new File(context.getCacheDir(), "beach.jpg");
        UtilityFun.decryptionFile(plain.getPath(), new File(images, "SBE_beach.jpg").getPath(), context, false);
        assertEquals("a holiday photo", new String(Files.readAllBytes(plain.toPath())));
    }

    @Test
    public void aChangedPhotoGoesUpBesideTheFirstAndAnotherFolderStaysInTheCloud() throws Exception {
        choose("Upload", "Images");
        Files.write(new File(images, "SBE_beach.jpg").toPath(), "changed".getBytes(), StandardOpenOption.APPEND);
        byte[] changed = Files.readAllBytes(new File(images, "SBE_beach.jpg").toPath());
        choose("Upload", "Images");
        File cloud = new File(StubServers.STATE, "s3/secretbox1/" + userId);
        assertArrayEquals(changed, Files.readAllBytes(new File(cloud, "Images/SBE_beach.jpg(1)").toPath()));

        new File(cloud, "Images_old").mkdirs();
        Files.write(new File(cloud, "Images_old/SBE_old.jpg").toPath(), "another folder".getBytes());
        choose("Download", "Images");
        assertFalse(new File(images, "old/SBE_old.jpg").exists());

        driver.app.startService(new Intent(driver.app, AmazonAwsSyncService.class)
                .putExtra(AmazonAwsSyncService.KEY_AMAZON_SYNC_TYPE, AmazonAwsSyncService.DOWNLOAD_SYNC_MULTIPLE));
        driver.settle(Duration.ofSeconds(1));
        assertEquals(0, AmazonAwsSyncService.getRunningSync());
    }

    @Test
    public void aDocumentDeletedCompletelyLeavesTheCloudToo() throws Exception {
        File documents = new File(ApplicationGlobFile.SDCARD_PATH, "SecretBox/Documents");
        Files.write(new File(documents, "plan.pdf").toPath(), "the plan".getBytes());
        UtilityFun.encryptFileFromGivenDirectory(documents.getPath(), 4, context);
        choose("Upload", "Documents");
        File stored = new File(StubServers.STATE, "s3/secretbox1/" + userId + "/Documents/SBE_plan.pdf");
        assertTrue(stored.exists());

        driver.back();
        driver.click("Files");
        driver.click("Edit");
        driver.click("SBE_plan.pdf");
        driver.click("Delete");
        driver.click("Completely");
        assertFalse(new File(documents, "SBE_plan.pdf").exists());
        assertFalse(stored.exists());
    }

    private void addVaultContact() {
        PrivateContactList contact = new PrivateContactList();
        contact.setUserName("Ann Lee");
        contact.setNumber("5550100");
        contact.setIsPrivate(true);
        contact.setImage("null");
        SDriveDatabaseFun.isSaveMsContactInfo(contact);
    }

    @Test
    public void vaultContactsAreBackedUpAndRestored() throws Exception {
        addVaultContact();
        choose("Upload", "Contacts");
        String backup = new String(Files.readAllBytes(new File(StubServers.STATE, "contacts/" + userId + ".json").toPath()));
        assertTrue(backup, backup.contains("5550100"));
        assertFalse(SDriveDatabaseFun.areMsContactDataNotUploaded());

        SDriveDatabaseFun.isDeleteMsContact(SDriveDatabaseFun.getMsContactDataInfo().get(0).getId());
        choose("Download", "Contacts");
        assertEquals(1, SDriveDatabaseFun.getMsContactDataInfo().size());
        assertEquals("Ann Lee", SDriveDatabaseFun.getMsContactDataInfo().get(0).getUserName());
        choose("Download", "Contacts");
        assertEquals(1, SDriveDatabaseFun.getMsContactDataInfo().size());
    }

    @Test
    public void contactsUncheckedAfterPickingEveryTypeAreLeftOut() {
        addVaultContact();
        driver.click("Upload");
        for (String type : new String[] {"Images", "Videos", "Audios", "Documents", "Contacts", "Contacts"}) {
            driver.click(type);
        }
        driver.click("OK");
        driver.click("OK");
        assertFalse(new File(StubServers.STATE, "contacts/" + userId + ".json").exists());
        assertTrue(SDriveDatabaseFun.areMsContactDataNotUploaded());
    }
}
