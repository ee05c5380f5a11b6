package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Shows the picture of a local media file in a list row: a frame of a video, or the cover art embedded
 * in an audio file; the default image when the file has none.
 */
public class LocalPictureLoader {

    private final int defaultImage;
    private final boolean isVideo;

    public LocalPictureLoader(Context context, int defaultImage, boolean isVideo) {
        this.defaultImage = defaultImage;
        this.isVideo = isVideo;
    }

    /**
     * Puts the picture of the file at path into imageView and returns it, or null (with the default
     * image shown) when there is none.
     */
    public Bitmap load(String path, ImageView imageView) {
        Bitmap bitmap = null;
        try {
            if (isVideo) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                byte[] art = retriever.getEmbeddedPicture();
                retriever.release();
                if (art != null) {
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
            }
        } catch (Exception e) {
            AppLogs.e("LocalPictureLoader", "load " + path + ": " + e);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultImage);
        }
        return bitmap;
    }
}
