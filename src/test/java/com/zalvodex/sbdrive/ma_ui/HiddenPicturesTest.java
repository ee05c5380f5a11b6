package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_ui.activities.MultiMediaAudioTabsActivity;
import com.zalvodex.sbdrive.ma_ui.activities.MultiMediaPicturesTabActivity;
import com.zalvodex.sbdrive.ma_ui.activities.MultiMediaVideosTabActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveImgSlideShowActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class HiddenPicturesTest {
    private AppDriver driver;
    private File sdcard;
    private File hidden;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        sdcard = new File(ApplicationGlobFile.SDCARD_PATH);
        hidden = new File(sdcard, "SecretBox/Images");
        UtilityFun.setSecondTime(driver.app, true);
    }

    private int cells() {
        GridView grid = driver.top().findViewById(com.zalvodex.sbdrive.R.id.gV_pictures);
        return grid.getVisibility() == GridView.VISIBLE ? grid.getAdapter().getCount() : 0;
    }

    private int devicePictures() {
        try (Cursor images = driver.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return images.getCount();
        }
    }

    @Test
    public void photosPickedAreHiddenInTheGridAndRestoredToPictures() throws IOException {
        byte[] first = HiddenAudioTest.write(new File(sdcard, "Pictures/a.jpg"), 20000);
        byte[] second = HiddenAudioTest.write(new File(sdcard, "Pictures/b.jpg"), 30000);
        driver.launch();
        assertTrue(driver.click("Multimedia") instanceof MultiMediaPicturesTabActivity);
        assertTrue(driver.screen().contains("No hidden pictures yet"));
        driver.click("fl_action_menu_add");
        driver.click("Pictures");
        driver.click("a.jpg");
        driver.click("b.jpg");
        assertTrue(driver.click("Hide (2)") instanceof MultiMediaPicturesTabActivity);

        assertArrayEquals(new String[0], new File(sdcard, "Pictures").list());
        assertEquals(0, devicePictures());
        assertEquals(2, cells());
        assertArrayEquals(first, Files.readAllBytes(new File(sdcard, "SecretBox/.temp/Images/SBE_a.jpg").toPath()));
        assertFalse(Arrays.equals(first, Files.readAllBytes(new File(hidden, "SBE_a.jpg").toPath())));

        driver.click("Edit");
        driver.click("Select all");
        driver.click("Restore");
        driver.click("Yes");
        assertArrayEquals(first, Files.readAllBytes(new File(sdcard, "Pictures/a.jpg").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(sdcard, "Pictures/b.jpg").toPath()));
        assertArrayEquals(new String[]{".nomedia"}, hidden.list());
        assertEquals(2, devicePictures());
        assertTrue(driver.screen().contains("No hidden pictures yet"));
    }

    @Test
    public void aPhotoOfAHiddenOnesNameIsHiddenBesideIt() throws IOException {
        HiddenAudioTest.write(new File(hidden, "a.jpg"), 3000);
        HiddenAudioTest.write(new File(sdcard, "Pictures/a.jpg"), 20000);
        driver.launch();
        driver.click("Multimedia");
        byte[] kept = Files.readAllBytes(new File(hidden, "SBE_a.jpg").toPath());
        driver.click("fl_action_menu_add");
        driver.click("Pictures");
        driver.click("a.jpg");
        driver.click("Hide (1)");
        assertArrayEquals(kept, Files.readAllBytes(new File(hidden, "SBE_a.jpg").toPath()));
        assertTrue(new File(hidden, "SBE_1_a.jpg").exists());
    }

    @Test
    public void slideShowCountsPlaysAndStops() throws IOException {
        HiddenAudioTest.write(new File(hidden, "a.jpg"), 3000);
        HiddenAudioTest.write(new File(hidden, "b.jpg"), 4000);
        driver.launch();
        driver.click("Multimedia");
        assertEquals(2, cells());
        assertTrue(driver.click("imgV_image") instanceof SDriveImgSlideShowActivity);
        assertTrue(driver.screen().contains("1 of 2"));
        driver.click("imgV_play");
        driver.advance(Duration.ofSeconds(4));
        assertTrue(driver.screen().contains("2 of 2"));
        driver.click("imgV_play");
        driver.advance(Duration.ofSeconds(8));
        assertTrue(driver.screen().contains("2 of 2"));
        driver.click("imgV_play");
        driver.leaveAndReturn();
        assertEquals(com.zalvodex.sbdrive.R.drawable.ic_photo_gallery_play, shadowOf(driver.find("imgV_play").getBackground()).getCreatedFromResId());
        assertTrue(driver.click("imgV_back") instanceof MultiMediaPicturesTabActivity);
    }

    @Test
    public void deleteRemovesTheTickedPicturesOnly() throws IOException {
        HiddenAudioTest.write(new File(hidden, "first.jpg"), 3000);
        HiddenAudioTest.write(new File(hidden, "second.jpg"), 4000);
        driver.launch();
        driver.click("Multimedia");
        driver.click("Edit");
        driver.click("Delete");
        assertTrue(driver.screen().contains("Please select pictures to delete"));
        driver.click("imgV_image");
        driver.click("Delete");
        driver.click("Yes");

        assertArrayEquals(new String[]{".nomedia", "SBE_second.jpg"}, Arrays.stream(hidden.list()).sorted().toArray());
        assertEquals(1, cells());
    }

    @Test
    public void tabsSwitchBetweenPicturesVideosAndAudio() {
        driver.launch();
        driver.click("Multimedia");
        assertTrue(driver.click("Videos") instanceof MultiMediaVideosTabActivity);
        assertTrue(driver.screen().contains("No hidden videos yet"));
        assertTrue(driver.click("Audio") instanceof MultiMediaAudioTabsActivity);
        assertTrue(driver.click("Pictures") instanceof MultiMediaPicturesTabActivity);
        assertTrue(driver.screen().contains("No hidden pictures yet"));
    }
}
