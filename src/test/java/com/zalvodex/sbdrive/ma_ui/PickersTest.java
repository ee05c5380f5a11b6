package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.imgui.CustomAudioSelectorActivity;
import com.zalvodex.imageselector.imgui.ImagePreviewActivity;
import com.zalvodex.imageselector.imgui.ImageSelectorActivity;
import com.zalvodex.imageselector.imgui.VideoItemSelectorActivity;
import com.zalvodex.sbdrive.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private AppDriver driver;
    private long time = 1_700_000_000_000L;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
    }

    /** A media file on the storage, each newer than the last; pictures are real PNGs (noise, over 10 KB). */
    private void put(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
            Random random = new Random(size);
            for (int i = 0; i < 6400; i++) {
                image.setRGB(i % 80, i / 80, random.nextInt());
            }
            ImageIO.write(image, "png", file);
        } else {
            Files.write(file.toPath(), new byte[size]);
        }
        file.setLastModified(time += 60_000);
    }

    private Activity open(Class<? extends Activity> picker) {
        return driver.start(new Intent(driver.app, picker).putExtra("key_max", 10));
    }

    private void shows(String... texts) {
        String screen = driver.screen();
        for (String text : texts) {
            assertTrue(screen, screen.contains(text));
        }
    }

    private int recent(Activity picker) {
        return ((GridView) picker.findViewById(R.id.grid_photos_ar)).getAdapter().getCount();
    }

    private boolean ticked(String name) {
        return ((CheckBox) driver.find(name)).isChecked();
    }

    @SuppressWarnings("unchecked")
    private static List<String> returned(Activity picker, String key) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<PhotoItemModel> items = (List<PhotoItemModel>) shadowOf(picker).getResultIntent().getSerializableExtra(key);
        return items.stream().map(item -> new File(item.getOriginalPath()).getName()).collect(Collectors.toList());
    }

    @Test
    public void photoPickerReturnsThePhotosTickedAcrossAlbums() throws IOException {
        put("DCIM/Camera/a.png", 1);
        put("DCIM/Camera/b.png", 2);
        put("Pictures/Trip/c.png", 3);
        put("Music/song.mp3", 20480);
        Files.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/tiny.png").toPath(), new byte[100]);
        Activity picker = open(ImageSelectorActivity.class);
        assertEquals(3, recent(picker));
        shows("text: Camera\n  text: 2\n", "text: Trip\n  text: 1\n");

        driver.click("Camera");
        shows("button: b.png\n  button: a.png\n");
        assertFalse(driver.screen().contains("tiny.png"));
        driver.click("a.png");
        driver.back();
        driver.click("Trip");
        driver.click("c.png");
        driver.back();
        driver.click("Camera");
        assertTrue(ticked("a.png"));
        assertFalse(ticked("b.png"));

        driver.click("img_photo_lp");
        assertTrue(driver.top() instanceof ImagePreviewActivity);
        shows("text: 1/2\n  text: b.png\n");
        driver.back();
        driver.click("Preview");
        shows("text: 1/2\n  text: a.png\n");
        driver.back();
        driver.click("Hide (2)");
        assertEquals(List.of("a.png", "c.png"), returned(picker, "photos"));
    }

    @Test
    public void videoPickerReturnsTheVideosTickedAcrossAlbums() throws IOException {
        put("Movies/one.mp4", 20480);
        put("Movies/two.mp4", 30720);
        put("DCIM/Camera/three.mp4", 20480);
        put("DCIM/Camera/photo.png", 1);
        Activity picker = open(VideoItemSelectorActivity.class);
        assertEquals(3, recent(picker));
        shows("text: Camera\n  text: 1\n", "text: Movies\n  text: 2\n");

        driver.click("Movies");
        driver.click("two.mp4");
        shows("text: Hide (1)");
        driver.click("img_photo_lp");
        shows("text: 1/2\n  text: two.mp4\n");
        driver.back();
        driver.back();
        driver.click("Camera");
        assertFalse(driver.screen().contains("photo.png"));
        driver.click("three.mp4");
        driver.back();
        driver.click("Movies");
        assertTrue(ticked("two.mp4"));
        assertFalse(ticked("one.mp4"));

        driver.click("Preview");
        shows("text: 1/2\n  text: two.mp4\n");
        driver.back();
        driver.click("Hide (2)");
        List<String> videos = returned(picker, "videos");
        assertEquals(List.of("two.mp4", "three.mp4"), videos);
    }

    @Test
    public void audioPickerGroupsByFolderAndReturnsTheTickedOnBack() throws IOException {
        put("Music/one.mp3", 20480);
        put("Music/two.mp3", 20480);
        put("Podcasts/three.mp3", 20480);
        put("Podcasts/one.mp3", 5000);
        Activity picker = open(CustomAudioSelectorActivity.class);
        assertEquals(3, recent(picker));
        shows("text: Podcasts\n  text: 1 Audios\n", "text: Music\n  text: 2 Audios\n");

        driver.click("Music");
        driver.click("one.mp3");
        driver.click("text_album_ar");
        driver.click("Podcasts");
        assertFalse(driver.screen().contains("two.mp3"));
        driver.click("three.mp3");
        driver.click("text_album_ar");
        driver.click("Music");
        assertTrue(ticked("one.mp3"));
        assertFalse(ticked("two.mp3"));

        driver.click("Preview");
        shows("text: 1/2\n  text: one.mp3\n");
        driver.back();
        driver.back();
        assertEquals(List.of("one.mp3", "three.mp3"), returned(picker, "audios"));
    }
}
