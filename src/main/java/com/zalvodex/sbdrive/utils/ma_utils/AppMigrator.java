/*
 * Moves media from an older hidden folder tree under the SD card path into SecretBox folders,
 * copying and encrypting them through UtilityFun. isMigrationNeeded checks whether the old root
 * directory exists, Move copies the image, video, audio and document folders, and
 * removeOldDirectories deletes the old root. Move has to finish before removeOldDirectories,
 * because the deletion removes the folders Move reads from. Each category has its own try block,
 * so a failure in one is logged and the later categories still run.
 */
package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;

import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;

import java.io.File;

public class AppMigrator {
    /**
     * All four old paths share the prefix /Android/.a, which is the same directory that
     * isMigrationNeeded checks and removeOldDirectories deletes.
     */
    public final static String OLD_HIDE_DOCUMENT_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Documents";
    public final static String OLD_HIDE_IMAGE_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Image";
    public final static String OLD_HIDE_VIDEO_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Video";
    public final static String OLD_HIDE_AUDIO_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Audio";

    /**
     * Set by Move and passed to the copy routine; it is a static field, so it still holds the last
     * context after Move returns.
     */
    public static Context mContext;


    public static void Move(Context context)
    {
        mContext = context;
        try
        {
            try
            {
                String IMAGE_PATH = ApplicationGlobFile.SDCARD_PATH + OLD_HIDE_IMAGE_PATH;
                String IMAGE_NEW_PATH = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images";

                File uploadImageFile = new File(IMAGE_PATH);
                File encryptedImageFile = new File(IMAGE_NEW_PATH);

                // Source is the old hidden image folder and the destination is SecretBox/Images;
                // any exception is logged under the IMAGE_PATH tag and the video step still runs.
                UtilityFun.copyDirectoryAndEncryptFile(uploadImageFile,encryptedImageFile, mContext);

            }catch (Exception ex){
                AppLogs.e("IMAGE_PATH","Move: "+ex.toString());
            }
            try
            {
                String VIDEO_PATH = ApplicationGlobFile.SDCARD_PATH + OLD_HIDE_VIDEO_PATH;
                String VIDEO_NEW_PATH = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos";

                File uploadVideoFile = new File(VIDEO_PATH);
                File encryptedVideoFile = new File(VIDEO_NEW_PATH);

                UtilityFun.copyDirectoryAndEncryptFile(uploadVideoFile,encryptedVideoFile, mContext);
            }catch (Exception ex){
                AppLogs.e("VIDEO_PATH","Move: "+ex.toString());
            }
            try
            {
                String AUDIO_PATH = ApplicationGlobFile.SDCARD_PATH + OLD_HIDE_AUDIO_PATH;
                String AUDIO_NEW_PATH = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios";

                File uploadAudiolFile = new File(AUDIO_PATH);
                File encryptedAudioFile = new File(AUDIO_NEW_PATH);

                UtilityFun.copyDirectoryAndEncryptFile(uploadAudiolFile,encryptedAudioFile, mContext);
            }catch (Exception ex){
                AppLogs.e("AUDIO_PATH","Move: "+ex.toString());
            }



            try
            {
                String DOCUMENT_PATH = ApplicationGlobFile.SDCARD_PATH + OLD_HIDE_DOCUMENT_PATH;
                // Same pattern as the other three categories, only the old and new folder names
                // differ; the destination is SecretBox/Documents under the same SD card root.
                String DOCUMENT_NEW_PATH = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents";

                File uploadDocumentFile = new File(DOCUMENT_PATH);
                File encryptedDocumentFile = new File(DOCUMENT_NEW_PATH);

                UtilityFun.copyDirectoryAndEncryptFile(uploadDocumentFile,encryptedDocumentFile, mContext);
            }catch (Exception ex)
            {
                AppLogs.e("DOCUMENT_PATH;","Move: "+ex.toString());
            }

        }catch (Exception ex)
        {
            AppLogs.e("ApplicationMigrator","Move: "+ex.toString());
        }


    }

     public static boolean isMigrationNeeded()
     {
         boolean isNeeded = false;
         try {

         String OLD_APP_PATH = ApplicationGlobFile.SDCARD_PATH + "/Android/.a";
             File oldApp = new File(OLD_APP_PATH);

             // isDirectory is false when the path is missing or is a plain file, so only an
             // existing folder marks migration as needed; an exception also leaves the result
             // false.
             if (oldApp.isDirectory())
             {
                 isNeeded = true;
             }

         } catch (Exception e)
         {
             e.printStackTrace();
         }

         return isNeeded;
     }

     public static void removeOldDirectories()
     {
         try
         {
             File dir = new File(ApplicationGlobFile.SDCARD_PATH + "/Android/.a");
             // Deletes the whole old root, including all four category folders and anything else
             // below it; a failure is only logged, so callers get no signal that the deletion did
             // not happen.
             UtilityFun.deleteDirectory(dir);
         }catch (Exception ex){
             AppLogs.e("ApplicationMigrator ","removeOldDirectories: "+ex.toString());
         }

     }

}
