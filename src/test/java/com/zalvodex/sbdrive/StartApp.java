package com.zalvodex.sbdrive;

import android.app.Activity;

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
 * call log in databases/), carries out the user's actions given in -Dapp.do ("click LABEL; hold LABEL; pick
 * FIELD ITEM; type FIELD TEXT; back; leave; wait SECONDS", separated by ';') and the device's ("contact NAME
 * NUMBER; sms NUMBER TEXT; call NUMBER; phone") and prints each screen it rests on.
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
            int shown = driver.outsideIntents.size();
            for (String action : System.getProperty("app.do", "").split(";")) {
                action = action.trim();
                if (action.isEmpty()) {
                    continue;
                }
                String[] words = action.split(" ", 2);
                String rest = words.length > 1 ? words[1].trim() : "";
                System.out.println("> " + action);
                switch (words[0]) {
                    case "click":
                        driver.click(rest);
                        break;
                    case "type":
                        String[] field = rest.split(" ", 2);
                        driver.type(field[0], field.length > 1 ? field[1] : "");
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
                        continue;
                    case "sms":
                        String[] sms = rest.split(" ", 2);
                        driver.phoneSms(sms[0], sms[1], 1);
                        continue;
                    case "call":
                        driver.phoneCall(rest, 1, 60);
                        continue;
                    case "phone":
                        System.out.print(driver.phone());
                        continue;
                    default:
                        throw new IllegalArgumentException("unknown action: " + action);
                }
                System.out.println(driver.screen());
                for (; shown < driver.outsideIntents.size(); shown++) {
                    System.out.println("-> outside the app: " + driver.outsideIntents.get(shown).toUri(0));
                }
            }
            for (String service : driver.services.keySet()) {
                System.out.println("running service: " + service);
            }
        } finally {
            copy(prefs, saved);
            copy(databases, new File(device, "databases"));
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
