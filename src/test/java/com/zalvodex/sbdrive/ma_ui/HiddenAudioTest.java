package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_ui.activities.MultiMediaAudioTabsActivity;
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
public class HiddenAudioTest {
    private AppDriver driver;
    private File sdcard;
    private File hidden;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        sdcard = new File(ApplicationGlobFile.SDCARD_PATH);
        hidden = new File(sdcard, "SecretBox/Audios");
        UtilityFun.setSecondTime(driver.app, true);
    }

    static byte[] write(File file, int size) throws IOException {
        byte[] sound = new byte[size];
        Arrays.fill(sound, (byte) size);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sound);
        return sound;
    }

    private int deviceAudios() {
        try (Cursor audios = driver.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return audios.getCount();
        }
    }

    @Test
    public void audioPickedInTheDeviceListIsHiddenListedAndPlays() throws IOException {
        File song = new File(sdcard, "Music/song.mp3");
        byte[] sound = write(song, 20480);
        driver.launch();
        driver.click("Multimedia");
        driver.click("Audio");
        assertTrue(driver.screen().contains("No hidden audio yet"));
        driver.click("fl_action_menu_add");
        assertTrue(driver.screen().contains("song.mp3\n  text: 20 Kb"));
        driver.click("Hide");
        assertTrue(driver.screen().contains("Please select audio to hide"));
        driver.click("song.mp3");
        assertTrue(driver.click("Hide (1)") instanceof MultiMediaAudioTabsActivity);

        assertFalse(song.exists());
        assertEquals(0, deviceAudios());
        assertTrue(driver.screen().contains("SBE_song.mp3\n  text: 20 Kb"));

        driver.click("SBE_song.mp3");
        File played = HiddenDocumentsTest.viewedCopy(driver, "Audios", "SBE_song.mp3", "audio/*");
        assertArrayEquals(sound, Files.readAllBytes(played.toPath()));
    }

    @Test
    public void twoAudiosOfOneNameAreBothHidden() throws IOException {
        write(new File(sdcard, "Music/song.mp3"), 20480);
        write(new File(sdcard, "Ringtones/song.mp3"), 30720);
        driver.launch();
        driver.click("Multimedia");
        driver.click("Audio");
        driver.click("fl_action_menu_add");
        driver.click("20 Kb");
        driver.click("30 Kb");
        driver.click("Hide (2)");

        assertEquals(0, deviceAudios());
        assertArrayEquals(new String[]{".nomedia", "SBE_1_song.mp3", "SBE_song.mp3"}, Arrays.stream(hidden.list()).sorted().toArray());
    }

    @Test
    public void selectAllRestoresEveryAudioToMusic() throws IOException {
        byte[] first = write(new File(hidden, "first.mp3"), 3000);
        byte[] second = write(new File(hidden, "second.wav"), 5000);
        driver.launch();
        driver.click("Multimedia");
        driver.click("Audio");
        driver.click("Edit");
        driver.click("Select all");
        driver.click("Restore");
        driver.click("Yes");

        assertArrayEquals(first, Files.readAllBytes(new File(sdcard, "Music/first.mp3").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(sdcard, "Music/second.wav").toPath()));
        assertArrayEquals(new String[]{".nomedia"}, hidden.list());
        assertEquals(2, deviceAudios());
        assertTrue(driver.screen().contains("No hidden audio yet"));
    }

    @Test
    public void deleteRemovesTheTickedAudiosOnly() throws IOException {
        write(new File(hidden, "first.mp3"), 3000);
        write(new File(hidden, "second.mp3"), 4000);
        write(new File(hidden, "third.mp3"), 5000);
        driver.launch();
        driver.click("Multimedia");
        driver.click("Audio");
        driver.click("Edit");
        driver.click("Delete");
        assertTrue(driver.screen().contains("Please select audio to delete"));
        driver.click("SBE_first.mp3");
        driver.click("SBE_third.mp3");
        driver.click("Delete");
        driver.click("Yes");

        assertArrayEquals(new String[]{".nomedia", "SBE_second.mp3"}, Arrays.stream(hidden.list()).sorted().toArray());
        assertFalse(driver.screen().contains("SBE_first.mp3"));
        assertTrue(driver.screen().contains("SBE_second.mp3"));
    }
}
