package com.zalvodex.sbdrive.ma_objects;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A media file entry; size holds the value in the unit given by memoryType (B, Kb or Mb), not a
 * byte count.
 */
public class SecretFileData {
    private int id;
    private String url;
    private String name;
    private String newName = "";
    private boolean checked = false;
    private int size;
    private String duration = "";
    private String memoryType = "";
    private int mediaType;
    private String thumbnail;
    // last modified date
    private long lastModified;

    private static final String TAG = "SecretFile";

    public SecretFileData() {
    }

    public SecretFileData(int id, String url, String name, int size, String duration, String memoryType, int mediaType, long lastModified) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.memoryType = memoryType;
        this.mediaType = mediaType;
        this.lastModified = lastModified;
    }

    public SecretFileData(int id, String url, String name, int size, String duration, String memoryType, int mediaType, String thumbnail, long lastModified) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.memoryType = memoryType;
        this.mediaType = mediaType;
        this.thumbnail = thumbnail;
        this.lastModified = lastModified;
    }

    public SecretFileData(int id, String url, String name, String newName, int size, String duration, String memoryType, int mediaType, String thumbnail, long lastModified) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.newName = newName;
        this.size = size;
        this.duration = duration;
        this.memoryType = memoryType;
        this.mediaType = mediaType;
        this.thumbnail = thumbnail;
        this.lastModified = lastModified;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFilename(String name) {
        this.name = name;
    }

    public void setNewFilename(String newName) {
        this.newName = newName;
    }

    public String getFullUrl() {
        return url;
    }

    /**
     * With no dot in the name, lastIndexOf returns -1 and the whole name is returned, e.g. "notes"
     * gives "notes".
     */
    public String getExtension() {
        int index = name.lastIndexOf('.');
        return name.substring(index + 1, name.length());
    }

    /**
     * Returns the directory part including the trailing slash, e.g. "/a/b/c.mp4" gives "/a/b/"; a
     * URL with no slash gives "".
     */
    public String getUrl() {
        int index = url.lastIndexOf('/');
        String fileDir = url.substring(0, index + 1);
        return fileDir;
    }

    public String getFilename() {
        return name;
    }

    public String getNewFilename() {
        return newName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }


    /**
     * Builds the path from the new (hidden) name and mediaType 1 to 4; any other type, or a file
     * that does not exist, gives 0.
     */
    public long getHiddenFileLength() {
        long ln = 0;

        int mediaType = this.getMediaType();
        String fullPath = "";
        switch (mediaType) {
            // images
            case 1: {
                fullPath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images/" + this.getNewFilename();
                break;
            }
            // videos
            case 2: {
                fullPath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + this.getNewFilename();
                break;
            }
            // audios
            case 3: {
                fullPath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + this.getNewFilename();
                break;
            }
            // docs
            case 4: {
                fullPath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + this.getNewFilename();
                break;
            }
        }


        if (fullPath.length() > 0) {
            File hiddenFile = new File(fullPath);

            if (hiddenFile.exists()) {
                ln = hiddenFile.length();
            }
        }

        return ln;
    }


    // milliseconds to hh:mm:ss
    public static String getCalculatedDuration(String lengthInMilli) {
        String duration = "";
        try {

            if (lengthInMilli.length() > 0) {
                long millis = Long.parseLong(lengthInMilli);
                long seconds = (millis / 1000) % 60;
                long minutes = (millis / (60 * 1000)) % 60;
                long hours = (millis / (60 * 60 * 1000)) % 24;

                duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
        } catch (Exception e) {
            duration = "";
        }

        return duration;
    }


    // size in bytes to value and unit
    public static String[] getCalculatedSize(String sizeInBytes) {

        long bytes = Long.parseLong(sizeInBytes);


        long mbSize = bytes / (1024 * 1024);

        String[] valueAndUnit = new String[2];

        if (bytes > (1024 * 1024)) {

            valueAndUnit[0] = String.valueOf(mbSize);
            valueAndUnit[1] = "Mb";
        } else if (bytes > 1024) {

            valueAndUnit[0] = String.valueOf(bytes / 1024);
            valueAndUnit[1] = "Kb";
        } else {
            valueAndUnit[0] = String.valueOf(bytes);
            valueAndUnit[1] = "B";
        }

        return valueAndUnit;
    }


    /**
     * The newest entries come first; any failure, including a null cursor, returns the entries
     * collected so far.
     */
    public static ArrayList<SecretFileData> getGalleryAudios(Activity activity) {

        ArrayList<SecretFileData> mediaFilesInfo = new ArrayList<SecretFileData>();

        Cursor cursor = null;
        try {

            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATE_ADDED};

            String orderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC";

            cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, orderBy);


            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);

                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int lastModifiedColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);



                String[] calSize = SecretFileData.getCalculatedSize(cursor.getString(sizeColumn));
                String duration = SecretFileData.getCalculatedDuration(cursor.getString(durationColumn));

                // The first argument is the column index, not the row's media id, so every entry
                // gets the same id.
                mediaFilesInfo.add(new SecretFileData(idColumn, cursor.getString(dataColumn), cursor.getString(nameColumn), Integer.parseInt(calSize[0]), duration, calSize[1], 3,"",cursor.getLong(lastModifiedColumn)));

            }


        } catch (final Exception e) {
        }

        return mediaFilesInfo;
    }


    /**
     * Returns null if the path is not in the media store or any step fails; the thumbnail falls
     * back from the store thumbnail to generating one from the file, and stays "" if both fail.
     */
    public static SecretFileData getGalleryVideoFromPath(Context context, String path) {

        try {

            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED};

            String selection = MediaStore.Video.Media.DATA + "=?";
            String[] selectionArgs = new String[] { path };

            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null);

            cursor.moveToFirst();


            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int lastModifiedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);


            String[] calSize = SecretFileData.getCalculatedSize(cursor.getString(sizeColumn));
            String videoDuration = SecretFileData.getCalculatedDuration(cursor.getString(durationColumn));

            // empty when no thumbnail can be made
            String thumbnailBase64 = "";

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                thumbnailBase64 = UtilityFun.BitMapToString(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), idColumn, MediaStore.Video.Thumbnails.MICRO_KIND, options));

            } catch (Exception eThumbnail) {
                AppLogs.e(TAG, "Thumbnail Exception: " + eThumbnail.toString());

                try {
                    Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(dataColumn), MediaStore.Video.Thumbnails.MICRO_KIND);

                    thumbnailBase64 = UtilityFun.BitMapToString(videoThumbnailBitmap);

                } catch (Exception eCreate) {
                    AppLogs.e(TAG, "createVideoThumbnail Exception: " + eCreate.toString());
                }
            }


            return new SecretFileData(idColumn, cursor.getString(dataColumn), cursor.getString(nameColumn), Integer.parseInt(calSize[0]), videoDuration, calSize[1], 2, thumbnailBase64, cursor.getLong(lastModifiedColumn));

        } catch (final Exception e) {
            AppLogs.e(TAG, "error =" + e.toString());
        }


        return null;
    }


    /**
     * Sorts the given list in place by file name, case-sensitively, and returns the same list.
     */
    public static ArrayList<SecretFileData> getSortedList(ArrayList<SecretFileData> listData) {
        Collections.sort(listData, new Comparator<SecretFileData>() {
            @Override
            public int compare(SecretFileData fileData1, SecretFileData fileData2) {
                return fileData1.getFilename().compareTo(fileData2.getFilename());
            }
        });
        return listData;
    }
}
