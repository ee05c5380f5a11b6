package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_ui.activities.MultiMediaVideosTabActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class HiddenVideosTest {
    private AppDriver driver;
    private File sdcard;
    private File hidden;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        sdcard = new File(ApplicationGlobFile.SDCARD_PATH);
        hidden = new File(sdcard, "SecretBox/Videos");
        UtilityFun.setSecondTime(driver.app, true);
    }

    /** A 65 s video at file, as the device's media framework reads it. */
    private byte[] video(File file, int size) throws IOException {
        driver.video(file.getPath(), 65);
        return HiddenAudioTest.write(file, size);
    }

    private int deviceVideos() {
        try (Cursor videos = driver.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return videos.getCount();
        }
    }

    @Test
    public void videosPickedAreListedWithThumbnailPlayAndRestoreToMovies() throws IOException {
        byte[] first = video(new File(sdcard, "Movies/one.mp4"), 20480);
        byte[] second = video(new File(sdcard, "Movies/two.mp4"), 30720);
        driver.launch();
        driver.click("Multimedia");
        assertTrue(driver.click("Videos") instanceof MultiMediaVideosTabActivity);
        driver.click("fl_action_menu_add");
        driver.click("Movies");
        driver.click("one.mp4");
        driver.click("two.mp4");
        assertTrue(driver.click("Hide (2)") instanceof MultiMediaVideosTabActivity);

        assertArrayEquals(new String[0], new File(sdcard, "Movies").list());
        assertEquals(0, deviceVideos());
        assertTrue(driver.screen(), driver.screen().contains("text: SBE_one.mp4\n  text: 00:01:05\n  text: 20 Kb\n"));
        assertTrue(driver.screen().contains("text: SBE_two.mp4\n  text: 00:01:05\n  text: 30 Kb\n"));
        assertEquals(sdcard + "/SecretBox/.temp/Thumbnails/SBE_one.png", MultiMediaVideosTabActivity.mHideVideosList.get(0).getThumbnail());
        assertNotNull(BitmapFactory.decodeFile(MultiMediaVideosTabActivity.mHideVideosList.get(0).getThumbnail()));

        driver.click("SBE_one.mp4");
        Intent view = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content://com.zalvodex.sbdrive.provider/external_files/SecretBox/.temp/Videos/SBE_one.mp4", view.getData().toString());
        assertArrayEquals(first, Files.readAllBytes(new File(sdcard, "SecretBox/.temp/Videos/SBE_one.mp4").toPath()));

        driver.click("Edit");
        driver.click("Select all");
        driver.click("Restore");
        driver.click("Yes");
        assertArrayEquals(first, Files.readAllBytes(new File(sdcard, "Movies/one.mp4").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(sdcard, "Movies/two.mp4").toPath()));
        assertArrayEquals(new String[]{".nomedia"}, hidden.list());
        assertEquals(2, deviceVideos());
        assertTrue(driver.screen().contains("No hidden videos yet"));
    }

    @Test
    public void deleteRemovesTheTickedVideosOnly() throws IOException {
        HiddenAudioTest.write(new File(hidden, "first.mp4"), 3000);
        HiddenAudioTest.write(new File(hidden, "second.mp4"), 4000);
        driver.launch();
        driver.click("Multimedia");
        driver.click("Videos");
        driver.click("Edit");
        driver.click("Delete");
        assertTrue(driver.screen().contains("Please select videos to delete"));
        driver.click("SBE_first.mp4");
        driver.click("Delete");
        driver.click("Yes");

        assertArrayEquals(new String[]{".nomedia", "SBE_second.mp4"}, Arrays.stream(hidden.list()).sorted().toArray());
        assertFalse(driver.screen().contains("SBE_first.mp4"));
        assertTrue(driver.screen().contains("SBE_second.mp4"));
    }
}
