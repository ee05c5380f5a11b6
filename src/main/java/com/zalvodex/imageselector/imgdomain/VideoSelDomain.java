/*
 * Fetches video lists without blocking the caller: recent videos, the albums that hold videos, and
 * the videos of one named album. Each method pairs a Handler, created on the calling thread and so
 * tied to its Looper, with a new worker thread that runs the AlbumImageController query and sends
 * the result in msg.obj. The handler then casts that object back to the list type and gives it to
 * the listener on the original thread. Nothing is cancelled or deduplicated, and each call costs
 * one thread.
 */
package com.zalvodex.imageselector.imgdomain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvodex.imageselector.imgcontroller.AlbumImageController;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.imgui.VideoItemSelectorActivity;

import java.util.List;

public class VideoSelDomain {

    private AlbumImageController albumImageController;

    public VideoSelDomain(Context context) {
        albumImageController = new AlbumImageController(context);
    }

    public void getReccentVideos(final VideoItemSelectorActivity.OnLocalReccentListener listener) {
        // Must be created on a thread with a Looper, such as the main thread, because the
        // no-argument constructor uses the current thread's Looper and throws if there is none.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<PhotoItemModel> imgs = (List<PhotoItemModel>) msg.obj;
                listener.onPhotoLoaded(imgs);
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<PhotoItemModel> result = albumImageController.getCurrentForVideos();
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void updateAlbumVideos(final VideoItemSelectorActivity.OnLocalAlbumListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<AlbumItemModel> albums = (List<AlbumItemModel>) msg.obj;
                listener.onAlbumLoaded(albums);
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<AlbumItemModel> result = albumImageController.getAlbumsForVideos();
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void getAlbumVideos(final String name, final VideoItemSelectorActivity.OnLocalReccentListener listener, Context context) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<PhotoItemModel> imgs = (List<PhotoItemModel>) msg.obj;
                listener.onPhotoLoaded(imgs);
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The caller's context is captured and used on the worker thread for this query.
                List<PhotoItemModel> result = albumImageController.getAlbumForVideos(name, context);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }
}
