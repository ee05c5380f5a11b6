package com.zalvodex.sbdrive.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.zalvodex.sbdrive.utils.ma_utils.SharedPrefsBackedKeyChain;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileEncryptionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getCacheDir();

    private File hide(byte[] content) throws IOException {
        File plain = new File(dir, "secret.pdf");
        Files.write(plain.toPath(), content);
        File hidden = new File(dir, "SBE_secret.pdf");
        UtilityFun.encryptionFile(plain.getPath(), hidden.getPath(), context);
        assertFalse(plain.exists());
        return hidden;
    }

    @Test
    public void encryptedFileDecryptsToTheSameBytesWithTheKeptKey() throws IOException {
        byte[] content = new byte[300000];
        Arrays.fill(content, (byte) 7);
        File hidden = hide(content);
        File first = hide(content);
        assertFalse(Arrays.equals(Files.readAllBytes(first.toPath()), content));

        File restored = new File(dir, "restored.pdf");
        UtilityFun.decryptionFile(restored.getPath(), hidden.getPath(), context, true);
        assertArrayEquals(content, Files.readAllBytes(restored.toPath()));
        assertFalse(hidden.exists());
    }

    @Test
    public void changedByteOrOtherEntityFailsToDecrypt() throws Exception {
        File hidden = hide("account numbers".getBytes());
        try (RandomAccessFile file = new RandomAccessFile(hidden, "rw")) {
            file.seek(file.length() - 3);
            int b = file.read();
            file.seek(file.length() - 3);
            file.write(b ^ 1);
        }
        assertTrue(failsToRead(hidden, "password"));
        assertTrue(failsToRead(hide("account numbers".getBytes()), "other"));
    }

    @Test
    public void restoringADamagedFileKeepsItsBytes() throws IOException {
        File hidden = hide("account numbers".getBytes());
        byte[] damaged = Files.readAllBytes(hidden.toPath());
        damaged[damaged.length - 3] ^= 1;
        Files.write(hidden.toPath(), damaged);
        File restored = new File(dir, "restored.pdf");
        UtilityFun.decryptionFile(restored.getPath(), hidden.getPath(), context, true);
        assertArrayEquals(damaged, Files.readAllBytes(restored.toPath()));
    }

    private boolean failsToRead(File hidden, String entity) throws Exception {
        Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(context), new SystemNativeCryptoLibrary());
        try (InputStream in = crypto.getCipherInputStream(new FileInputStream(hidden), new Entity(entity))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return false;
        } catch (IOException expected) {
            return true;
        }
    }
}
