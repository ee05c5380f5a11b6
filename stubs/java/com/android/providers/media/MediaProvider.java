/*
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does not have.
 * The start command's host part and the tests register it (AppDriver). It serves MediaStore rows for the
 * media files present on the emulated external storage, as the device's media scanner would index them:
 * folders holding a .nomedia file and hidden folders are left out. Deleting rows deletes their files, as on
 * the device. Media kinds are told by the URI (content://media/external/<kind>/media) and the file
 * extension; the columns, buckets (folders) included, are the same for every kind.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    /** The URI's kind segment → MEDIA_TYPE; the extensions of each MEDIA_TYPE. */
    private static final Map<String, Integer> KINDS = new HashMap<>();
    private static final Map<Integer, List<String>> EXTENSIONS = new HashMap<>();

    static {
        KINDS.put("audio", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        EXTENSIONS.put(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "mid"));
        KINDS.put("images", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        EXTENSIONS.put(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
        KINDS.put("video", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        EXTENSIONS.put(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov"));
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                + " _size INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, media_type INTEGER, seen INTEGER)");
        return true;
    }

    /**
     * Brings the index up to the storage: new files get rows (and keep their _id), gone files lose theirs. One scan
     * at a time: the app queries from several threads at once.
     */
    private synchronized void scan() {
        db.execSQL("UPDATE files SET seen = 0");
        scan(Environment.getExternalStorageDirectory());
        db.delete("files", "seen = 0", null);
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            for (Map.Entry<Integer, List<String>> kind : EXTENSIONS.entrySet()) {
                if (kind.getValue().contains(extension)) {
                    ContentValues row = new ContentValues();
                    row.put("seen", 1);
                    if (db.update("files", row, "_data = ?", new String[]{file.getPath()}) == 0) {
                        row.put("_data", file.getPath());
                        row.put("_display_name", name);
                        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                        row.put("_size", file.length());
                        row.put("duration", duration(file));
                        row.put("date_added", file.lastModified() / 1000);
                        row.put("date_modified", file.lastModified() / 1000);
                        row.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
                        row.put("bucket_display_name", folder.getName());
                        row.put("media_type", kind.getKey());
                        db.insert("files", null, row);
                    }
                }
            }
        }
    }

    private static Long duration(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? null : Long.valueOf(duration);
        } catch (Exception e) {
            return null;
        }
    }

    /** The rows a URI names (one kind, or one row by its id; content://media/external/file names all). */
    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String where = "file".equals(path.get(1)) ? "media_type > 0" : "media_type = " + KINDS.getOrDefault(path.get(1), -1);
        if (path.size() > 3) {
            where += " AND _id = " + Long.parseLong(path.get(3));
        }
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        try (Cursor rows = db.query("files", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
