package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_ui.activities.MsGetHiddenDocsActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class HiddenDocumentsTest {
    private AppDriver driver;
    private File sdcard;
    private File hidden;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        sdcard = new File(ApplicationGlobFile.SDCARD_PATH);
        hidden = new File(sdcard, "SecretBox/Documents");
        UtilityFun.setSecondTime(driver.app, true);
    }

    private static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** Two documents left in the hidden folder, then the Files screen (which hides them) in edit mode. */
    private void openFilesWithTwoInEditMode() throws IOException {
        write(new File(hidden, "plan.pdf"), "the plan");
        write(new File(hidden, "budget.xlsx"), "the budget");
        driver.launch();
        driver.click("Files");
        driver.click("Edit");
    }

    @Test
    public void pickedDocumentIsHiddenListedAndOpensDecrypted() throws IOException {
        File picked = write(new File(sdcard, "Download/plan.pdf"), "%PDF-1.4 the plan");
        write(new File(sdcard, "Download/notes.txt"), "not a document");
        driver.launch();
        driver.click("Files");
        assertTrue(driver.screen().contains("No hidden documents yet"));
        driver.click("fl_action_menu_add");
        driver.click("Download");
        assertFalse(driver.screen().contains("notes.txt"));
        assertTrue(driver.click("plan.pdf") instanceof MsGetHiddenDocsActivity);

        assertFalse(picked.exists());
        assertFalse(new String(Files.readAllBytes(new File(hidden, "SBE_plan.pdf").toPath())).contains("plan"));
        assertTrue(driver.screen().contains("SBE_plan.pdf\n  text: 46 B"));

        driver.click("SBE_plan.pdf");
        File opened = viewedCopy(driver, "Documents", "SBE_plan.pdf", "application/*");
        assertEquals("%PDF-1.4 the plan", new String(Files.readAllBytes(opened.toPath())));
    }

    /** The decrypted copy of a tapped hidden file in SecretBox/.temp/folder, once a viewer got it through the FileProvider. */
    static File viewedCopy(AppDriver driver, String folder, String name, String type) {
        File[] copies = new File(ApplicationGlobFile.SDCARD_PATH, "SecretBox/.temp/" + folder).listFiles((dir, file) -> file.endsWith("_" + name));
        assertEquals(1, copies.length);
        Intent view = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertEquals("content://com.zalvodex.sbdrive.provider/external_files/SecretBox/.temp/" + folder + "/" + copies[0].getName(),
                view.getData().toString());
        return copies[0];
    }

    @Test
    public void selectAllRestoresEveryDocumentToDocuments() throws IOException {
        openFilesWithTwoInEditMode();
        driver.click("Select all");
        assertTrue(driver.screen().contains("Deselect all"));
        driver.click("Restore");
        driver.click("Yes");

        assertEquals("the plan", new String(Files.readAllBytes(new File(sdcard, "Documents/plan.pdf").toPath())));
        assertEquals("the budget", new String(Files.readAllBytes(new File(sdcard, "Documents/budget.xlsx").toPath())));
        assertFalse(new File(sdcard, "Documents/.nomedia").exists());
        assertArrayEquals(new String[]{".nomedia"}, hidden.list());
        assertTrue(driver.screen().contains("No hidden documents yet"));
    }

    @Test
    public void deleteRemovesTheTickedDocumentsOnly() throws IOException {
        write(new File(hidden, "letter.doc"), "the letter");
        openFilesWithTwoInEditMode();
        driver.click("SBE_plan.pdf");
        driver.click("SBE_letter.doc");
        driver.click("Delete");
        driver.click("Yes");

        assertFalse(new File(hidden, "SBE_plan.pdf").exists());
        assertFalse(new File(hidden, "SBE_letter.doc").exists());
        assertTrue(new File(hidden, "SBE_budget.xlsx").exists());
        assertFalse(driver.screen().contains("SBE_plan.pdf"));
        assertTrue(driver.screen().contains("SBE_budget.xlsx"));
    }

    @Test
    public void selectAllToggleFollowsTheTicks() throws IOException {
        openFilesWithTwoInEditMode();
        driver.click("SBE_plan.pdf");
        driver.click("SBE_budget.xlsx");
        assertTrue(driver.screen().contains("Deselect all"));
        driver.click("SBE_budget.xlsx");
        driver.click("Select all");
        assertTrue(driver.screen().contains("Deselect all"));
        driver.click("Deselect all");
        driver.click("Delete");
        assertTrue(driver.screen().contains("Please select a file to delete"));

        driver.click("Navigate up");
        driver.click("Edit");
        driver.click("Restore");
        assertTrue(driver.screen().contains("Please select a file to restore"));

        driver.click("Select all");
        driver.click("Navigate up");
        driver.click("Edit");
        driver.click("Select all");
        assertTrue(driver.screen().contains("Deselect all"));
    }

    @Test
    public void documentsAreListedOnceStorageIsAllowedAndOneOfTheSameNameIsHiddenBeside() throws IOException {
        write(new File(hidden, "plan.pdf"), "the plan");
        driver.launch();
        shadowOf(driver.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.click("Files");
        assertTrue(driver.screen().contains("SBE_plan.pdf"));

        write(new File(sdcard, "Download/plan.pdf"), "another plan");
        driver.click("fl_action_menu_add");
        driver.click("Download");
        driver.click("plan.pdf");
        assertArrayEquals(new String[]{".nomedia", "SBE_1_plan.pdf", "SBE_plan.pdf"}, java.util.Arrays.stream(hidden.list()).sorted().toArray());
    }

    @Test
    public void restoreKeepsTheBytesOfAFileItCannotDecrypt() throws IOException {
        File odd = new File(hidden, "SBE_odd.pdf");
        hidden.mkdirs();
        Files.write(odd.toPath(), new byte[]{5, 1, 2}); // too short to be an encrypted stream
        File restored = new File(sdcard, "Documents/odd.pdf");
        UtilityFun.cryptoDecryption(restored.getPath(), odd.getPath(), driver.app);
        assertArrayEquals(new byte[]{5, 1, 2}, Files.readAllBytes(restored.toPath()));
    }
}
