/*
 * Runs bucket sync operations as an Android foreground service and reports their results to in-app
 * receivers. onCreate posts a foreground notification, and each start command reads the sync type,
 * paths and optional folder list from its intent. handleIntent builds one listener and runs
 * executeSync once per listed folder, or once with no folder. The listener turns progress,
 * completion and error callbacks into local broadcasts on ACTION and into per-folder
 * notifications, and it stops the service when the run ends or fails. The static context,
 * BucketName and runningSync are shared by every run in the process.
 */
package com.zalvodex.awssyncex;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvodex.awssyncex.awslistener.AwsSyncListner;

import java.util.ArrayList;

public class AmazonAwsSyncService extends Service {

    /**
     * Assigned in onCreate and again in showNotification; onDestroy uses it to cancel the
     * NOTIFICATION id.
     */
    private NotificationManager mNM;
    /**
     * Static and never assigned in this class; executeSync passes it as-is to every AwsAmazonSync
     * it builds, so the caller must set it before starting the service.
     */
    public static Context context;
    /**
     * Sync type codes read from the KEY_AMAZON_SYNC_TYPE extra. executeSync has a branch for codes
     * 1 to 14; 0 or a missing extra dispatches nothing, and any other code is reported through
     * onSyncError.
     */
    public static final int FULL_SYNC = 1;
    public static final int UPLOAD_SYNC = 2;
    public static final int DOWNLOAD_SYNC = 3;
    public static final int DELETE_SYNC = 4;
    public static final int GET_AMAZON_FOLDER_SIZE = 5;
    public static final int GET_TOTAL_FILES_TO_UPLOAD = 6;
    public static final int GET_TOTAL_SIZE_TO_UPLOAD = 7;
    public static final int GET_TOTAL_FILES_TO_DOWNLOAD = 8;
    public static final int GET_TOTAL_SIZE_TO_DOWNLOAD = 9;
    public static final int GET_TOTAL_FILES_TO_DELETE = 10;
    public static final int GET_TOTAL_SIZE_TO_DELETE = 11;
    public static final int GET_TOTAL_UPLOADED_FILES = 12;
    public static final int GET_TOTAL_UPLOADED_FILES_SIZE = 13;
    public static final int CLEAR_CLOUD = 14;
    public static final int DOWNLOAD_SYNC_MULTIPLE = 15;

    /**
     * Last sync type dispatched by executeSync; onDestroy sets it back to 0.
     */
    private static int runningSync;
    /**
     * Extra keys that callers put on the start intent; the sync type, paths, folder list,
     * notification id and titles are read back in handleIntent and executeSync.
     */
    public static final String AMAZON_BUCKET_NAME = "amazon_bucket_name";
    public static final String AMAZON_ACCESS_KEY = "amazon_access_key";
    public static final String AMAZON_SECRET_KEY = "amazon_secret_key";
    public static final String KEY_AMAZON_SYNC_TYPE = "AmazonSyncType";
    public static final String LOCAL_FOLDER_PATH = "local_folder_path";
    public static final String REMOTE_FOLDER_PATH = "remote_folder_path";
    public static final String KEY_AMAZON_SYNC_INSTANCE = "AmazonSyncInstance";
    public static final String SIZE_TO_PROCESS = "size_to_process";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TITLE = "notification_title";
    /**
     * Extra keys on outgoing broadcasts, one per event: progress as int, completion count as long,
     * error as String, files to process as int.
     */
    public static final String ACTION_TYPE_PROGRESS  = "ActionProgress";
    public static final String ACTION_TYPE_COMPLETE  = "ActionComplete";
    public static final String ACTION_TYPE_ERROR  = "ActionError";
    public static final String ACTION_TYPE_FILES  = "ActionFiles";
    /**
     * Action string of every local broadcast this service sends, so receivers register a filter on
     * it.
     */
    public static final String ACTION  = "com.cvsbapp.awssyncsdk.AmazonSyncService";
    private static final String TAG = "AmazonSyncService";
    public static final String FOLDER_LIST = "folder_list";

    /**
     * Optional per-folder lists whose entry at execution_count supplies the notification title,
     * progress text and completion text for the folder being reported.
     */
    public static final String NOTIFICATION_TITLE_LIST = "notificaiton_title_list";
    public static final String NOTIFICATION_PROGRESS_LIST = "notification_progress_list";
    public static final String NOTIFICATION_COMPLETE_LIST = "notification_complete_list";

    /**
     * Mutable static texts used only when showNotification builds the foreground notification, so
     * a change after onCreate does not alter the notification already shown.
     */
    public static String Progressing_Msg = "Progressing";
    public static String Clound_Sync_Title_Msg = "Cloud Sync";
    /**
     * Bucket name passed to every AwsAmazonSync constructed in executeSync.
     */
    public static String BucketName = "virtualbucket";

