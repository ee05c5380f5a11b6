/*
 * Static helpers for the app's hidden-media store: dialogs, path and size formatting, bitmap and
 * Base64 conversion, folder walking, and whole-file encryption and decryption through a Crypto
 * object built on SharedPrefsBackedKeyChain. Hidden files live under SDCARD_PATH/SecretBox/<media
 * folder>, and encrypted ones carry an "SBE_" name prefix. encryptFileFromGivenDirectory and
 * copyDirectoryAndEncryptFile produce such files. decryptFileFromGivenDirectory and the decryption
 * methods turn them back into plain files, and decryptionFileForPlay also makes an encrypted video
 * thumbnail and hands the plain copy to a viewer. The remaining methods are mostly get/set pairs
 * over PreferenceAppManager keys, which processAdjustParams fills from a deep link's query
 * parameters; the static fields are process-wide state shared by every caller.
 */
package com.zalvodex.sbdrive.utils.ma_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppFlowActivity;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class UtilityFun {
    private static final String TAG = UtilityFun.class.getSimpleName();
    /**
     * Holds the whole content of the "files/skey.txt" asset once loadSecretKey succeeds, and stays
     * null until then.
     */
    public static byte[] secretKey;
    /**
     * Filled from the "files/iv.txt" asset by loadIv, and null until that call succeeds.
     */
    public static byte[] iv;
    public final static String BUCKET_NAME = "secretbox1";
    /**
     * Set only by processAdjustParams from the link's lookupStatus. It lives in memory only, so it
     * is false again after a process restart, unlike the stored isPremiumSDK preference.
     */
    public static boolean isActiveUser = false;
    /**
     * Memory-only mirror of the premium state that processAdjustParams writes alongside
     * savePremiumSDK. It starts false in every new process.
     */
    public static boolean isPremiumUser = false;
    /**
     * One progress dialog shared by all calls to decryptionFileForPlay; a second call made while
     * the first is still showing replaces the reference.
     */
    private static ProgressDialog pd;
    /**
     * Suffix appended to the package name to form the FileProvider authority in getUriForFile, so
     * package "com.zalvodex.sbdrive" gives "com.zalvodex.sbdrive.provider".
     */
    public static final String FILE_PROVIDER = ".provider";
    public static String DMS_content = "";
    public static String GOOGLE_WALLET_SUBSCRIPTION_ID = "com.zalvodex.sbdrive.subscriptionsproduct";

    public static String getAmazonFolder(Context context) {
        return PreferenceAppManager.getStringPref("amazon_folder", context);
    }

    /**
     * Reports online only when all three hold: the service exists, an active network exists, and
     * it is connected or connecting. A network that is still connecting counts as online even if
     * no data can flow yet.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Null-safe dismissal that skips dialogs that are already hidden, so callers can call it
     * unconditionally from cleanup code.
     */
    public static void removeDialog(Dialog alertD) {
        if ((alertD != null) && (alertD.isShowing()))
            alertD.dismiss();
    }

    /**
     * Appending "" turns a null message into the text "null" instead of failing. The OK button has
     * no listener, so pressing it only closes the dialog.
     */
    public static void alert(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message + "");
        alertDialog.setNeutralButton(context.getString(R.string.ok), null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * OK finishes the host, so context must be an Activity or the click throws ClassCastException.
     * Closing the dialog with the back key dismisses it without finishing anything.
     */
    public static void alertForFinish(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message + "");
        alertDialog.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Starts SDriveAppFlowActivity and then finishes the caller, so the caller drops off the back
     * stack; the argument must be an Activity for the cast.
     */
    public static void openForUpgrade(Context activity) {
        Intent in = new Intent(activity, SDriveAppFlowActivity.class);
        activity.startActivity(in);
        ((Activity) activity).finish();
    }

    /**
     * Returns the text after the last "/": "/a/b/c.jpg" gives "c.jpg". A string without "/" makes
     * lastIndexOf return -1, so the whole string comes back; a trailing "/" gives "". A null path
     * throws.
     */
    public static String getFileNameFromPath(String mFilePath) {
        String filename = "";
        if (mFilePath.length() > 0) {
            filename = mFilePath.substring(mFilePath.lastIndexOf("/") + 1);
        }
        return filename;
    }

    /**
     * Treats the input as epoch milliseconds and formats it in the default time zone with English
     * month names. Any input that is not a whole number, such as "" or "12.5", is returned
     * unchanged.
     */
    public static String getFormatedDate(String dateString) {
        Date date;
        long milliseconds = 0;
        try {
            milliseconds = Long.parseLong(dateString);
        } catch (Exception e) {
            return dateString;
        }
        date = new Date(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a",
                Locale.ENGLISH);
        dateString = sdf.format(date);

        return dateString;
    }

    /**
     * Returns null rather than an empty array for a null or empty list, so callers must check for
     * null before use.
     */
    public static String[] arrayListToStringArray(List<String> list) {
        if (list == null || list.size() <= 0)
            return null;

        String[] stringArray = new String[list.size()];

        for (int i = 0; i < list.size(); i++)
            stringArray[i] = list.get(i);

        return stringArray;
    }

    /**
     * Accepts either a path that already contains the external storage root or one relative to it;
     * "/SecretBox/.temp" becomes "<root>/SecretBox/.temp". mkdirs creates any missing parent
     * folders too.
     */
    public static void createDirectories(String paths) {
        File myNewFolder = null;
        if (paths.contains(Environment.getExternalStorageDirectory().toString())) {
            myNewFolder = new File(paths);
        } else {
            myNewFolder = new File(Environment.getExternalStorageDirectory().toString() + paths);
        }

        if (!myNewFolder.exists()) {
            myNewFolder.mkdirs();
        } else {
            AppLogs.d("DIRECTORY CHECK", "direcory exists aready");
        }
        // An empty ".nomedia" file tells media scanners to skip the folder's contents. Its path is
        // always built as the storage root plus paths, and failure to create it is only logged.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + paths + "/.nomedia");
        if (!folder.exists()) {
            try {
                folder.createNewFile();
            } catch (Exception e) {
                AppLogs.e("DIRECTORY CHECK", "problem creating nomedia");
            }
        }
    }

    /**
     * Mirrors the source tree into the target recursively: folders are created and each file is
     * encrypted into its target folder as "SBE_" + name, while ".nomedia" entries are skipped.
     * Each encryption goes through encryptionFile, which deletes the source file after a
     * successful write, so files leave the source tree. The IOExceptions raised here are caught by
     * this method's own outer catch, so they never reach the caller.
     */
    static public void copyDirectoryAndEncryptFile(File source_location, File target_location, Context activity) throws IOException {

        try {
            if (source_location.getName().contains(".nomedia")) {
                return;
            }
            if (source_location.isDirectory()) {
                if (!target_location.exists() && !target_location.mkdirs()) {
                    throw new IOException("Cannot create dir " + target_location.getAbsolutePath());
                }
                String[] children = source_location.list();
                // Each child recurses through this same method, so an error in one child is caught
                // inside that call and its siblings still get processed.
                for (int i = 0; i < children.length; i++) {
                    copyDirectoryAndEncryptFile(new File(source_location, children[i]), new File(target_location, children[i]), activity);
                }
            } else {
                // make sure the target directory exists
                File directory = target_location.getParentFile();
                // The prefix is applied only to the file's own name: target ".../Images/a.jpg"
                // produces ".../Images/SBE_a.jpg".
                String newFilepath = "SBE_" + target_location.getName();
                if (directory != null && !directory.exists() && !directory.mkdirs()) {
                    throw new IOException("Cannot create dir " + directory.getAbsolutePath());
                }
                try {
                    // A failed encryption of one file is ignored here so that the walk carries on
                    // with the remaining files.
                    cryptoEncryption(source_location.getAbsolutePath(), target_location.getParent() + "/" + newFilepath, activity);
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Broadcasts ACTION_MEDIA_MOUNTED for the storage root to ask for a media rescan. Any
     * exception from sending it, including the platform refusing this system broadcast, is
     * ignored.
     */
    public static void GalleryRefresh(Context activity) {
        try {
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
        }
    }

    /**
     * Returns true whenever the file existed, even if delete() failed. It returns false when the
     * file is missing or an exception occurs.
     */
    static public boolean deleteFile(String path) {
        try {
            File file = new File(path);

            if (file.exists()) {
                file.delete();
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses integer division and strict ">" checks, so values are truncated and exact powers stay
     * one unit lower. For example, 1536 gives "1 KB", 1024 gives "1024 B", 1048576 gives "1024
     * KB", and 3221225472 gives "3 GB".
     */
    public static String getFileSize(long len) {

        if (len > (1024L * 1024L * 1024L)) {
            return String.valueOf(len / (1024L * 1024L * 1024L)) + " GB";
        } else if (len > (1024L * 1024L)) {
            return String.valueOf(len / (1024L * 1024L)) + " MB";
        } else if (len > 1024L) {
            return String.valueOf(len / 1024L) + " KB";
        } else {
            return String.valueOf(len) + " B";
        }
    }

    /**
     * Loads the entire file into one array sized from length() cast to int, so memory use equals
     * the file size. A null file raises NullPointerException with the message "Not Found".
     */
    static public byte[] fileToBytes(File file) throws NullPointerException, IOException {

        if (file == null) {
            throw new NullPointerException("Not Found");
        }

        byte[] b = new byte[(int) file.length()];
        InputStream fs = new FileInputStream(file);
        int offset = 0;
        int read = 0;

        try {
            // A single read may return fewer bytes than asked, so offset advances until the array
            // is full or read returns -1 at end of file. If the file shrank meanwhile, the tail of
            // the array stays zero.
            while (offset < b.length && (read = fs.read(b, offset, b.length - offset)) >= 0) {

                offset += read;
            }
        } finally {
            fs.close();
        }
        return b;
    }

    /**
     * FileOutputStream truncates any existing file at path, so the bytes fully replace the old
     * contents; the parent folder must already exist.
     */
    static public void writeFile(byte[] file, String path) throws IOException {

        FileOutputStream fos = new FileOutputStream(path);
        fos.write(file);
        fos.close();
    }

    /**
     * Inverse of BitMapToString. It returns null when the Base64 text is malformed or the bytes
     * are not a decodable image, because BitmapFactory itself returns null for those.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
                    encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
        // breaks, and StringToBitMap decodes with the same flag.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * convert byte array to bitmap
     */
    public static Bitmap bytesToBitmap(byte[] imgBytes) {
        Bitmap bmap = null;
        try {
            // A null array throws here and is absorbed, so the method returns null for null, empty
            // or undecodable input.
            bmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e) {
        }
        return bmap;
    }

    /**
     * Writes a MINI_KIND frame of the video as JPEG at quality 90, replacing any existing file at
     * thumbnailpath. The old file is deleted before the new one is written. If no frame can be
     * made, bitmap stays null, compress throws and is caught, and no thumbnail is left.
     */
    public static void SaveThumbnailFromVideo(String videoPath, String thumbnailpath) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            AppLogs.e(TAG, "ThumbnailUtils.createVideoThumbnail Exception: " + e.toString());
        }
        File file = new File(thumbnailpath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names come from listing inputPath, but each source is read from getHiddenFilePath(filetype,
     * name), so inputPath must be that hidden folder. Only "SBE_" files are handled, and each is
     * written under SDCARD_PATH + newPath with its "SBE_" name kept. deleteOld is false, so the
     * encrypted originals stay.
     */
    public static void decryptFileFromGivenDirectory(String inputPath, String newPath, int filetype, Context context) {
        createDirectories(newPath);
        File directory = new File(inputPath);
        File[] filesInFolder;
        try {
            filesInFolder = directory.listFiles();


            if (filesInFolder != null) {

                for (File file : filesInFolder) {
                    if (file.isFile()) {
                        if (!file.getName().contains(".nomedia")) {
                            if (file.getName().startsWith("SBE_")) {
                                String newFilePath = ApplicationGlobFile.SDCARD_PATH + newPath + "/" + file.getName();
                                String oldPath = getHiddenFilePath(filetype, file.getName());
                                decryptionFile(newFilePath, oldPath, context, false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Encrypts each plain file in the hidden folder for filetype: for IMAGE, "a.jpg" is read from
     * SecretBox/Images/a.jpg, written as SecretBox/Images/SBE_a.jpg, and the plain copy is deleted
     * by encryptionFile. Names already starting with "SBE_" are skipped, so running it twice does
     * not double-encrypt.
     */
    public static void encryptFileFromGivenDirectory(String inputPath, int filetype, Context context) {
        File directory = new File(inputPath);
        File[] filesInFolder;
        try {
            filesInFolder = directory.listFiles();


            if (filesInFolder != null) {

                for (File file : filesInFolder) {
                    if (file.isFile()) {
                        if (!file.getName().contains(".nomedia")) {
                            if (!file.getName().startsWith("SBE_")) {
                                String newFilePath = "SBE_" + file.getName();
                                String oldPath = getHiddenFilePath(filetype, file.getName());
                                String newPath = getHiddenFilePath(filetype, newFilePath);
                                encryptionFile(oldPath, newPath, context);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Builds one SecretFileData per regular file except ".nomedia", with the URL set to
     * getPublicFilePath for the same name and the duration fixed at "0". Subfolders are skipped,
     * and a missing folder gives an empty list.
     */
    public static ArrayList<SecretFileData> listArrayFileFromGivenDirectory(String path, int filetype) {
        File directory = new File(path);
        File[] filesInFolder;
        String publicFilePath = "";
        ArrayList<SecretFileData> list = new ArrayList<SecretFileData>();
        try {
            filesInFolder = directory.listFiles();
            if (filesInFolder != null) {

                for (File file : filesInFolder) {
                    if (file.isFile()) {
                        publicFilePath = getPublicFilePath(filetype, file.getName());
                        if (!file.getName().contains(".nomedia")) {
                            String[] size = SecretFileData.getCalculatedSize("" + file.length());
                            // getCalculatedSize returns a number and a unit as strings. If the
                            // number is not a plain integer, parseInt throws, the outer catch ends
                            // the loop, and only the entries gathered so far are returned.
                            int mFileSize = Integer.parseInt(size[0]);
                            String memoryType = size[1];
                            SecretFileData mData = new SecretFileData();
                            mData.setFilename(file.getName());
                            mData.setNewFilename(file.getName());
                            mData.setUrl(publicFilePath);
                            mData.setMediaType(filetype);
                            mData.setSize(mFileSize);
                            mData.setDuration("0");
                            mData.setMemoryType(memoryType);

                            list.add(mData);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Like listArrayFileFromGivenDirectory, but each entry also gets a duration and, for videos, a
     * thumbnail path. The duration is read from the decrypted copy at SDCARD_PATH + tempPath + "/"
     * + name, not from the listed file, so that copy must already exist;
     * decryptFileFromGivenDirectory writes copies with the same names.
     */
    public static ArrayList<SecretFileData> listArrayFileFromGivenDirectory_Video(String oldPath, int filetype, Context context, String tempPath, String privatePathString) {
        File directory = new File(oldPath);
        createDirectories(tempPath);
        File[] filesInFolder;
        String thumnnailUrl = "";
        String publicFilePath;

        ArrayList<SecretFileData> list = new ArrayList<SecretFileData>();
        try {
            filesInFolder = directory.listFiles();

            if (filesInFolder != null) {
                for (File file : filesInFolder) {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        publicFilePath = getPublicFilePath(filetype, fileName);
                        if (!fileName.contains(".nomedia")) {
                            String[] size = SecretFileData.getCalculatedSize("" + file.length());
                            int mFileSize = Integer.parseInt(size[0]);
                            String memoryType = size[1];
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                // A failed setDataSource is ignored and extraction still runs;
                                // getCalculatedDuration then receives whatever extractMetadata
                                // returns.
                                retriever.setDataSource(ApplicationGlobFile.SDCARD_PATH + tempPath + "/" + fileName);
                            } catch (Exception e) {
                            }
                            String time = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();
                            String duration = SecretFileData.getCalculatedDuration(time);

                            if (filetype == ApplicationGlobFile.VIDEO) {
                                // Swaps the extension for ".png", so "SBE_clip.mp4" gives
                                // "SBE_clip.png" in the decrypted .temp/Thumbnails folder. A name
                                // with no '.' makes substring throw, which ends the whole listing
                                // early.
                                String filename = fileName.substring(0, fileName.lastIndexOf('.')) + ".png";
                                thumnnailUrl = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + filename;

                            } else {
                                thumnnailUrl = "";
                            }
                            SecretFileData mData = new SecretFileData();
                            mData.setFilename(fileName);
                            mData.setNewFilename(fileName);
                            mData.setUrl(publicFilePath);
                            mData.setMediaType(filetype);
                            mData.setSize(mFileSize);
                            mData.setDuration(duration);
                            mData.setMemoryType(memoryType);
                            mData.setThumbnail(thumnnailUrl);

                            list.add(mData);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Maps a media type to the platform's public folder plus the name: VIDEO with "a.mp4" gives
     * "<Movies folder>/a.mp4". Unknown types fall back to Pictures.
     */
    static public String getPublicFilePath(int mediatype, String fileName) {

        String rootFolder = "";
        if (mediatype == ApplicationGlobFile.IMAGE) {
            rootFolder = Environment.DIRECTORY_PICTURES;
        } else if (mediatype == ApplicationGlobFile.VIDEO) {
            rootFolder = Environment.DIRECTORY_MOVIES;
        } else if (mediatype == ApplicationGlobFile.AUDIO) {
            rootFolder = Environment.DIRECTORY_MUSIC;
        } else if (mediatype == ApplicationGlobFile.DOCUMENT) {
            // DIRECTORY_DOCUMENTS exists only from KitKat on, so older versions use a literal
            // "/Documents/" under the storage root.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return Environment.getExternalStorageDirectory() + "/Documents/" + fileName;
            } else {
                rootFolder = Environment.DIRECTORY_DOCUMENTS;
            }
        } else {
            rootFolder = Environment.DIRECTORY_PICTURES;
        }

        return Environment.getExternalStoragePublicDirectory(rootFolder).toString() + "/" + fileName;
    }

    /**
     * Deletes the contents depth-first and then the folder itself. The result reflects only the
     * final delete of path, so a child that could not be removed makes it return false. When
     * listFiles returns null, for a plain file or an unreadable folder, it returns true without
     * deleting anything. A missing path returns false.
     */
    static public boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * folderName is relative to the external storage root, and any error is ignored.
     */
    static public void deleteTempDirectory(String folderName) {
        try {
            deleteDirectory(new File(Environment.getExternalStorageDirectory().getPath(), folderName));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole asset with one read into a buffer sized by available(), so it relies on both
     * reporting and filling the full length. On failure secretKey keeps its previous value and
     * nothing is logged.
     */
    static public void loadSecretKey(Context context) {

        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = assetManager.open("files/skey.txt");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            secretKey = bytes;
        } catch (Exception e) {
        }
    }

    /**
     * Same read pattern as loadSecretKey, but a failure is logged; iv keeps its previous value.
     */
    static public void loadIv(Context context) {

        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = assetManager.open("files/iv.txt");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            iv = bytes;
        } catch (Exception e) {
            AppLogs.e(TAG, "loadIv Exception: " + e.toString());
        }
    }

    /**
     * The availability result is discarded, so calling this only runs the construction and check
     * ahead of the first real encrypt or decrypt.
     */
    public static void initializeCrypto(Context context) {
        try {
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            boolean isAvailable = crypto.isAvailable();
        } catch (Exception e) {

        }
    }

    /**
     * Encrypts oldPath into newPath in one pass held in memory, then deletes oldPath. Every
     * encrypt and decrypt method here builds its Crypto from the same key chain and the same
     * Entity, and both must match for a file to decrypt. If crypto is unavailable it returns with
     * both files untouched. On any exception the original is kept, because the delete comes only
     * after close.
     */
    public static void encryptionFile(String oldPath, String newPath, Context context) {
        try {
            File fileToEncrypt = new File(oldPath);
            String nf = newPath.substring(0, newPath.lastIndexOf('/'));

            File encryptedFile = new File(newPath);

            // Creates a new Crypto object with default implementations of a key chain
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                return;
            }
            byte[] original = fileToBytes(fileToEncrypt);

            OutputStream fileStream = new BufferedOutputStream(
                    new FileOutputStream(encryptedFile));

            OutputStream outputStream = crypto.getCipherOutputStream(
                    fileStream,
                    new Entity("password"));

            outputStream.write(original);
            // close flushes the buffered stream and ends the cipher stream; the encrypted file is
            // incomplete until this call returns.
            outputStream.close();
            fileToEncrypt.delete();
            Log.e("oldpath", oldPath);
            Log.e("newPath", newPath);


        } catch (Exception Ex) {
        }
    }

    /**
     * Decrypts the whole file into memory and decodes it as an image. It returns null on any
     * failure, including a key mismatch, a file that was never encrypted, or non-image content.
     */
    public static Bitmap decryptionFileForShow(String path, Context context) {

        Bitmap bm = null;
        try {
            // Creates a new Crypto object with default implementations of a key chain
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            ContextWrapper cw = new ContextWrapper(context);
            File fileToDecrypt = new File(path);
            InputStream inputStream = crypto.getCipherInputStream(
                    new FileInputStream(fileToDecrypt),
                    new Entity("password"));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            long fileSizeInMB = fileToDecrypt.length() / (1024 * 1024);
            int length;
            // Reads in 1 KB chunks until read returns 0 or -1, so the entire plaintext is buffered
            // before bytesToBitmap runs.
            while ((length = inputStream.read(b)) > 0) {
                if (!(fileSizeInMB > 150)) {
                    bytes.write(b, 0, length);
                } else {
                    if (length == -1) {
                        break;
                    }
                    bytes.write(b, 0, length);
                }

            }
            inputStream.close();
            bm = bytesToBitmap(bytes.toByteArray());
        } catch (Exception Ex) {
        }
        return bm;
    }

    /**
     * Decrypts oldPath into newPath in memory, and deleteOld then removes the encrypted source. If
     * anything fails, such as an unencrypted source or a key mismatch, the catch copies the bytes
     * unchanged to newPath and then deletes oldPath whatever deleteOld says.
     */
    public static void decryptionFile(String newPath, String oldPath, Context context, boolean deleteOld) {
        try {
            // Creates a new Crypto object with default implementations of a key chain
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            ContextWrapper cw = new ContextWrapper(context);
            File fileToDecrypt = new File(oldPath);
            InputStream inputStream = crypto.getCipherInputStream(
                    new FileInputStream(fileToDecrypt),
                    new Entity("password"));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            try {
                while ((length = inputStream.read(b)) != -1) {
                    bytes.write(b, 0, length);
                }
            } catch (IOException e) {
                throw e;
            }
            inputStream.close();
            // This branch does not create the destination folder. If the folder is missing,
            // writeFile throws and the raw-copy fallback below runs instead.
            writeFile(bytes.toByteArray(), newPath);
            if (deleteOld) {
                fileToDecrypt.delete();
            }
        } catch (Exception Ex) {
            AppLogs.e(TAG, "decryptionFile Exception: " + Ex.toString());
            try {
                File file = new File(newPath);
                if (!file.exists()) {
                    // The fallback creates missing parent folders; for a bare file name
                    // getParentFile is null and the resulting exception is swallowed.
                    file.getParentFile().mkdirs();
                }
                InputStream in = new FileInputStream(oldPath);
                OutputStream out = new FileOutputStream(newPath);
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.flush();
                out.close();
                File f = new File(oldPath);
                f.delete();
            } catch (Exception e) {

            }
        }
    }

    /**
     * When isPlay is true it shows a blocking dialog, decrypts oldPath fully into memory, writes
     * it to newPath, and opens uri with ACTION_VIEW for mimetype. For videos it also makes sure an
     * encrypted thumbnail exists. uri is passed in separately, and nothing here ties it to
     * newPath.
     */
    public static void decryptionFileForPlay(String newPath, String oldPath, Context context, Uri uri, String mimetype, boolean isPlay, String thumbPath, int filetype) {
        try {
            if (isPlay) {
                pd = new ProgressDialog(context);
                pd.setMessage(context.getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
            try {
                // Creates a new Crypto object with default implementations of a key chain
                Crypto crypto = new Crypto(
                        new SharedPrefsBackedKeyChain(context),
                        new SystemNativeCryptoLibrary());
                ContextWrapper cw = new ContextWrapper(context);
                File destinationFile = new File(newPath);
                File fileToDecrypt = new File(oldPath);
                InputStream inputStream = crypto.getCipherInputStream(
                        new FileInputStream(fileToDecrypt),
                        new Entity("password"));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                long fileSizeInMB = fileToDecrypt.length() / (1024 * 1024);
                // fileSizeInMB is overwritten by the first read and from then on holds each
                // chunk's byte count, which is cast back to int for write.
                while ((fileSizeInMB = inputStream.read(b)) > 0) {
                    bytes.write(b, 0, (int) fileSizeInMB);
                }
                inputStream.close();
                writeFile(bytes.toByteArray(), newPath);
                //following snippet for generating thumbnail
                String thumnnailUrl = thumbPath.substring(0, thumbPath.lastIndexOf('.')) + ".png";
                if (filetype == ApplicationGlobFile.VIDEO) {
                    // Existence is checked in the encrypted Thumbnails folder, so a thumbnail is
                    // produced only once per video name.
                    File thumbnailFile = new File(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + thumnnailUrl);
                    boolean isPresent = true;
                    isPresent = thumbnailFile.isFile();
                    if (!isPresent) {
                        // The frame is taken from the freshly written plain copy into
                        // .temp/Thumbnails. cryptoEncryption then writes the encrypted copy to
                        // Thumbnails and deletes the temporary file.
                        SaveThumbnailFromVideo(newPath, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumnnailUrl);
                        cryptoEncryption(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumnnailUrl, // Decrypted file path
                                ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + thumnnailUrl, context);   // Thumbnail file path
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CryptoInitializationException e) {
                e.printStackTrace();
            } catch (KeyChainException e) {
                e.printStackTrace();
            }

            if (isPlay) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimetype);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // Grants read and write on uri to every package able to handle the intent, in
                    // addition to the read flag on the intent itself. If no viewer exists, the
                    // ActivityNotFoundException is ignored and nothing opens.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        } catch (Exception e) {
            // Any other failure dismisses the shared dialog so it does not stay on screen.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    public static void setGoogleWalletSubscibe(Context ctx, boolean isGoogleWalletUser) {
        PreferenceAppManager.setBooleanPref("isGoogleWalletSubscribed", ctx, isGoogleWalletUser);
    }

    public static boolean isGoogleWalletSubscribed(Context ctx) {
        boolean isGoogleWalletUser = PreferenceAppManager.getBooleanPref("isGoogleWalletSubscribed", ctx);
        return isGoogleWalletUser;
    }

    /**
     * encryptionFile already swallows its exceptions; this wrapper adds a second guard and changes
     * nothing else.
     */
    public static void cryptoEncryption(String oldPath, String newPath, Context context) {
        try {
            encryptionFile(oldPath, newPath, context);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null whenever decryptionFileForShow does, so callers must check the bitmap before
     * use.
     */
    public static Bitmap cryptoDecryptionForShow(String oldPath, Context context) {
        Bitmap bmp = null;
        try {
            bmp = decryptionFileForShow(oldPath, context);
        } catch (Exception e) {

        }
        return bmp;
    }

    public static void cryptoDecryptionForPlay(String newPath, String oldPath, Context context, Uri videoUri, String mimetype, boolean isPlay, String thumbPath, int filetype) {
        try {
            decryptionFileForPlay(newPath, oldPath, context, videoUri, mimetype, isPlay, thumbPath, filetype);
        } catch (Exception e) {

        }
    }

    /**
     * Always passes deleteOld as true, so the encrypted source is removed once decryption
     * succeeds, and also when decryption fails, because of the raw-copy fallback.
     */
    public static void cryptoDecryption(String newPath, String oldPath, Context context) {
        try {
            decryptionFile(newPath, oldPath, context, true);
        } catch (Exception e) {

        }
    }

    /**
     * Generates a fresh random 256-bit AES key, 32 bytes, on every call without storing it. It
     * returns null if the AES algorithm is unavailable.
     */
    public static byte[] getKey() {
        KeyGenerator keyGen;
        byte[] key = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            SecretKey sk = keyGen.generateKey();
            key = sk.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    public static void removeImagesFromMediaScanner(Context context, String imagePath) {
        // Removes only MediaStore rows whose DATA column equals imagePath exactly; the file on
        // disk is untouched, and a differently spelled path matches nothing.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
    }

    public static void removeVideoFromMediaScanner(Context context, String videoPath) {
        // Same exact-path match as the image version, against the video table.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{videoPath});
    }

    /**
     * The name a file is hidden under in folder: "SBE_" + name, or SBE_1_name, SBE_2_name and so
     * on when that name is already hidden there, so no hidden file is overwritten.
     */
    public static String getHiddenName(String folder, String name) {
        String hiddenName = "SBE_" + name;
        // With "SBE_a.jpg" and "SBE_1_a.jpg" already in folder, name "a.jpg" tries n=1 and then
        // n=2, and returns "SBE_2_a.jpg".
        for (int n = 1; new File(folder, hiddenName).exists(); n++) {
            hiddenName = "SBE_" + n + "_" + name;
        }
        return hiddenName;
    }

    public static void removeAudioFromMediaScanner(Context context, String audioPath) {
        // Same exact-path match as the image version, against the audio table.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{audioPath});
    }

    /**
     * Builds SDCARD_PATH/SecretBox/<type folder>/fileName, so VIDEO with "SBE_a.mp4" gives
     * ".../SecretBox/Videos/SBE_a.mp4". The folder names match getMediaFolder. An unknown type
     * returns "", and opening "" as a file fails.
     */
    static public String getHiddenFilePath(int mediatype, String fileName) {

        if (mediatype == ApplicationGlobFile.IMAGE) {
            return ApplicationGlobFile.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Images" + File.separator + fileName;
        } else if (mediatype == ApplicationGlobFile.VIDEO) {
            return ApplicationGlobFile.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Videos" + File.separator + fileName;
        } else if (mediatype == ApplicationGlobFile.AUDIO) {
            return ApplicationGlobFile.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Audios" + File.separator + fileName;
        } else if (mediatype == ApplicationGlobFile.DOCUMENT) {
            return ApplicationGlobFile.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Documents" + File.separator + fileName;
        } else if (mediatype == ApplicationGlobFile.THUMBNAIL) {
            return ApplicationGlobFile.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Thumbnails" + File.separator + fileName;
        } else {
            return "";
        }
    }

    /**
     * Not cancelable, so only OK closes it. It uses the AppCompat dialog, so context needs an
     * AppCompat theme.
     */
    public static void alertRecharge(Context context) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
                context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.lookup_fail_msg_new));
        alertDialog.setNeutralButton(context.getString(R.string.ok), null);
        androidx.appcompat.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * True if either the stored isPremiumSDK flag or the isGoogleWalletSubscribed flag is set. Any
     * exception while reading, such as a null context, yields false.
     */
    public static boolean isUserPremium(Context context) {
        try {
            if (getPremiumSDK(context) || isGoogleWalletSubscribed(context)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Looks only at the isPremiumSDK flag and ignores the subscription flag that isUserPremium
     * also counts.
     */
    public static boolean isMobSDKPremium(Context context) {

        if (getPremiumSDK(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inverse of isDeeplinkUser, which processAdjustParams sets when a link carries a flowName or
     * a successful result.
     */
    public static boolean isOrganic(Context ctx) {
        if (isDeeplinkUser(ctx)) {
            return false;
        } else {
            return true;
        }
    }

    public static void setAutoStartPermission(Context ctx, boolean isPermissionGranted) {
        PreferenceAppManager.setBooleanPref("autoStart", ctx, isPermissionGranted);
    }

    public static boolean isAutoStartPermission(Context ctx) {
        boolean isPermissionGranted = PreferenceAppManager.getBooleanPref("autoStart", ctx);
        return isPermissionGranted;
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
                return photoURI;
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    throw new SecurityException(e);
                } else {
                    return Uri.fromFile(file);
                }
            }
        } else {
            return Uri.fromFile(file);
        }
    }


    public static int getUserId(Context ctx) {
        int userId = PreferenceAppManager.getIntPref("userId", ctx);
        return userId;
    }

    public static String getPassword(Context ctx) {
        String password = PreferenceAppManager.getStringPref("password", ctx);
        return password;
    }

    public static void savePassword(Context ctx, String password) {
        PreferenceAppManager.setStringPref("password", ctx, password);
    }

    public static boolean isPasskeySet(Context ctx) {
        boolean ispasskeyset = PreferenceAppManager.getBooleanPref("ispasskeyset", ctx);
        return ispasskeyset;
    }

    public static void setPassKey(Context ctx, boolean ispasskeys) {
        PreferenceAppManager.setBooleanPref("ispasskeyset", ctx, ispasskeys);
    }

    public static String getPhoneNumber(Context ctx) {
        // The phone number is stored under the "user_email" key, which savePhoneNumber writes as
        // well.
        String mPhoneNumber = PreferenceAppManager.getStringPref("user_email", ctx);
        return mPhoneNumber;
    }

    public static void savePhoneNumber(Context ctx, String mPhoneNumber) {
        PreferenceAppManager.setStringPref("user_email", ctx, mPhoneNumber);
    }


    public static void saveUserId(Context ctx, int userId) {
        PreferenceAppManager.setIntPref("userId", ctx, userId);
    }

    public static void savePremiumSDK(Context ctx, boolean isPremium) {
        PreferenceAppManager.setBooleanPref("isPremiumSDK", ctx, isPremium);
    }

    public static Boolean isShowUnsub(Context ctx) {
        boolean isActive = PreferenceAppManager.getBooleanPref("showUnsub", ctx);
        return isActive;
    }

    public static void setIsShowUnsub(Context ctx, boolean showUnsub) {
        PreferenceAppManager.setBooleanPref("showUnsub", ctx, showUnsub);
    }

    public static Boolean isShowMyAccount(Context ctx) {
        boolean isActive = PreferenceAppManager.getBooleanPref("ShowMyAccount", ctx);
        return isActive;
    }

    public static void setIsShowMyAccount(Context ctx, boolean isShowMyAccount) {
        PreferenceAppManager.setBooleanPref("ShowMyAccount", ctx, isShowMyAccount);
    }

    public static Boolean getInAppPurchase(Context ctx) {
        boolean isActive = PreferenceAppManager.getBooleanPref("inapppurchases", ctx);
        return isActive;
    }

    public static void setSubscribePhoneNumber(Context ctx, String phoneNumber) {
        PreferenceAppManager.setStringPref("subscribePhoneNumber", ctx, phoneNumber);
    }

    public static String getSubscribePhoneNumber(Context ctx) {
        String phoneNumber = PreferenceAppManager.getStringPref("subscribePhoneNumber", ctx);
        return phoneNumber;
    }

    public static void saveInAppPurchase(Context ctx, boolean inapppurchases) {
        PreferenceAppManager.setBooleanPref("inapppurchases", ctx, inapppurchases);
    }

    public static void setReferringLink(Context ctx, String referringLink) {
        PreferenceAppManager.setStringPref("referringLink", ctx, referringLink);
    }

    public static String getReferringLink(Context ctx) {
        String referringLink = PreferenceAppManager.getStringPref("referringLink", ctx);
        return referringLink;
    }

    public static void setBillingChannelId(Context ctx, String bchannelId) {
        PreferenceAppManager.setStringPref("BillingChannelId", ctx, bchannelId);
    }

    public static String getBillingChannelId(Context ctx) {
        String bchannelId = PreferenceAppManager.getStringPref("BillingChannelId", ctx);
        return bchannelId;
    }

    public static Boolean getShowFAQ(Context ctx) {
        boolean showFAQ = PreferenceAppManager.getBooleanPref("ShowFAQ", ctx);
        return showFAQ;
    }

    public static void setShowFAQ(Context ctx, boolean showFAQ) {
        PreferenceAppManager.setBooleanPref("ShowFAQ", ctx, showFAQ);
    }

    public static String getAdvertisingID(Context ctx) {
        String advertisingID = PreferenceAppManager.getStringPref("AdvertisingId", ctx);
        return advertisingID;
    }

    public static void setAdvertisingID(Context ctx, String advertisingID) {
        PreferenceAppManager.setStringPref("AdvertisingId", ctx, advertisingID);
    }

    public static String getFlowName(Context ctx) {
        String flowName = PreferenceAppManager.getStringPref("flowName", ctx);
        return flowName;
    }

    public static void setFlowName(Context ctx, String flowName) {
        PreferenceAppManager.setStringPref("flowName", ctx, flowName);
    }

    public static int getAppVersionCode() {
        return 1;
    }

    public static int getTypeOfBuild() {
        return 1;
    }

    /**
     * The first call with a context caches ctx.getPackageName() in the "packageId" preference, and
     * later calls return that cached value. With no cache and a null context it returns "".
     */
    public static String getPackageName(Context ctx) {
        String packageID = getPackageID(ctx);
        if (packageID != null && !packageID.isEmpty()) {
            return packageID;
        }
        if (ctx != null) {
            try {
                packageID = ctx.getPackageName();
                setPackageID(ctx, packageID);
                return packageID;
            } catch (Exception e) {
            }
        }
        return "";
    }

    public static void setPackageID(Context ctx, String packageID) {
        PreferenceAppManager.setStringPref("packageId", ctx, packageID);
    }

    public static String getPackageID(Context ctx) {
        String packageID = PreferenceAppManager.getStringPref("packageId", ctx);
        return packageID;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public static String getModel() {
        String deviceModel = Build.MODEL;
        // Strips every space, so a model reported as "Model X 1" becomes "ModelX1".
        return deviceModel.replace(" ", "");
    }

    public static void setDeviceID(Context ctx, String androidId) {
        PreferenceAppManager.setStringPref("deviceId", ctx, androidId);
    }

    public static String getDeviceID(Context ctx) {
        String androidId = PreferenceAppManager.getStringPref("deviceId", ctx);
        return androidId;
    }

    /**
     * Returns the cached "deviceId" when it is non-empty, otherwise reads ANDROID_ID and caches
     * it. A null from the platform is stored as "", and since an empty cache does not count, the
     * next call asks the platform again.
     */
    public static String getDeviceIdFromDevice(Context ctx) {
        String androidId = getDeviceID(ctx);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        androidId = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            setDeviceID(ctx, androidId);
        } else if (androidId == null) {
            androidId = "";
            setDeviceID(ctx, androidId);
        }
        return androidId;
    }

    public static void setSecondTime(Context ctx, boolean isSecondTime) {
        PreferenceAppManager.setBooleanPref("isSecondTime", ctx, isSecondTime);
    }

    public static boolean isSecondTime(Context ctx) {
        boolean isSecondTime = PreferenceAppManager.getBooleanPref("isSecondTime", ctx);
        return isSecondTime;
    }

    public static Boolean getPremiumSDK(Context ctx) {
        boolean isPremiumSDK = PreferenceAppManager.getBooleanPref("isPremiumSDK", ctx);
        return isPremiumSDK;
    }

    // Process the parameters of an incoming deep link
    public static void processAdjustParams(Context ctx, Uri data) {
        // Already-premium users stop after the first block. Then flowName is handled for any link.
        // Only links with the app scheme continue, applying phone number, password, display flags,
        // ids and the lookup URL, and finally setting premium state from result and lookupStatus.
        // Each step has its own catch, so one bad parameter skips only that step.
        String uri_get;
        try {
            uri_get = data.toString();

            // A premium user following an app-scheme link has isPremiumSDK cleared, and any other
            // link is ignored; the subscription flag is not touched. A null data throws here and
            // also returns.
            if (UtilityFun.isUserPremium(ctx)) {
                if ((uri_get).contains(ctx.getString(R.string.app_scheme) + "://")) {
                    UtilityFun.savePremiumSDK(ctx, false);
                }
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            if (data.getQueryParameter("flowName").equals("inAppPurchases")) {
                UtilityFun.saveInAppPurchase(ctx, true);
                UtilityFun.setReferringLink(ctx, URLEncoder.encode(data.toString(), "UTF-8"));

                UtilityFun.setFlowName(ctx, "inAppPurchases");
                UtilityFun.setDeeplinkUser(ctx, true);
            } else if (!data.getQueryParameter("flowName").equals("")) {
                UtilityFun.setFlowName(ctx, data.getQueryParameter("flowName"));
                UtilityFun.setDeeplinkUser(ctx, true);
                UtilityFun.setReferringLink(ctx, URLEncoder.encode(data.toString(), "UTF-8"));
                UtilityFun.saveInAppPurchase(ctx, false);
            }
        } catch (Exception e) {
        }

        try {
            // From here on only links using the app scheme are processed.
            if (!(uri_get).contains(ctx.getString(R.string.app_scheme) + "://")) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        String result = "";
        try {
            result = data.getQueryParameter("result");
        } catch (Exception e) {
        }

        try {
            // A new number, different from both the subscribed and the stored phone, replaces the
            // stored phone, resets userId to 0, clears the passkey and takes the link's password
            // if one is given. A number equal to the stored phone only becomes the subscribed
            // number and sets the passkey.
            String phnNo = data.getQueryParameter("MSISDN");
            if (phnNo != null && phnNo.length() > 0) {
                if (!phnNo.equalsIgnoreCase(UtilityFun.getSubscribePhoneNumber(ctx))) {
                    if (phnNo.equalsIgnoreCase(UtilityFun.getPhoneNumber(ctx))) {
                        UtilityFun.setSubscribePhoneNumber(ctx, phnNo);
                        UtilityFun.setPassKey(ctx, true);
                    } else {
                        UtilityFun.savePhoneNumber(ctx, phnNo);
                        UtilityFun.saveUserId(ctx, 0);
                        UtilityFun.setPassKey(ctx, false);
                        UtilityFun.setSubscribePhoneNumber(ctx, phnNo);
                        String password = data.getQueryParameter("password");
                        if (password != null && password.length() > 0) {
                            UtilityFun.savePassword(ctx, password);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // Same handling for the lowercase key, run after the uppercase one; if both appear
            // with different values, the lowercase number is applied last.
            String phnNo = data.getQueryParameter("msisdn");
            if (phnNo != null && phnNo.length() > 0) {
                if (!phnNo.equalsIgnoreCase(UtilityFun.getSubscribePhoneNumber(ctx))) {
                    if (phnNo.equalsIgnoreCase(UtilityFun.getPhoneNumber(ctx))) {
                        UtilityFun.setSubscribePhoneNumber(ctx, phnNo);
                        UtilityFun.setPassKey(ctx, true);
                    } else {
                        UtilityFun.savePhoneNumber(ctx, phnNo);
                        UtilityFun.saveUserId(ctx, 0);
                        UtilityFun.setPassKey(ctx, false);
                        UtilityFun.setSubscribePhoneNumber(ctx, phnNo);
                        String password = data.getQueryParameter("password");
                        if (password != null && password.length() > 0) {
                            UtilityFun.savePassword(ctx, password);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // The link's password is saved only when the stored password is empty.
            if (UtilityFun.getPassword(ctx).equals("") || UtilityFun.getPassword(ctx) == null) {
                String pswd = data.getQueryParameter("password");
                if (pswd != null && pswd.length() > 0) {
                    UtilityFun.savePassword(ctx, pswd);
                }
            }
        } catch (Exception e) {
        }

        try {
            // Only the exact strings "true" and "false" change the setting; any other value leaves
            // the stored flag as it was. The ShowPP, ShowTC, showU and showMyAccountDetails blocks
            // below follow the same rule.
            String showFAQ = data.getQueryParameter("ShowFAQ");
            if (showFAQ != null && showFAQ.length() > 0) {
                if (showFAQ.equals("true")) {
                    UtilityFun.setShowFAQ(ctx, true);
                } else if (showFAQ.equals("false")) {
                    UtilityFun.setShowFAQ(ctx, false);
                }
            }

        } catch (Exception e) {
        }

        try {
            String showPP = data.getQueryParameter("ShowPP");
            if (showPP != null && showPP.length() > 0) {
                if (showPP.equals("true")) {
                    UtilityFun.setShowPP(ctx, true);
                } else if (showPP.equals("false")) {
                    UtilityFun.setShowPP(ctx, false);
                }
            }

        } catch (Exception e) {
        }

        try {
            String showTC = data.getQueryParameter("ShowTC");
            if (showTC != null && showTC.length() > 0) {
                if (showTC.equals("true")) {
                    UtilityFun.setShowTC(ctx, true);
                } else if (showTC.equals("false")) {
                    UtilityFun.setShowTC(ctx, false);
                }
            }

        } catch (Exception e) {
        }

        try {
            String showU = data.getQueryParameter("showU");
            if (showU != null && showU.length() > 0) {
                if (showU.equals("true")) {
                    UtilityFun.setIsShowUnsub(ctx, true);
                } else if (showU.equals("false")) {
                    UtilityFun.setIsShowUnsub(ctx, false);
                }
            }

        } catch (Exception e) {
        }

        try {
            String showMyAccountDetails = data.getQueryParameter("showMyAccountDetails");
            if (showMyAccountDetails != null && showMyAccountDetails.length() > 0) {
                if (showMyAccountDetails.equals("true")) {
                    UtilityFun.setIsShowMyAccount(ctx, true);
                } else if (showMyAccountDetails.equals("false")) {
                    UtilityFun.setIsShowMyAccount(ctx, false);
                }
            }

        } catch (Exception e) {
        }

        try {
            String bChannelId = data.getQueryParameter("bChannelId");
            if (bChannelId != null && bChannelId.length() > 0) {
                UtilityFun.setBillingChannelId(ctx, bChannelId);
            }
        } catch (Exception e) {
        }

        try {
            String country = data.getQueryParameter("country");
            if (country != null && country.length() > 0) {
                setCountry(ctx, country);
            }
        } catch (Exception e) {
        }

        try {
            String serviceId = data.getQueryParameter("serviceId");
            if (serviceId != null && serviceId.length() > 0) {
                setServiceId(ctx, serviceId);
            }
        } catch (Exception e) {
        }

        try {
            // Decoding the fixed key "wapLp" leaves it unchanged. If the parameter is missing or
            // empty, the stored lookup URL is cleared to "", so each app-scheme link replaces it.
            String lookupUrl = data.getQueryParameter(URLDecoder.decode("wapLp", "UTF-8"));
            if (lookupUrl != null && lookupUrl.length() > 0) {
                setLookupURL(ctx, lookupUrl);
            } else {
                setLookupURL(ctx, "");
            }
        } catch (Exception e) {
        }

        try {
            // A result equal to "SUCCESS", in any case, marks the user as deep-linked and unlocked
            // and resets the second-time unlock flag. lookupStatus "0" then gives premium and
            // active, "1" gives premium but not active, and any other value, a missing one or the
            // text "null" gives not premium. The raw status is stored even when null.
            if (result != null && result.equalsIgnoreCase("SUCCESS") && uri_get.contains(ctx.getString(R.string.app_scheme) + "://")) {
                UtilityFun.setDeeplinkUser(ctx, true);
                UtilityFun.setUnlockUser(ctx, true);
                UtilityFun.setUnlockSecondTime(ctx, false);

                String unLookStatus = data.getQueryParameter("lookupStatus");
                UtilityFun.setLookUpStatus(ctx, unLookStatus);
                if (unLookStatus != null && !unLookStatus.equalsIgnoreCase("null") && unLookStatus.length() > 0) {
                    if (unLookStatus.equals("0")) {
                        UtilityFun.savePremiumSDK(ctx, true);
                        UtilityFun.isPremiumUser = true;
                        UtilityFun.isActiveUser = true;
                    } else if (unLookStatus.equals("1")) {
                        UtilityFun.savePremiumSDK(ctx, true);
                        UtilityFun.isPremiumUser = true;
                        UtilityFun.isActiveUser = false;
                    } else {
                        UtilityFun.savePremiumSDK(ctx, false);
                        UtilityFun.isPremiumUser = false;
                        UtilityFun.isActiveUser = false;
                    }
                } else {
                    UtilityFun.savePremiumSDK(ctx, false);
                    UtilityFun.isPremiumUser = false;
                    UtilityFun.isActiveUser = false;
                }
            } else if ((uri_get).contains(ctx.getString(R.string.app_scheme) + "://")) {
                UtilityFun.savePremiumSDK(ctx, false);
                UtilityFun.setUnlockUser(ctx, false);
            }
        } catch (Exception e) {
        }
    }

    public static void setAdjustId(Context ctx, String adjustid) {
        PreferenceAppManager.setStringPref("adjustid", ctx, adjustid);
    }

    public static String getAdjustId(Context ctx) {
        String adjustid = PreferenceAppManager.getStringPref("adjustid", ctx);
        return adjustid;
    }

    public static void setDeeplinkUser(Context ctx, boolean isDeeplinkUser) {
        PreferenceAppManager.setBooleanPref("isDeeplinkUser", ctx, isDeeplinkUser);
    }

    public static boolean isDeeplinkUser(Context ctx) {
        boolean isDeeplinkUser = PreferenceAppManager.getBooleanPref("isDeeplinkUser", ctx);
        return isDeeplinkUser;
    }

    public static Boolean getShowPP(Context ctx) {
        boolean showPP = PreferenceAppManager.getBooleanPref("ShowPP", ctx);
        return showPP;
    }

    public static void setShowPP(Context ctx, boolean showPP) {
        PreferenceAppManager.setBooleanPref("ShowPP", ctx, showPP);
    }

    public static Boolean getShowTC(Context ctx) {
        boolean showTC = PreferenceAppManager.getBooleanPref("ShowTC", ctx);
        return showTC;
    }

    public static void setShowTC(Context ctx, boolean showTC) {
        PreferenceAppManager.setBooleanPref("ShowTC", ctx, showTC);
    }

    public static void setCountry(Context ctx, String country) {
        PreferenceAppManager.setStringPref("country", ctx, country);
    }

    public static String getCountry(Context ctx) {
        String country = PreferenceAppManager.getStringPref("country", ctx);
        return country;
    }

    public static void setServiceId(Context ctx, String serviceId) {
        PreferenceAppManager.setStringPref("serviceId", ctx, serviceId);
    }

    public static String getServiceId(Context ctx) {
        String serviceId = PreferenceAppManager.getStringPref("serviceId", ctx);
        return serviceId;
    }

    public static void setLookupURL(Context ctx, String lookupUrl) {
        PreferenceAppManager.setStringPref("lookupUrl", ctx, lookupUrl);
    }

    public static String getLookupURL(Context ctx) {
        String lookupUrl = PreferenceAppManager.getStringPref("lookupUrl",ctx);
        return lookupUrl;
    }

    public static Boolean isUnlockUser(Context ctx) {
        boolean isUnlockUser = PreferenceAppManager.getBooleanPref("isUnlockUser", ctx);
        return isUnlockUser;
    }

    public static void setUnlockUser(Context ctx, boolean isUnlockUser) {
        PreferenceAppManager.setBooleanPref("isUnlockUser", ctx, isUnlockUser);
    }

    public static Boolean isUnlockSecondTime(Context ctx) {
        boolean isUnlockSecondTime = PreferenceAppManager.getBooleanPref("isUnlockSecondTime", ctx);
        return isUnlockSecondTime;
    }

    public static void setUnlockSecondTime(Context ctx, boolean isUnlockSecondTime) {
        PreferenceAppManager.setBooleanPref("isUnlockSecondTime", ctx, isUnlockSecondTime);
    }

    public static void setLookUpStatus(Context ctx, String unLookStatus) {
        PreferenceAppManager.setStringPref("lookupStatus", ctx, unLookStatus);
    }

    public static String getLookUpStatus(Context ctx) {
        String unLookStatus = PreferenceAppManager.getStringPref("lookupStatus", ctx);
        return unLookStatus;
    }

    /**
     * Returns the same folder names as getHiddenFilePath with a leading slash, so VIDEO gives
     * "/Videos"; an unknown type gives "".
     */
    public static String getMediaFolder(int mediatype) {
        switch (mediatype) {
            case ApplicationGlobFile.THUMBNAIL:
                return "/Thumbnails";
            case ApplicationGlobFile.IMAGE:
                return "/Images";
            case ApplicationGlobFile.VIDEO:
                return "/Videos";
            case ApplicationGlobFile.AUDIO:
                return "/Audios";
            case ApplicationGlobFile.DOCUMENT:
                return "/Documents";
            default:
                return "";
        }
    }

}
