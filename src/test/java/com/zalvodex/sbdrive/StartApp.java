package com.zalvodex.sbdrive;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The start command (see README): boots the launcher in Robolectric on a device kept in target/device (its
 * storage in sdcard/, the app's settings in shared_prefs/, its databases and the phone's contacts, messages and
 * call log in databases/) with the stand-in servers running, carries out the user's actions given in -Dapp.do
 * ("click LABEL; hold LABEL; pick FIELD ITEM; type FIELD TEXT; enter FIELD; back; leave; wait SECONDS; open ACTIVITY",
 * separated by ';'), the device's ("contact NAME NUMBER; sms NUMBER TEXT; call NUMBER; phone") and then those typed
 * on standard input, one a line, and prints each screen it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        File device = new File(System.getProperty("device.dir", "target/device")).getAbsoluteFile();
        AppDriver driver = new AppDriver(new File(device, "sdcard").toPath());
        File prefs = new File(driver.app.getDataDir(), "shared_prefs");
        File saved = new File(device, "shared_prefs");
        copy(saved, prefs);
        File databases = new File(driver.app.getDataDir(), "databases");
        copy(new File(device, "databases"), databases);
        try {
            driver.launch();
            System.out.println(driver.screen());
            shown = driver.outsideIntents.size();
            for (String action : System.getProperty("app.do", "").split(";")) {
                act(driver, action.trim());
            }
            java.io.BufferedReader input = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
            for (String line; (line = input.readLine()) != null; ) {
                act(driver, line.trim());
            }
            for (String service : driver.services.keySet()) {
                System.out.println("running service: " + service);
            }
        } finally {
            copy(prefs, saved);
            copy(databases, new File(device, "databases"));
        }
    }

    private static int shown;

    private static void act(AppDriver driver, String action) throws IOException {
        if (action.isEmpty()) {
            return;
        }
        String[] words = action.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        System.out.println("> " + action);
        try {
            switch (words[0]) {
                case "click":
                    driver.click(rest);
                    break;
                case "type":
                    String[] field = rest.split(" ", 2);
                    driver.type(field[0], field.length > 1 ? field[1] : "");
                    break;
                case "enter":
                    TextView text = (TextView) driver.find(rest);
                    text.onEditorAction(text.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    driver.settle(Duration.ofMillis(500));
                    break;
                case "back":
                    driver.back();
                    break;
                case "leave":
                    driver.leaveAndReturn();
                    break;
                case "wait":
                    driver.advance(Duration.ofSeconds(Long.parseLong(rest)));
                    break;
                case "hold":
                    driver.hold(rest);
                    break;
                case "pick":
                    String[] spinner = rest.split(" ", 2);
                    driver.pick(spinner[0], spinner[1]);
                    break;
                case "contact":
                    int last = rest.lastIndexOf(' ');
                    driver.phoneContact(rest.substring(0, last), rest.substring(last + 1));
                    return;
                case "sms":
                    String[] sms = rest.split(" ", 2);
                    driver.phoneSms(sms[0], sms[1], 1);
                    return;
                case "call":
                    driver.phoneCall(rest, 1, 60);
                    return;
                case "video":
                    String[] video = rest.split(" ");
                    driver.video(new File(ApplicationGlobFile.SDCARD_PATH, video[0]).getPath(), Integer.parseInt(video[1]));
                    return;
                case "phone":
                    System.out.print(driver.phone());
                    return;
                case "open":
                    // As "am start" would: an activity of the app by its simple name (or full class name), with string extras key=value.
                    String[] parts = rest.split(" ");
                    android.content.Intent intent = new android.content.Intent(driver.app,
                            Class.forName(parts[0].contains(".") ? parts[0] : "com.zalvodex.sbdrive.ma_ui.activities." + parts[0]));
                    for (int i = 1; i < parts.length; i++) {
                        intent.putExtra(parts[i].split("=", 2)[0], parts[i].split("=", 2)[1]);
                    }
                    driver.start(intent);
                    break;
                default:
                    System.out.println("unknown action; use click, type, enter, back, leave, wait or open");
                    return;
            }
        } catch (ClassNotFoundException | RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("not done: " + e.getMessage() + (cause != e ? " (" + cause + ")" : ""));
        }
        System.out.println(driver.screen());
        while (shown < driver.outsideIntents.size()) {
            System.out.println("-- handed outside the app: " + driver.outsideIntents.get(shown++));
        }
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
