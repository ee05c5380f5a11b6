/*
 * Message text for a sync already running and for a missing sync folder.
 */
package com.zalvodex.awssyncex;

public class AwsConstants {

    public static final String SYNC_RUNNING_MESSAGE = "Sync is already running";
    public static final String SYNC_FOLDER_NOT_EXIST = "Sync folder does not exist";

}