    /**
     * Builder of the foreground notification, created in showNotification; the listener later
     * changes its content text.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Id that onDestroy cancels.
     */
    private int NOTIFICATION = R.string.local_service_started;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Lets other code check which sync type is active; 0 means none, or that the service has been
     * destroyed.
     */
    public static int getRunningSync() {
        return runningSync;
    }

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can reach the running instance through
         * the binder returned by onBind.
         */
        AmazonAwsSyncService getService() {
            return AmazonAwsSyncService.this;
        }
    }

    /**
     * Goes into the foreground before any start command is handled, so onStartCommand always finds
     * notificationBuilder built.
     */
    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification();
    }

    @SuppressLint("LongLogTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        handleIntent(intent, flags);
        // Not sticky: a sync killed with its process is not restarted with a null intent, which
        // would leave the service in the foreground with nothing to do.
        return START_NOT_STICKY;
    }

    /**
     * A single listener serves every folder of this start command, so execution_count is what ties
     * each callback to its folder index and notification id.
     */
    @SuppressLint("LongLogTag")
    private void handleIntent(final Intent intent, int flags) {

            AwsSyncListner listner = new AwsSyncListner() {

                // Counts finished folders; onSyncComplete and onSyncError each add one, and the
                // count selects list entries and offsets the notification id.
                int execution_count=0;
                @Override
                public void onSyncProgress(int progress) {

                    Log.e("Amazon ", "onSyncProgress");

                    // Progress broadcasts repeat the sync type and remote path from the start
                    // intent, so receivers can tell concurrent runs apart.
                    Intent i = new Intent(ACTION);
                    i.putExtra(ACTION_TYPE_PROGRESS, progress);
                    i.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                    i.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));

                    notificationBuilder.setContentText("Progress % " + progress);

                    // The lists are read again from the original intent on every callback; if a
                    // list is null or empty, the defaults just below are kept.
                    ArrayList<String> notificaiton_title_list = intent.getStringArrayListExtra(NOTIFICATION_TITLE_LIST);
                    ArrayList<String> notificaiton_progress_list = intent.getStringArrayListExtra(NOTIFICATION_PROGRESS_LIST);
                    ArrayList<String> notificaiton_complete_list = intent.getStringArrayListExtra(NOTIFICATION_COMPLETE_LIST);
                    String title=intent.getStringExtra(NOTIFICATION_TITLE);

                    if(notificaiton_title_list!=null && notificaiton_title_list.size()>0){
                        title=notificaiton_title_list.get(execution_count);
                    }

                    String progressing="Processing";
                    if(notificaiton_progress_list!=null && notificaiton_progress_list.size()>0){
                        progressing=notificaiton_progress_list.get(execution_count);
                    }

                    String completed="Completed";
                    if(notificaiton_complete_list!=null && notificaiton_complete_list.size()>0){
                        completed=notificaiton_complete_list.get(execution_count);
                    }

                    // For example, progressing "Uploading" and progress 40 give "Uploading  40 %",
                    // with two spaces before the number.
                    String progressBar= progressing+"  "+progress+ " %";


                    // Connectivity is checked again on each progress callback; when it is gone, a
                    // final "No Connection!" notification is posted without a progress bar and the
                    // service stops, with no broadcast sent.
                    if(isNetworkAvailable()){

                        // At 100 the completion text is shown with sound and no bar; below 100 a
                        // silent notification shows a 0 to 100 progress bar. Both use
                        // NOTIFICATION_ID (1040 if absent) plus execution_count, so with id 2000
                        // the second folder reports under 2001.
                        if(progress==100) {
                            Log.e("Amazon ", "onSyncProgress progress 100");
                            sendNotification(title, completed, progress, intent.getIntExtra(NOTIFICATION_ID, 1040)+execution_count, false, true);
                        }
                        else{
                            Log.e("Amazon ", "onSyncProgress progress 100 else");
                            sendNotification(title, progressBar, progress, intent.getIntExtra(NOTIFICATION_ID, 1040)+execution_count, true, false);
                        }

                        LocalBroadcastManager.getInstance(AmazonAwsSyncService.this).sendBroadcast(i);

                    }
                    else{
                        sendNotification(title, "No Connection!", 100, intent.getIntExtra(NOTIFICATION_ID, 1040)+execution_count, false, true);
                        stopSelf();
                    }




                }




                @Override
                public void onSyncComplete(long complete_size, long complete_count) {

                   // The count goes up before the stop check, so with three folders the third
                   // completion makes it 3, which equals the list size, and the service stops.
                   execution_count++;

                    Intent i = new Intent(ACTION);
                    i.putExtra(ACTION_TYPE_COMPLETE, complete_count);
                    i.putExtra(SIZE_TO_PROCESS, complete_size);
                    i.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                    i.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));

                    LocalBroadcastManager.getInstance(AmazonAwsSyncService.this).sendBroadcast(i);

                    // FOLDER_LIST is read from the original intent. A null list means a single
                    // run, so the first completion stops the service; an empty, non-null list
                    // matches neither branch, so no stop happens here.
                    ArrayList<String> folder_list=intent.getStringArrayListExtra(FOLDER_LIST);



                   if(folder_list==null) {
                       stopSelf();
                   }
                   else if(folder_list!=null && folder_list.size()>0){

                       if(execution_count==folder_list.size()){
                           stopSelf();
                       }

                   }


                }

                @Override
                public void onSyncError(String error) {

                    // Because the count is raised first, the error notification's id is one past
                    // the id this folder's progress used. For example, with NOTIFICATION_ID 2000,
                    // a first folder that fails posts its error under 2001.
                    execution_count++;

                    Intent i = new Intent(ACTION);
                    i.putExtra(ACTION_TYPE_ERROR, error);
                    i.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                    i.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));
                    // Errors are broadcast with the same sync type and remote path extras as
                    // progress.
                    LocalBroadcastManager.getInstance(AmazonAwsSyncService.this).sendBroadcast(i);

                    notificationBuilder.setContentText("Error ");
                    notificationBuilder.setAutoCancel(true);
                    // The title comes from NOTIFICATION_TITLE and not from the per-folder list.
                    // The service stops after any folder's error, so the remaining folders'
                    // callbacks no longer drive notifications.
                    sendNotification(intent.getStringExtra(NOTIFICATION_TITLE), "Sync Error", 100, intent.getIntExtra(NOTIFICATION_ID, 1040)+execution_count, false,true);
                    stopSelf();

                }

                // Broadcasts only the file count, without the sync type or path extras the other
                // events carry.
                @Override
                public void onFilesToProcess(int files_to_process) {

                    Intent i = new Intent(ACTION);
                    i.putExtra(ACTION_TYPE_FILES, files_to_process);
                    LocalBroadcastManager.getInstance(AmazonAwsSyncService.this).sendBroadcast(i);
                }
            };
            try{



                    // Without a connection, nothing is dispatched: an error broadcast shaped like
                    // onSyncError's is sent, no notification is posted, and the service stops.
                    if(!isNetworkAvailable()){

                        Log.e("Error", "No connection found!");

                        Intent i = new Intent(ACTION);
                        i.putExtra(ACTION_TYPE_ERROR, "No connection found");
                        i.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                        i.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                        stopSelf();
                    }

                    else{
                        ArrayList<String> folder_list=intent.getStringArrayListExtra(FOLDER_LIST);

                        // Each folder name is appended as "/"+folder to both paths. For example,
                        // local "/sdcard/app", remote "backup" and folder "docs" give
                        // "/sdcard/app/docs" and "backup/docs". With no list, the paths are used
                        // unchanged.
                        if(folder_list!=null && folder_list.size()>0){

                            for(String folder : folder_list){
                                executeSync(intent,listner,"/"+folder);
                            }

                        }
                        else{
                            executeSync(intent,listner,"");
                        }
                    }



            }
            catch (Exception e){
                Log.e(TAG, e.toString());
            }
    }

    /**
     * Each branch builds a fresh AwsAmazonSync from BucketName, both paths with folderSuffix
     * appended, and the static context, then calls one operation with the shared listener. A
     * missing path extra becomes the text "null" when it is concatenated with the suffix.
     */
    private void executeSync(Intent intent,AwsSyncListner awsListner, String folderSuffix) {

        try {
            int amazonSyncType = intent.getIntExtra(KEY_AMAZON_SYNC_TYPE,0);

            // Type 0 skips every branch and sends no callback, so this path never stops the
            // service.
            if(amazonSyncType!=0) {
                // This is recorded before dispatch so getRunningSync can report the active type.
                // onDestroy resets it to 0. Types with no branch below, such as
                // DOWNLOAD_SYNC_MULTIPLE, report an error, which stops the service.
                runningSync = amazonSyncType;

                if(amazonSyncType==FULL_SYNC){
                    AwsAmazonSync awsSync1 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix, context);
                    awsSync1.sync(awsListner);
                }
                else if(amazonSyncType==UPLOAD_SYNC){

                    AwsAmazonSync awsSync2 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix, context);
                    awsSync2.syncUpload(awsListner);
                }
                else if(amazonSyncType==DOWNLOAD_SYNC){

                    AwsAmazonSync awsSync3 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix, context);
                    awsSync3.syncDownload(awsListner);
                }
                else if(amazonSyncType==DELETE_SYNC){
                    AwsAmazonSync awsSync4 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix, context);
                    awsSync4.syncDelete(awsListner);
                }
                else if(amazonSyncType==GET_AMAZON_FOLDER_SIZE){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getAmazonS3FolderSize(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_FILES_TO_UPLOAD){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalFilesToUpload(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_SIZE_TO_UPLOAD){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalSizeToUpload(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_FILES_TO_DOWNLOAD){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalFilesToDownload(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_SIZE_TO_DOWNLOAD){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalSizeToDownload(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_FILES_TO_DELETE){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalFilesToDelete(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_SIZE_TO_DELETE){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalSizeToDelete(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_UPLOADED_FILES){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalUploadedFiles(awsListner);
                }
                else if(amazonSyncType==GET_TOTAL_UPLOADED_FILES_SIZE){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.getTotalUploadedFileSize(awsListner);
                }
                else if(amazonSyncType==CLEAR_CLOUD){
                    AwsAmazonSync awsSync5 = new AwsAmazonSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH)+folderSuffix, intent.getStringExtra(REMOTE_FOLDER_PATH)+folderSuffix,context);
                    awsSync5.clearCloud(awsListner);
                }
                else {
                    // Sending the error through the listener stops the service, as any other sync
                    // error would.
                    awsListner.onSyncError("Unsupported sync type " + amazonSyncType);
                }

            }


        }
        catch (Exception e){
            Log.e("error",e.toString());
        }


    }


    @Override
    public void onDestroy() {
        // Clears the running type so getRunningSync returns 0 after the service ends.
        mNM.cancel(NOTIFICATION);
        runningSync = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same LocalBinder instance to every client.
        return mBinder;
    }


    /**
     * Builds the foreground notification with an indeterminate bar and the static title and text.
     * On API 26 and above the notification is bound to channel "10001_1050", which is created
     * first. The notification is posted through startForeground under id 1050.
     */
    @SuppressLint("LongLogTag")
    private void showNotification() {

        Intent notificationIntent = new Intent();

        Log.e("amazonservice", "showNotification");

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The content intent wraps an empty Intent with FLAG_ONE_SHOT, so the pending intent can
        // be sent at most once.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle( Clound_Sync_Title_Msg)
                .setContentText(Progressing_Msg).setProgress(0, 0, true)
                .setAutoCancel(false).setSound(alarmSound)
                .setContentIntent(intent);


        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String NOTIFICATION_CHANNEL_ID = "10001_1050";


            NotificationChannel notificationChannel = new  NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Sets the notification channel for the notification manager.
           mNM.createNotificationChannel(notificationChannel);
        }

        // notificationBuilder stays stored after this, so the listener can change its text later.
        startForeground(1050, notificationBuilder.build());
    }



    /**
     * Builds a new notification for each call, and reposting the same id replaces the earlier one.
     * isAutoCancel only chooses between the default notification sound and silence, because the
     * builder always auto-cancels. isOngoing only decides whether a 0 to 100 bar is drawn.
     */
    @SuppressLint("LongLogTag")
    private void sendNotification(String title, String progressBar, int progress, int id, boolean isOngoing, boolean isAutoCancel) {


        Intent notificationIntent = new Intent();

        Log.e("amazonservice", "sendNotification");

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationCompat.Builder notificationBuilder1 = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(progressBar)
                .setAutoCancel(true).setContentIntent(intent);



        if(!isAutoCancel){
                Log.e("amazonservice", "sendNotification false");
                notificationBuilder1.setSound(null);
        }
        else{
                notificationBuilder1.setSound(alarmSound);
        }
        if(isOngoing)
            notificationBuilder1.setProgress(100, progress, false);


        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Each notification id gets its own channel; for example, id 1041 gives "10001_1041".
        String NOTIFICATION_CHANNEL_ID = "10001_" +id;


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;


            NotificationChannel notificationChannel = new  NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);

            // On API 26 and above the channel's sound setting governs the alert, so silence is set
            // on the channel as well as on the builder.
            if(!isAutoCancel){
                   notificationChannel.setSound(null, null);
            }
            else{
                notificationChannel.setSound(alarmSound, null);
            }

            notificationBuilder1.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Sets the notification channel for the notification manager.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Repeated progress calls for a folder share one id, so each update replaces the last.
        notificationManager.notify(id, notificationBuilder1.build());

    }


    /**
     * Reports true only when an active network exists and is connected; both the start check and
     * every progress callback use it.
     */
    private boolean isNetworkAvailable() {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }








}
