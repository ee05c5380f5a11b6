/*
 * Callbacks for sync events: files to process, progress, synced and total sizes, and errors.
 */
package com.zalvodex.awssyncex.awslistener;

public interface AwsSyncListner {

        public void onFilesToProcess(int size);

        public void onSyncProgress(int progress);

        public void onSyncComplete(long syncedsize, long filesize);

        public void onSyncError(String error);


}
