package com.zalvodex.sbdrive.servicereceiver.ma_services;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;

import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;

/**
 * Intruder photo: takes one picture with the front camera, saves it as a JPEG in SecretBox/Images
 * (the next start-up pass encrypts it like every file there) and stops itself.
 */
public class SDriveCameraService extends Service {
    private static final String TAG = "SDriveCameraService";
    private Camera camera;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (camera != null) {
            return START_NOT_STICKY;
        }
        try {
            camera = Camera.open(getFrontCameraId());
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    try {
                        if (data != null && data.length > 0) {
                            UtilityFun.createDirectories("/SecretBox/Images");
                            UtilityFun.writeFile(data, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images/intruder_" + System.currentTimeMillis() + ".jpg");
                        }
                    } catch (Exception ex) {
                        AppLogs.e(TAG, "save error: " + ex.toString());
                    }
                    stopSelf();
                }
            });
        } catch (Exception ex) {
            AppLogs.e(TAG, "camera error: " + ex.toString());
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
