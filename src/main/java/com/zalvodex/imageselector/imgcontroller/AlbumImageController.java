/*
 * Reads the device's external media store for images, videos and audio through one content
 * resolver, and turns the rows into model objects for a media picker. For each media type there
 * are three queries: every item newest first, items grouped into albums by bucket (folder) display
 * name with a count and a cover path, and the items of one named bucket. Each method walks its
 * cursor the same way: it confirms a first row exists, jumps to the last row, steps backwards, and
 * keeps only rows whose size passes a roughly 10 KB threshold. The per-bucket video and audio
 * queries also fill thumbnail, duration and size fields, each in its own try block. The methods
 * share no state beyond the resolver, so they can be called in any order.
 */
package com.zalvodex.imageselector.imgcontroller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.zalvodex.imageselector.imgmodel.AlbumItemModel;
import com.zalvodex.imageselector.imgmodel.ImgUtility;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.utility.Logcat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumImageController {

    /**
     * Taken once in the constructor and reused by every query, so the instance can outlive a
     * single call but is tied to the context it was built from.
     */
    private ContentResolver contentResolver;

    public AlbumImageController(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns one item per image, holding only its file path, ordered from most recently added to
     * oldest.
     */
    public List<PhotoItemModel> getCurrentForImages() {
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        Cursor cursor = null;
        try {
            Logcat.e("", "getCurrent");
            // No sort direction is given, so the provider sorts DATE_ADDED ascending; the backward
            // walk below is what reverses it.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                    null, null, MediaStore.Images.Media.DATE_ADDED);
            // moveToNext on a fresh cursor lands on the first row, so a false result means the
            // query returned no rows at all. In that case a new empty list is returned rather than
            // the one built above.
            if (cursor == null || !cursor.moveToNext())
                return new ArrayList<PhotoItemModel>();
            // walk backwards so the newest entries come first
            cursor.moveToLast();
            // A do-while is needed because moveToLast already positioned the cursor on a row that
            // must be processed before the first moveToPrevious.
            do {
                // skip files of 10 KB or less
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240L) {
                    // Only the original path is set here. Thumbnail, duration and size stay at
                    // whatever PhotoItemModel starts with.
                    PhotoItemModel item = new PhotoItemModel();
                    item.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    list.add(item);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            // On any exception the method still returns the list, holding the items gathered
            // before the failure.
            e.printStackTrace();
        } finally {
            // Runs on the early empty return as well, so the cursor is closed on every exit path.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Builds one album per distinct bucket name. Its count is the number of qualifying images in
     * that bucket, and its path is the first qualifying image met in the backward walk.
     */
    public List<AlbumItemModel> getAlbumsForImages() {
        Logcat.e("", "getAlbums");
        List<AlbumItemModel> list = new ArrayList<AlbumItemModel>();
        Cursor cursor = null;
        try {
            // The map gives constant-time lookup by bucket name, while the list keeps albums in
            // the order they were first met. Both hold the same objects, so counting through the
            // map updates the returned list.
            Map<String, AlbumItemModel> map = new HashMap<String, AlbumItemModel>();
            // With no sort order, album order and the choice of cover image follow the provider's
            // default row order, reversed by the backward walk.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                    null, null, null);
            if (cursor == null || !cursor.moveToNext())
                return new ArrayList<AlbumItemModel>();
            cursor.moveToLast();
            do {
                // Uses >= where the other image queries use >. For example, an image of exactly
                // 10240 bytes is counted here but left out of getCurrentForImages and
                // getAlbumForImages.
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) >= 10240) {
                    final String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    // A bucket name that is null is a valid HashMap key, so all rows without a
                    // bucket name collapse into a single album keyed by null.
                    if (map.keySet().contains(name)) {
                        map.get(name).increaseCount();
                    } else {
                        // The count starts at 1 for the row that created the album, and the DATA
                        // path of that row becomes the album's cover path.
                        AlbumItemModel album = new AlbumItemModel(
                                name, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        map.put(name, album);
                        list.add(album);
                    }
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns the paths of images in the bucket whose display name exactly equals albumName,
     * newest first.
     */
    public List<PhotoItemModel> getAlbumForImages(String albumName) {
        Logcat.e("", "getAlbums from name");
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        Cursor cursor = null;
        try {
            // albumName is bound as a selection argument rather than concatenated, so quotes or
            // other SQL characters in a folder name cannot alter the query.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{albumName}, MediaStore.Images.Media.DATE_ADDED);
            if (cursor == null || !cursor.moveToNext())
                return new ArrayList<PhotoItemModel>();
            cursor.moveToLast();
            do {
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240L) {
                    PhotoItemModel item = new PhotoItemModel();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    item.setOriginalPath(path);
                    list.add(item);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Video counterpart of getCurrentForImages, walking the video table newest first and recording
     * only file paths.
     */
    public List<PhotoItemModel> getCurrentForVideos() {
        Logcat.e("", "getCurrent");
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        Cursor cursor = null;
        try {

            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE},
                    null, null, MediaStore.Video.Media.DATE_ADDED);
            if (cursor == null || !cursor.moveToNext())
                return new ArrayList<PhotoItemModel>();
            cursor.moveToLast();
            do {
                // The column name constant comes from the image class, but all MediaStore tables
                // share the same size and data column names, so this resolves to the video row's
                // size.
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240L) {
                    PhotoItemModel item = new PhotoItemModel();
                    item.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    list.add(item);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Video counterpart of getAlbumsForImages: groups videos by bucket display name, counting each
     * video of at least 10240 bytes.
     */
    public List<AlbumItemModel> getAlbumsForVideos() {
        Logcat.e("", "getAlbums");
        List<AlbumItemModel> list = new ArrayList<AlbumItemModel>();
        Cursor cursor = null;
        try {
            Map<String, AlbumItemModel> map = new HashMap<String, AlbumItemModel>();
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE},
                    null, null, null);
            if (cursor == null || !cursor.moveToNext())
                return new ArrayList<AlbumItemModel>();
            cursor.moveToLast();
            do {
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) >= 10240) {
                    final String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    if (map.keySet().contains(name)) {
                        map.get(name).increaseCount();
                    } else {
                        AlbumItemModel album = new AlbumItemModel(
                                name, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                        map.put(name, album);
                        list.add(album);
                    }
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns the videos of one bucket, newest first, each with its path and, where the helpers
     * succeed, a thumbnail string, duration, numeric size and memory-type label.
     */
    public List<PhotoItemModel> getAlbumForVideos(String albumName, Context context) {
        Logcat.e("", "getAlbums from name");
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        Cursor cursor = null;
        try {

            // DATE_ADDED is not in the projection, but the provider can still sort on it, so the
            // newest-first order holds.
            String[] projection = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};

            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{albumName}, MediaStore.Video.Media.DATE_ADDED);
            if (cursor == null || !cursor.moveToNext()) {
                return new ArrayList<PhotoItemModel>();
            }
            cursor.moveToLast();
            do {
                // Only the path is set outside a try block, so a video is added to the list even
                // when every later step fails.
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240L) {
                    PhotoItemModel item = new PhotoItemModel();
                    item.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                    // Thumbnail work sits in its own try so that a file that cannot be decoded
                    // leaves the thumbnail unset and still lets the duration and size steps run.
                    try {

                        context.getContentResolver();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        // MICRO_KIND asks ThumbnailUtils for its smallest thumbnail size. If the
                        // file cannot be decoded, the result is null and the next step throws into
                        // the catch below.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)), MediaStore.Images.Thumbnails.MICRO_KIND);

                        // shrink to 100x100 and re-encode as JPEG before converting to a string
                        Bitmap dpbitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG quality 50 trades image quality for a smaller encoding. Decoding
                        // the bytes back gives a bitmap that carries that compression before it is
                        // turned into a string.
                        dpbitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        Bitmap decodedByte = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

                        String string64 = ImgUtility.BitMapToString(decodedByte);


                        item.setThumbnail(string64);
                        Logcat.e("getAlbum setThumbnail", "thumb: " + string64);

                        String duration = "";
                        Logcat.e("getAlbum setDuration", "duration: " + duration);

                    } catch (Exception e) {
                        Logcat.e("getAlbum Thumbnaikl", "Exception: " + e.toString());
                    }

                    // The DURATION column is read as a string and handed to ImgUtility for
                    // formatting. Any parse failure only skips this field.
                    try {
                        item.setDuration(ImgUtility.getCalculatedDuration(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));
                    } catch (Exception e) {
                        Logcat.e("getAlbum duration", "Exception: " + e.toString());
                    }

                    try {
                        // getCalculatedSize turns the raw byte count into a pair of strings: index
                        // 0 is parsed as an integer for the size and index 1 is used as the memory
                        // type. A non-integer at index 0 makes parseInt throw, which skips only
                        // this field.
                        item.setSize(Integer.parseInt(ImgUtility.getCalculatedSize(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)))[0]));
                    } catch (Exception e) {
                        Logcat.e("getAlbum size", "Exception: " + e.toString());
                    }

                    try {
                        // Calls the same helper a second time on the same column, so both fields
                        // are derived from one input.
                        item.setMemoryType(ImgUtility.getCalculatedSize(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)))[1]);
                    } catch (Exception e) {
                        Logcat.e("getAlbum size", "Exception: " + e.toString());
                    }

                    list.add(item);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Audio counterpart of getCurrentForImages, listing the paths of audio files newest first.
     */
    public List<PhotoItemModel> getCurrentForAudios() {
        Logcat.e("", "getCurrent");
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.SIZE},
                    null, null, MediaStore.Audio.Media.DATE_ADDED);
            if (cursor == null || !cursor.moveToNext())
                return new ArrayList<PhotoItemModel>();
            cursor.moveToLast();
            do {
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)) > 10240L) {
                    PhotoItemModel item = new PhotoItemModel();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    item.setOriginalPath(path);
                    list.add(item);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Has no try block, unlike the image and video album queries, so a failing query or column
     * read throws to the caller instead of returning a partial list.
     */
    public List<AlbumItemModel> getAlbumsForAudios() {
        Logcat.e("", "getAlbums");
        List<AlbumItemModel> list = new ArrayList<AlbumItemModel>();
        Map<String, AlbumItemModel> map = new HashMap<String, AlbumItemModel>();
        // Grouping uses the bucket (folder) name, as for images and videos.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.BUCKET_DISPLAY_NAME, MediaStore.Audio.Media.SIZE},
                null, null, null);
        // Closes the cursor before the early return, because there is no finally block here to do
        // it.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null)
                cursor.close();
            return new ArrayList<AlbumItemModel>();
        }
        cursor.moveToLast();
        do {
            // Read with getInt, like the other album queries, and kept at 10240 bytes or more.
            if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)) >= 10240) {
                final String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME));
                if (map.keySet().contains(name)) {
                    map.get(name).increaseCount();
                } else {
                    AlbumItemModel album = new AlbumItemModel(
                            name, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                    map.put(name, album);
                    list.add(album);
                }
            }
        } while (cursor.moveToPrevious());
        // Closed only on the normal path. The map and list are local, so nothing else holds on to
        // rows after return.
        cursor.close();
        return list;
    }

    /**
     * Audio counterpart of getAlbumForVideos: lists the files of one bucket, newest first,
     * attempting a thumbnail, duration and size for each.
     */
    public List<PhotoItemModel> getAlbumForAudios(String albumName, Context context) {
        Logcat.e("", "getAlbums from name");
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};

        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{albumName}, MediaStore.Audio.Media.DATE_ADDED);
        // An empty or missing cursor returns a fresh empty list before any result list is
        // allocated.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null)
                cursor.close();
            return new ArrayList<PhotoItemModel>();
        }
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        cursor.moveToLast();
        do {
            if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240L) {
                PhotoItemModel item = new PhotoItemModel();
                item.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                // Each of the four field steps that follow has its own catch, so a file that
                // yields no thumbnail still gets its duration and size filled.
                try {

                    context.getContentResolver();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)), MediaStore.Images.Thumbnails.MICRO_KIND);

                    Bitmap dpbitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    dpbitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    Bitmap decodedByte = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

                    String string64 = ImgUtility.BitMapToString(decodedByte);


                    item.setThumbnail(string64);
                    Logcat.e("getAlbum setThumbnail", "thumb: " + string64);

                    String duration = "";
                    Logcat.e("getAlbum setDuration", "duration: " + duration);

                } catch (Exception e) {
                    Logcat.e("getAlbum Thumbnaikl", "Exception: " + e.toString());
                }

                try {
                    item.setDuration(ImgUtility.getCalculatedDuration(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));
                } catch (Exception e) {
                    Logcat.e("getAlbum duration", "Exception: " + e.toString());
                }

                try {
                    item.setSize(Integer.parseInt(ImgUtility.getCalculatedSize(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)))[0]));
                } catch (Exception e) {
                    Logcat.e("getAlbum size", "Exception: " + e.toString());
                }
                try {
                    item.setMemoryType(ImgUtility.getCalculatedSize(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)))[1]);
                } catch (Exception e) {
                    Logcat.e("getAlbum size", "Exception: " + e.toString());
                }

                // The item is added whether or not the optional fields were set, as long as it
                // passed the size threshold.
                list.add(item);
            }
        } while (cursor.moveToPrevious());
        cursor.close();
        return list;
    }


}
