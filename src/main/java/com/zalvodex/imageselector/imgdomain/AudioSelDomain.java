/*
 * Loads audio listings off the main thread and hands them back on the caller's thread. Each public
 * method builds a Handler bound to the calling thread's Looper, then starts a new worker thread
 * that asks the shared AlbumImageController for its list. The worker sends that list as a Message,
 * and the handler casts msg.obj back and passes it to the listener. Calls are independent: each
 * spawns its own thread, nothing is cancelled, and overlapping calls report back in whichever
 * order their queries finish.
 */
package com.zalvodex.imageselector.imgdomain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvodex.imageselector.imgcontroller.AlbumImageController;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.imgui.CustomAudioSelectorActivity;

import java.util.List;

public class AudioSelDomain {

    /**
     * Created once from the constructor's context and read by every worker thread this class
     * starts.
     */
    private AlbumImageController albumImageController;

    public AudioSelDomain(Context context) {
        albumImageController = new AlbumImageController(context);
    }

    public void getReccentAudios(final CustomAudioSelectorActivity.OnLocalReccentListener listener) {
        // Handler() binds to the Looper of the thread calling this method, so the method must be
        // called from a thread that has one, such as the main thread; otherwise the constructor
        // throws.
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

                // Runs on the worker thread, so the controller query never blocks the caller.
                List<PhotoItemModel> result = albumImageController.getCurrentForAudios();
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void updateAlbumAudios(final CustomAudioSelectorActivity.OnLocalAlbumListener listener) {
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

                List<AlbumItemModel> result = albumImageController.getAlbumsForAudios();
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void getAlbumAudios(final String name, final CustomAudioSelectorActivity.OnLocalReccentListener listener, Context context) {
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

                // The context argument, not the one given to the constructor, is captured and used
                // on the worker thread for this query.
                List<PhotoItemModel> result = albumImageController.getAlbumForAudios(name, context);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }
}
