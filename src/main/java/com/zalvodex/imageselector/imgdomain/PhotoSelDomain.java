/*
 * Loads image listings in the background and delivers them on the caller's thread, in the same way
 * for recent images, the album list and one named album. Each method creates a Handler on the
 * calling thread's Looper, then a worker thread that queries the shared AlbumImageController and
 * posts the result as a Message. The handler casts msg.obj back to the expected list type and
 * calls the listener. Every call starts a fresh thread with no cancellation, so overlapping calls
 * may complete in any order.
 */
package com.zalvodex.imageselector.imgdomain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvodex.imageselector.imgcontroller.AlbumImageController;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.imgui.ImageSelectorActivity;

import java.util.List;

public class PhotoSelDomain {

    private AlbumImageController albumImageController;

    public PhotoSelDomain(Context context) {
        this.albumImageController = new AlbumImageController(context);
    }

    public void getReccent(final ImageSelectorActivity.OnLocalReccentListener listener) {
        // The try covers only setup on the calling thread, such as the Handler constructor
        // throwing when that thread has no Looper; an exception inside the worker's run is not
        // caught here.
        try {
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

                    List<PhotoItemModel> result = albumImageController.getCurrentForImages();
                    Message msg = new Message();
                    // The list is passed by reference, and the worker does not touch it after
                    // sending, so the listener gets sole use of it on the handler's thread.
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAlbum(final ImageSelectorActivity.OnLocalAlbumListener listener) {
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

                List<AlbumItemModel> result = albumImageController.getAlbumsForImages();
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void getAlbum(final String name, final ImageSelectorActivity.OnLocalReccentListener listener) {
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

                List<PhotoItemModel> result = albumImageController.getAlbumForImages(name);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }
}
