/*
 * Static helpers that convert bitmaps to and from Base64 text and format raw duration and size
 * strings for display.
 */
package com.zalvodex.imageselector.imgmodel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImgUtility {

    /**
     * Returns null when the text is not valid Base64 or the bytes do not decode to an image, since
     * BitmapFactory returns null for undecodable data.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @SuppressLint("DefaultLocale")
    public static String getCalculatedDuration(String duration) {
        try {
            if (duration.length() > 0) {
                long millis = Long.parseLong(duration);
                duration = String.format(
                        "%02d:%02d:%02d",
                        ((millis / 3600000) % 24), // hours
                        ((millis / 60000) % 60), // minutes
                        ((millis / 1000) % 60) // seconds
                );
            }
        } catch (Exception ex) {
            return "";
        }
        return duration;
    }

    /**
     * Whole units with truncation and strictly-greater thresholds: 1048576 bytes gives 1024 Kb,
     * 1572864 gives 1 Mb, and 1024 gives 1024 B. Non-numeric input throws NumberFormatException.
     */
    public static String[] getCalculatedSize(String sizeStr) {
        long size = Long.parseLong(sizeStr);
        if (size > 1024 * 1024) {
            size = size / (1024 * 1024);
            return new String[]{String.valueOf(size), "Mb"};
        } else if (size > 1024) {
            size = size / (1024);
            return new String[]{String.valueOf(size), "Kb"};
        } else {
            return new String[]{String.valueOf(size), "B"};
        }
    }
}
