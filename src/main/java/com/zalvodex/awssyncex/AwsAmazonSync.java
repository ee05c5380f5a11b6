/*
 * Compares a local folder tree with objects stored under one key prefix in an S3 bucket, and
 * either reports what differs or uploads, downloads or deletes to make them match. Each public
 * operation starts an AsyncTask. Its background step asks the AmazonUtility helper for the remote
 * listing, walks the local tree into allFiles, and builds an upload, download or delete list by
 * comparing relative paths, stripped base names and sizes. Results reach the caller through the
 * AwsSyncListner callbacks. The list builders read the shared fields localFolderName, allFiles and
 * mAmazonFolder, so every background step sets localFolderName and refills allFiles before calling
 * them.
 */
package com.zalvodex.awssyncex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.zalvodex.awssyncex.awslistener.AwsSyncListner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AwsAmazonSync {

	/**
	 * Absolute path of the local root. Downloads land under it, and isInsideSyncFolder measures
	 * containment against its canonical form.
	 */
	private String mSyncFolder;
	/**
	 * Remote key prefix with no trailing slash. Keys are turned into relative paths by dropping
	 * its length plus one character, so keys are expected to begin with this folder and a "/".
	 */
	private String mAmazonFolder;
	/**
	 * Set to true inside background work and cleared when that work ends or throws. The public
	 * sync entry points refuse to start while it is true.
	 */
	private boolean isSyncRunning = false;
	/**
	 * Denominator for every progress percentage. Each background task overwrites it with the
	 * number of files it is about to process.
	 */
	private int mTotalFiles = 0;
	/**
	 * Number of downloads started in the current run. startUploading starts its own count from
	 * here, so in a full sync upload progress continues from where download progress stopped.
	 */
	private int totalDownloaded = 0;
	AmazonUtility util;
	/**
	 * Every local file and folder under the sync root, including the root itself, filled by
	 * collectAllFiles. The list builders filter it with isFile or isDirectory.
	 */
	private ArrayList<File> allFiles;
	/**
	 * Last path segment of mSyncFolder. Local relative paths are cut from an absolute path just
	 * after the first occurrence of this name and one separator.
	 */
	private String localFolderName;
	/**
	 * Remote entries that getUploadList matched to a local file by base name but whose relative
	 * path does not start with "SBE". syncUploadInBackground deletes these after its uploads.
	 */
	private ArrayList<FileSummaryData> unEncryptedFiles;

	/**
	 * Only the two paths are kept here. The bucket name and the Android context go straight to the
	 * AmazonUtility helper, which does the actual S3 calls.
	 */
	public AwsAmazonSync(String bucketName, String syncFolder,
			String amazonFolder, Context context) {
		mSyncFolder = syncFolder;
		mAmazonFolder = amazonFolder;
		util = new AmazonUtility(bucketName, syncFolder, amazonFolder, context);
	}

	/**
	 * Blocking network call. It makes sure the remote folder exists before measuring it, and the
	 * background tasks below call it after their transfers to report the bucket folder size.
	 */
	public long getAmazonS3FolderSize() {
		util.createFolder();
		return util.getAmazonFolderSize();
	}
	/**
	 * Asynchronous form of the size query. The size arrives as the second argument of
	 * onSyncComplete, with 0 as the first. Exceptions thrown while setting up or starting the task
	 * are only logged.
	 */
	public void getAmazonS3FolderSize(final AwsSyncListner listner) {
		try {
			AsyncTask<Void, Integer, Long> async = new AsyncTask<Void, Integer, Long>() {

				protected Long doInBackground(Void... params) {
					util.createFolder();
					return util.getAmazonFolderSize();
				}

				protected void onPostExecute(Long result) {
					listner.onSyncComplete(0, result);
					super.onPostExecute(result);
				};
			};
			async.execute();
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
	}

	/**
	 * Creates the folder when it is missing, so calling this has a side effect. An empty or new
	 * folder measures 0, and any exception is logged and also yields 0.
	 */
	public static long getLocalFolderSize(String directoryPath) {
		try {
			File file = new File(directoryPath);
			if (!file.exists())
				file.mkdir();

			return getFileSize(file);
		} catch (Exception e) {
			Log.e("error", e.toString());
			return 0;
		}

	}

	/**
	 * Counts only the direct children of the folder, files and subfolders alike, without
	 * recursing. For example, a folder holding two files and one subfolder with ten files returns
	 * 3.
	 */
	public static int getTotalLocalFiles(String directoryPath) {
		try {
			File file = new File(directoryPath);
			if (!file.exists())
				file.mkdir();
			return file.listFiles().length;

		} catch (Exception e) {
			Log.e("error", e.toString());
			return 0;
		}
	}

	/**
	 * Reports the number of local files not yet on S3 as the second argument of onSyncComplete. An
	 * empty local folder short-circuits to (0, 0) on the calling thread without touching the
	 * network.
	 */
	public void getTotalFilesToUpload(final AwsSyncListner listner) {
		long syncFolderSize = getLocalFolderSize(mSyncFolder);

		if (syncFolderSize == 0) {
			listner.onSyncComplete(0, 0);
			return;
		}

		AsyncTask<Void, Integer, Integer> async = new AsyncTask<Void, Integer, Integer>() {

			protected Integer doInBackground(Void... params) {

				int totalFilesToUpload = 0;
				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					// For example, "/sdcard/Sync" gives "Sync". A file at "/sdcard/Sync/a/b.txt"
					// then has the relative path "a/b.txt".
					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					// Remote folder markers are created locally before the walk, so those folders
					// appear in allFiles and are treated as present locally.
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);

					// The result is null only when allFiles is empty. The count then stays 0, and
					// an exception anywhere above also leaves it at 0.
					ArrayList<File> filesToUpload = getUploadList(listOfFiles);

					if (filesToUpload != null) {
						totalFilesToUpload = filesToUpload.size();
					}

				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				return totalFilesToUpload;
			}

			protected void onPostExecute(Integer result) {
				listner.onSyncComplete(0, result);
				super.onPostExecute(result);
			};
		};

		async.execute();
	}

	/**
	 * Reports the byte total of local files still to upload, together with the remote folder size.
	 * getFileSize returns a plain file's length, so each queued file adds its own size.
	 */
	public void getTotalSizeToUpload(final AwsSyncListner listner) {
		long syncFolderSize = getLocalFolderSize(mSyncFolder);

		if (syncFolderSize == 0) {
			listner.onSyncComplete(0, 0);
			return;
		}

		AsyncTask<Void, Integer, Long> async = new AsyncTask<Void, Integer, Long>() {
			long totalbucketSize;

			protected Long doInBackground(Void... params) {

				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					// Stored on the task object because the value must survive until
					// onPostExecute, which passes it as the second callback argument.
					totalbucketSize = getAmazonS3FolderSize();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);

					ArrayList<File> filesToUpload = getUploadList(listOfFiles);

					long totalSizeToUpload = 0;
					for (File createdFile : filesToUpload) {
						totalSizeToUpload += getFileSize(createdFile);
					}

					return totalSizeToUpload;
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				return 0L;
			}

			protected void onPostExecute(Long result) {
				listner.onSyncComplete(result, totalbucketSize);
				super.onPostExecute(result);
			};
		};

		async.execute();
	}

	/**
	 * Counts remote entries that have no matching local file under getDownloadList's rules,
	 * reported as onSyncComplete(0, count). Any exception yields 0.
	 */
	public void getTotalFilesToDownload(final AwsSyncListner listner) {
		AsyncTask<Void, Integer, Integer> async = new AsyncTask<Void, Integer, Integer>() {

			protected Integer doInBackground(Void... params) {

				int totalFilesToDownload = 0;
				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);
					ArrayList<FileSummaryData> filesToDownload = getDownloadList(listOfFiles);

					if (filesToDownload != null)
						totalFilesToDownload = filesToDownload.size();
					return totalFilesToDownload;
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}

				return totalFilesToDownload;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listner.onSyncComplete(0, result);
				super.onPostExecute(result);
			}

		};

		async.execute();

	}

	/**
	 * Sums the listed sizes of the remote objects that would be downloaded, then measures the
	 * remote folder. onSyncComplete receives (bytes to download, folder size).
	 */
	public void getTotalSizeToDownload(final AwsSyncListner listner) {
		AsyncTask<Void, Integer, Long> async = new AsyncTask<Void, Integer, Long>() {
			long totalBucketSize;

			protected Long doInBackground(Void... params) {

				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);
					ArrayList<FileSummaryData> filesToDownload = getDownloadList(listOfFiles);

					long totalSizeToDownload = 0;
					for (FileSummaryData fileData : filesToDownload) {
						totalSizeToDownload += fileData.getSummary().getSize();
					}
					totalBucketSize = getAmazonS3FolderSize();
					return totalSizeToDownload;
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}

				return 0L;
			}

			@Override
			protected void onPostExecute(Long result) {
				listner.onSyncComplete(result, totalBucketSize);
				super.onPostExecute(result);
			}

		};

		async.execute();

	}

	/**
	 * Unlike the upload and download counts, this does not create local folders from remote
	 * markers first, so a remote folder missing locally counts as something to delete.
	 */
	public void getTotalFilesToDelete(final AwsSyncListner listner) {
		AsyncTask<Void, Integer, Integer> async = new AsyncTask<Void, Integer, Integer>() {

			protected Integer doInBackground(Void... params) {

				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					allFiles = new ArrayList<File>();

					collectAllFiles(file);

					ArrayList<FileSummaryData> filesToDelete = getDeleteList(listOfFiles);

					mTotalFiles = 0;
					if (filesToDelete != null) {
						mTotalFiles = filesToDelete.size();
					}

					return mTotalFiles;
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}

				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listner.onSyncComplete(0, result);
				super.onPostExecute(result);
			}

		};

		async.execute();

	}

	/**
	 * Reports the byte total of remote entries with no exact local counterpart as
	 * onSyncComplete(bytes, 0). Folder markers add whatever size the listing gives them.
	 */
	public void getTotalSizeToDelete(final AwsSyncListner listner) {
		AsyncTask<Void, Integer, Long> async = new AsyncTask<Void, Integer, Long>() {

			protected Long doInBackground(Void... params) {

				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					allFiles = new ArrayList<File>();

					collectAllFiles(file);

					ArrayList<FileSummaryData> filesToDelete = getDeleteList(listOfFiles);

					mTotalFiles = 0;
					if (filesToDelete != null) {
						mTotalFiles = filesToDelete.size();
					}

					long totalSizeToDelete = 0;

					for (FileSummaryData fileData : filesToDelete) {
						totalSizeToDelete += fileData.getSummary().getSize();
					}

					return totalSizeToDelete;
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
				return 0L;
			}

			@Override
			protected void onPostExecute(Long result) {
				listner.onSyncComplete(result, 0);
				super.onPostExecute(result);
			}

		};

		async.execute();

	}

	/**
	 * Counts every listed remote entry, folder markers included, and reports it as
	 * onSyncComplete(0, count).
	 */
	public void getTotalUploadedFiles(final AwsSyncListner listner) {

		AsyncTask<Void, Integer, Integer> async = new AsyncTask<Void, Integer, Integer>() {

			protected Integer doInBackground(Void... params) {

				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();

					mTotalFiles = listOfFiles.size();

					return mTotalFiles;
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listner.onSyncComplete(0, result);
				super.onPostExecute(result);
			}

		};

		async.execute();
	}

	/**
	 * Adds the listed size of every remote entry and reports the sum as onSyncComplete(0, bytes).
	 */
	public void getTotalUploadedFileSize(final AwsSyncListner listner) {

		AsyncTask<Void, Integer, Long> async = new AsyncTask<Void, Integer, Long>() {
			protected Long doInBackground(Void... params) {

				try {
					util.createFolder();
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					long totalSize = 0;
					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					for (FileSummaryData fileData : listOfFiles) {
						totalSize += fileData.getSummary().getSize();
					}

					return totalSize;
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
				return 0L;
			}

			@Override
			protected void onPostExecute(Long result) {
				listner.onSyncComplete(0, result);
				super.onPostExecute(result);
			}

		};

		async.execute();
	}

	/**
	 * Two-way sync. It is rejected through onSyncError when a run is already flagged or no remote
	 * folder is set, and otherwise runs entirely in the background.
	 */
	public void sync(final AwsSyncListner listner) throws Exception {
		if (isSyncRunning) {
			listner.onSyncError(AwsConstants.SYNC_RUNNING_MESSAGE);
			return;
		}

		if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
			listner.onSyncError(AwsConstants.SYNC_FOLDER_NOT_EXIST);
			isSyncRunning = false;
			return;

		}

		syncInBackground(listner);

	}

	/**
	 * Runs a full two-way sync. It lists both sides, downloads what is missing locally, uploads
	 * what is missing remotely, and reports the remote folder size through onSyncComplete(0,
	 * size).
	 */
	private void syncInBackground(final AwsSyncListner listener) {

		AsyncTask<Void, Integer, Long> listFolderTask = new AsyncTask<Void, Integer, Long>() {

			protected Long doInBackground(Void... params) {
				int totalFilesToUpload = 0;
				int totalFilesToDownload = 0;
				try {
					util.createFolder();
					// The flag is raised on the worker thread, after the task has started, not
					// when sync() is called.
					isSyncRunning = true;
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);

					// The upload list is built first. A local file that getUploadList renames with
					// "(1)" is therefore no longer found at its old path in allFiles when
					// getDownloadList checks it.
					ArrayList<File> filesToUpload = getUploadList(listOfFiles);

					if (filesToUpload != null) {
						totalFilesToUpload = filesToUpload.size();
					}

					ArrayList<FileSummaryData> filesToDownload = getDownloadList(listOfFiles);
					if (filesToDownload != null)
						totalFilesToDownload = filesToDownload.size();

					mTotalFiles = totalFilesToUpload
							+ totalFilesToDownload;
					// Delivered on the UI thread through onProgressUpdate as onFilesToProcess.
					// onSyncProgress and onSyncError, by contrast, are called from this worker
					// thread inside the transfer loops.
					publishProgress(mTotalFiles);
					// Downloads run before uploads, so totalDownloaded already holds the download
					// count when startUploading uses it as its starting offset. For example, 2
					// downloads and 3 uploads give upload progress of 60, 80 and 100.
					if (totalFilesToDownload > 0)
						startDownloading(filesToDownload, listener);

					if (totalFilesToUpload > 0)
						startUploading(filesToUpload, listener);

					long totalSize = getAmazonS3FolderSize();

					// The counters are cleared only on success. On an exception only the flag is
					// cleared.
					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;

					return totalSize;
				} catch (Exception e) {
					Log.e("Error", e.toString());
					isSyncRunning = false;
				}
				return 0L;
			}

			protected void onPostExecute(Long result) {
				listener.onSyncComplete(0, result);
				super.onPostExecute(result);
			};

			@Override
			protected void onProgressUpdate(Integer... values) {
				listener.onFilesToProcess(values[0]);
				super.onProgressUpdate(values);
			}

		};

		listFolderTask.execute();

	}

	/**
	 * Upload-only sync with the same guards as sync().
	 */
	public void syncUpload(final AwsSyncListner listner) throws Exception {
		if (isSyncRunning) {
			listner.onSyncError(AwsConstants.SYNC_RUNNING_MESSAGE);
			return;
		}

		if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
			listner.onSyncError(AwsConstants.SYNC_FOLDER_NOT_EXIST);
			isSyncRunning = false;
			return;

		}

		syncUploadInBackground(listner);

	}

	/**
	 * Uploads local files missing remotely, then deletes the remote non-"SBE" entries that
	 * getUploadList collected in unEncryptedFiles, then reports the remote folder size.
	 */
	private void syncUploadInBackground(final AwsSyncListner listener) {

		AsyncTask<Void, Integer, Long> listFolderTask = new AsyncTask<Void, Integer, Long>() {

			protected Long doInBackground(Void... params) {
				int totalFilesToUpload = 0;

				try {
					util.createFolder();
					isSyncRunning = true;
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);

					ArrayList<File> filesToUpload = getUploadList(listOfFiles);

					if (filesToUpload != null) {
						totalFilesToUpload = filesToUpload.size();
					}

					mTotalFiles = totalFilesToUpload;
					publishProgress(mTotalFiles);

					if (totalFilesToUpload > 0)
						startUploading(filesToUpload, listener);

					// unEncryptedFiles is rebuilt by the getUploadList call above. Its entries are
					// removed only after all uploads have finished.
					if (unEncryptedFiles != null && unEncryptedFiles.size() > 0) {
						startDeletingWithoutListner(unEncryptedFiles);
					}

					long totalSize = getAmazonS3FolderSize();

					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;

					return totalSize;
				} catch (Exception e) {
					Log.e("Error", e.toString());
					// Unlike the other background tasks, this path reports the failure to the
					// listener, from the worker thread, before onPostExecute reports a size of 0.
					listener.onSyncError("Error while Uploading : " + e.toString());
					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;
					return 0L;
				}

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				listener.onFilesToProcess(values[0]);
				super.onProgressUpdate(values);
			}

			protected void onPostExecute(Long result) {
				isSyncRunning = false;
				listener.onSyncComplete(0, result);
				super.onPostExecute(result);
			};

		};

		listFolderTask.execute();

	}

	/**
	 * Download-only sync with the same guards as sync().
	 */
	public void syncDownload(final AwsSyncListner listner) throws Exception {
		if (isSyncRunning) {
			listner.onSyncError(AwsConstants.SYNC_RUNNING_MESSAGE);
			return;
		}

		if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
			listner.onSyncError(AwsConstants.SYNC_FOLDER_NOT_EXIST);
			isSyncRunning = false;
			return;

		}

		syncDownloadInBackground(listner);

	}

	/**
	 * Downloads remote entries missing locally. onSyncComplete receives the bytes that were queued
	 * for download and the remote folder size measured afterwards.
	 */
	private void syncDownloadInBackground(final AwsSyncListner listener) {

		AsyncTask<Void, Integer, Long> listFolderTask = new AsyncTask<Void, Integer, Long>() {
			long totalbucketSize;

			protected Long doInBackground(Void... params) {
				int totalFilesToDownload = 0;
				try {
					util.createFolder();
					isSyncRunning = true;
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();
					createLocalFolder(listOfFiles);

					allFiles = new ArrayList<File>();
					collectAllFiles(file);

					ArrayList<FileSummaryData> filesToDownload = getDownloadList(listOfFiles);

					long totalSizeToDownload = 0;
					for (FileSummaryData fileData : filesToDownload) {
						totalSizeToDownload += fileData.getSummary().getSize();
					}

					if (filesToDownload != null)
						totalFilesToDownload = filesToDownload.size();

					mTotalFiles = totalFilesToDownload;
					publishProgress(mTotalFiles);

					if (totalFilesToDownload > 0)
						startDownloading(filesToDownload, listener);

					totalbucketSize = getAmazonS3FolderSize();

					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;

					return totalSizeToDownload;
				} catch (Exception e) {
					Log.e("Error", e.toString());

					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;
					return 0L;
				}

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				listener.onFilesToProcess(values[0]);
				super.onProgressUpdate(values);
			}

			protected void onPostExecute(Long result) {
				// totalbucketSize stays 0 when the background step threw before measuring it.
				listener.onSyncComplete(result, totalbucketSize);
				super.onPostExecute(result);
			};

		};

		listFolderTask.execute();

	}

	/**
	 * Deletes remote entries that have no exact local counterpart, with the same guards as sync().
	 */
	public void syncDelete(final AwsSyncListner listner) throws Exception {
		if (isSyncRunning) {
			listner.onSyncError(AwsConstants.SYNC_RUNNING_MESSAGE);
			return;
		}

		if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
			listner.onSyncError(AwsConstants.SYNC_FOLDER_NOT_EXIST);
			isSyncRunning = false;
			return;

		}

		deleteSyncInBackground(listner, false);

	}

	/**
	 * isDeleteAll decides the scope. With true, every listed remote entry is deleted. With false,
	 * only the entries chosen by getDeleteList are deleted.
	 */
	private void deleteSyncInBackground(final AwsSyncListner listener,
			final boolean isDeleteAll) {

		AsyncTask<Void, Integer, Long> listFolderTask = new AsyncTask<Void, Integer, Long>() {

			protected Long doInBackground(Void... params) {
				try {
					util.createFolder();
					isSyncRunning = true;
					File file = new File(mSyncFolder);
					if (!file.exists())
						file.mkdir();

					localFolderName = mSyncFolder.substring(
							mSyncFolder.lastIndexOf("/") + 1,
							mSyncFolder.length());

					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();

					allFiles = new ArrayList<File>();
					collectAllFiles(file);

					// getDeleteList needs allFiles and localFolderName, which are both filled
					// above.
					if (!isDeleteAll) {
						listOfFiles = getDeleteList(listOfFiles);
					}

					mTotalFiles = 0;

					if (listOfFiles != null)
						mTotalFiles = listOfFiles.size();
					publishProgress(mTotalFiles);

					if (mTotalFiles > 0)
						startDeleting(listOfFiles, listener);

					long totalSize = getAmazonS3FolderSize();

					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;

					return totalSize;
				} catch (Exception e) {
					Log.e("Error", e.toString());
					isSyncRunning = false;
				}
				return 0L;
			}

			protected void onPostExecute(Long result) {
				listener.onSyncComplete(0, result);
				super.onPostExecute(result);
			};

			@Override
			protected void onProgressUpdate(Integer... values) {
				listener.onFilesToProcess(values[0]);
				super.onProgressUpdate(values);
			}

		};

		listFolderTask.execute();

	}

	/**
	 * Deletes every object under the remote folder without looking at local files. It returns
	 * after the same guards as sync().
	 */
	public void clearCloud(final AwsSyncListner listner) {
		if (isSyncRunning) {
			listner.onSyncError(AwsConstants.SYNC_RUNNING_MESSAGE);
			return;
		}

		if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
			listner.onSyncError(AwsConstants.SYNC_FOLDER_NOT_EXIST);
			isSyncRunning = false;
			return;

		}

		clearCloudInBackground(listner, true);

	}

	/**
	 * allFiles is only emptied here, because the full remote listing is deleted without any
	 * comparison to local files.
	 */
	private void clearCloudInBackground(final AwsSyncListner listener,
			final boolean isDeleteAll) {

		AsyncTask<Void, Integer, Long> listFolderTask = new AsyncTask<Void, Integer, Long>() {

			protected Long doInBackground(Void... params) {
				try {
					util.createFolder();
					isSyncRunning = true;

					// The listing may include folder marker keys, and those are deleted along with
					// the files.
					ArrayList<FileSummaryData> listOfFiles = util
							.getUploadedFiles();

					allFiles = new ArrayList<File>();

					mTotalFiles = 0;

					if (listOfFiles != null)
						mTotalFiles = listOfFiles.size();
					publishProgress(mTotalFiles);

					if (mTotalFiles > 0)
						startDeleting(listOfFiles, listener);

					long totalSize = getAmazonS3FolderSize();

					isSyncRunning = false;
					mTotalFiles = 0;
					totalDownloaded = 0;

					return totalSize;
				} catch (Exception e) {
					Log.e("Error", e.toString());
					isSyncRunning = false;
				}
				return 0L;
			}

			protected void onPostExecute(Long result) {
				listener.onSyncComplete(0, result);
				super.onPostExecute(result);
			};

			@Override
			protected void onProgressUpdate(Integer... values) {
				listener.onFilesToProcess(values[0]);
				super.onProgressUpdate(values);
			}

		};

		listFolderTask.execute();

	}

	/**
	 * Deletes keys one at a time, in list order. The first failure stops the loop and is reported
	 * through onSyncError, so later keys stay in place.
	 */
	private void startDeleting(ArrayList<FileSummaryData> deleteList,
			final AwsSyncListner listner) {
		if (deleteList == null)
			return;
		int currentFile = 0;
		int totalPercent = 0;
		try {
			for (FileSummaryData fileData : deleteList) {
				util.deleteFile(fileData.getSummary().getKey());
				currentFile = currentFile + 1;

				if (currentFile != 0) {
					// Progress counts finished deletions, for example 2 of 4 gives 50. mTotalFiles
					// must already hold the list size, which both callers set before calling this.
					totalPercent = (currentFile * 100) / mTotalFiles;
				} else
					totalPercent = 0;

				listner.onSyncProgress(totalPercent);
			}
		} catch (Exception e) {
			Log.e("startDeleting", "Error : " + e.toString());
			listner.onSyncError("Error while deleting : " + e.toString());
		}

	}

	/**
	 * Same deletion loop as startDeleting, but the listener is not told anything. A failure is
	 * only logged and stops the remaining deletions.
	 */
	private void startDeletingWithoutListner(ArrayList<FileSummaryData> deleteList) {
		if (deleteList == null)
			return;
		int currentFile = 0;
		int totalPercent = 0;
		try {
			for (FileSummaryData fileData : deleteList) {
				util.deleteFile(fileData.getSummary().getKey());
				currentFile = currentFile + 1;

				if (currentFile != 0) {
					totalPercent = (currentFile * 100) / mTotalFiles;
				} else
					totalPercent = 0;

			}
		} catch (Exception e) {
			Log.e("startDeleting", "Error : " + e.toString());
		}

	}

	/**
	 * Uploads the files one after another through a TransferManager created for this call. Each
	 * transfer is waited on before the next one starts.
	 */
	private void startUploading(ArrayList<File> filesToPublish,
			AwsSyncListner listner) {
		try {
			TransferManager tm = new TransferManager(util.getAmazonS3Client());

			Upload upload = null;
			// The count starts at totalDownloaded, so percentages cover downloads and uploads of
			// the same run against one mTotalFiles.
			int currentFile = totalDownloaded;
			int totalPercent = 0;
			for (File createdFile : filesToPublish) {
				int lastPercent = 0;
				String absoluteFilePath = createdFile.getAbsolutePath();

				// The remote key mirrors the local relative path. For example, with remote folder
				// "backup", "/sdcard/Sync/a/b.txt" becomes "backup/a/b.txt".
				String relativefileName = absoluteFilePath.substring(
						absoluteFilePath.indexOf(localFolderName)
								+ localFolderName.length() + 1,
						absoluteFilePath.length());

				String s3FileName = mAmazonFolder + "/" + relativefileName;
				PutObjectRequest putObjectRequest = new PutObjectRequest(
						util.getBucket(), s3FileName, createdFile);

				upload = tm.upload(putObjectRequest);
				currentFile = currentFile + 1;

				// The count was raised before this loop, so the percentage is fixed while one file
				// transfers. It is reported at most once per file, when it differs from 0, because
				// lastPercent starts at 0 for each file.
				while (!upload.isDone()) {
					if (currentFile != 0) {
						totalPercent = (currentFile * 100) / mTotalFiles;
					} else
						totalPercent = 0;

					if (totalPercent != lastPercent) {

						lastPercent = totalPercent;
						listner.onSyncProgress(totalPercent);
					}
				}
				// isDone() is true on failure too: this throws for a failed transfer.
				upload.waitForCompletion();

			}
		} catch (Exception e) {
			Log.e("startUploading", "Error : " + e.toString());
			listner.onSyncError("Error while Uploading : " + e.toString());
		}

	}

	/**
	 * Downloads the remote objects one after another into the sync folder. It renames on collision
	 * and skips any key that would resolve outside the folder.
	 */
	private void startDownloading(ArrayList<FileSummaryData> filesToDownload,
			AwsSyncListner listner) {
		try {
			TransferManager tm = new TransferManager(util.getAmazonS3Client());
			Download download = null;
			// The count is reset here because startUploading continues from it when a full sync
			// uploads afterwards.
			totalDownloaded = 0;
			for (FileSummaryData fileData : filesToDownload) {
				GetObjectRequest getObjectRequest = new GetObjectRequest(
						util.getBucket(), fileData.getSummary().getKey());

				String filePath = fileData.getSummary().getKey();
				// For example, with remote folder "backup", the key "backup/a/b.txt" is stored at
				// mSyncFolder + "/a/b.txt".
				String relativeFilePath = filePath.substring(
						mAmazonFolder.length() + 1, filePath.length());

				File file = new File(mSyncFolder + "/" + relativeFilePath);

				// An existing local file is never written over under its own name. The download
				// goes to the same path with "(1)" appended, for example "b.txt(1)".
				if (file.exists()) {
					file = new File(mSyncFolder + "/" + relativeFilePath
							+ "(1)");
				}

				// The canonical-path check stops keys containing ".." or links from writing
				// outside the sync root. A skipped key does not raise totalDownloaded.
				if (!isInsideSyncFolder(file)) {
					Log.e("startDownloading", "Skipping key outside sync folder : "
							+ filePath);
					continue;
				}

				download = tm.download(getObjectRequest, file);

				totalDownloaded = totalDownloaded + 1;

				int lastPercent = 0;
				int totalPercent = 0;
				while (!download.isDone()) {
					if (totalDownloaded != 0) {
						totalPercent = (totalDownloaded * 100) / mTotalFiles;
					} else
						totalPercent = 0;

					if (totalPercent != lastPercent) {

						lastPercent = totalPercent;
						listner.onSyncProgress(totalPercent);
					}
				}
				download.waitForCompletion();

			}
		} catch (Exception e) {
			// Any exception, including an IOException from the containment check, ends the
			// remaining downloads and is reported through onSyncError without being logged.
			listner.onSyncError("Error while Downloading : " + e.toString());
		}

	}

	/**
	 * Chooses the local files to send. A local file is treated as already uploaded when a remote
	 * "SBE"-prefixed entry has the same stripped base name and the same byte length.
	 */
	private ArrayList<File> getUploadList(
			ArrayList<FileSummaryData> availableFiles) {
		// After collectAllFiles the list always holds at least the root folder, so this null
		// return is reached only when no walk has run.
		if (allFiles == null || allFiles.size() == 0)
			return null;

		ArrayList<File> fileToUpload = new ArrayList<File>();
		// Reset on every call, so the deletions in syncUploadInBackground reflect only the latest
		// comparison.
		unEncryptedFiles = new ArrayList<FileSummaryData>();
		// With nothing on the remote side, every local regular file is queued and no base names
		// are compared.
		if (availableFiles == null || availableFiles.size() <= 0) {
			for (File createdFile : allFiles) {
				if (!createdFile.isFile())
					continue;

				fileToUpload.add(createdFile);
			}
			return fileToUpload;
		}

		for (File createdFile : allFiles) {
			if (!createdFile.isFile())
				continue;

			String absoluteFilePath = createdFile.getAbsolutePath();

			String relativefileName = absoluteFilePath.substring(
					absoluteFilePath.indexOf(localFolderName)
							+ localFolderName.length() + 1,
					absoluteFilePath.length());

			boolean isUploaded = false;

			for (FileSummaryData file : availableFiles) {
				String fileKey = file.getSummary().getKey();
				// Folder markers are never compared with files.
				if (fileKey.endsWith("/"))
					continue;
				String relativeFilePath = fileKey.substring(
						mAmazonFolder.length() + 1, fileKey.length());

				// Base names are compared with the prefixes stripped by getUnformatedFile, so
				// "SBE_photo.jpg" remotely and "photo.jpg" locally count as the same file.
				String localBaseName = getUnformatedFile(relativefileName);
				String remoteBaseName = getUnformatedFile(relativeFilePath);
				if (localBaseName.equals(remoteBaseName)) {
					// The check applies to the whole relative path, so an entry inside a
					// subfolder, such as "sub/SBE_x", never starts with "SBE" and is always
					// collected here.
					if (!relativeFilePath.startsWith("SBE")) {
						unEncryptedFiles.add(file);
						Log.e("tobe dleted", file.getSummary().getKey());
						continue;
					} else {

						// When the names match exactly but the sizes differ, the local file is
						// renamed with a "(1)" suffix, and the renamed file is the one checked and
						// queued below.
						if (relativefileName.equals(relativeFilePath)
								&& createdFile.length() != file.getSummary()
										.getSize()) {

							createdFile.renameTo(new File(createdFile
									.getAbsolutePath() + "(1)"));
							createdFile = new File(createdFile.getAbsolutePath() + "(1)");

						}

						// Only an equal length marks the file as uploaded. For example, a
						// 2048-byte local file matching a 2048-byte remote entry is skipped.
						if (createdFile.length() == file.getSummary().getSize()) {
							isUploaded = true;
							break;
						}
					}
				}
			}
			// A file with no equal-size "SBE" match, or one renamed with "(1)" above, is queued. A
			// file renamed with "(1)" is queued under its new name.
			if (!isUploaded)
				fileToUpload.add(createdFile);
		}

		return fileToUpload;
	}

	/**
	 * Chooses the remote entries to fetch. Each remote file key is compared with the first local
	 * file that has the same stripped base name.
	 */
	private ArrayList<FileSummaryData> getDownloadList(
			ArrayList<FileSummaryData> availableFiles) {
		if (availableFiles == null || availableFiles.size() == 0)
			return null;

		ArrayList<FileSummaryData> downloadFiles = new ArrayList<FileSummaryData>();

		// When there are no local entries, the whole listing is returned unfiltered, folder
		// markers included.
		if (allFiles == null || allFiles.size() <= 0) {
			return availableFiles;
		}

		for (FileSummaryData fileData : availableFiles) {
			String fileKey = fileData.getSummary().getKey();

			if (fileKey.endsWith("/"))
				continue;

			// For example, with remote folder "backup", the key "backup/SBE_x.jpg" gives
			// "SBE_x.jpg".
			String relativeFilePath = fileKey.substring(
					mAmazonFolder.length() + 1, fileKey.length());

			// A remote entry is skipped when the matching local file has the same size, or when
			// the two relative paths differ and the remote path does not start with "SBE". It is
			// also downloaded when no local base name matches at all.
			boolean isUploaded = false;

			for (File file : allFiles) {
				if (!file.isFile())
					continue;

				String absoluteFilePath = file.getAbsolutePath();

				String tmpRelativeFilePath = absoluteFilePath.substring(
						absoluteFilePath.indexOf(localFolderName)
								+ localFolderName.length() + 1,
						absoluteFilePath.length());
				String fileNameLocal = getUnformatedFile(tmpRelativeFilePath);
				String fileNameOnline = getUnformatedFile(relativeFilePath);
				if (fileNameLocal.equals(fileNameOnline)) {

					// the first local file with the same base name decides
					if (file.length() == fileData.getSummary().getSize()) {
						isUploaded = true;
					} else if (!tmpRelativeFilePath.equals(relativeFilePath)
							&& !relativeFilePath.startsWith("SBE")) {
						isUploaded = true;
					}
					break;

				}

			}

			if (!isUploaded)
				downloadFiles.add(fileData);
		}

		return downloadFiles;
	}

	/**
	 * Strips a naming prefix so that local and remote names can be compared. Any exception, for
	 * example on null input, returns the input unchanged.
	 */
	private String getUnformatedFile(String input) {
		try {
			String tempFile = "";
			// For example, "SBE_1234567890123_photo.jpg" loses "SBE_", then 13 digits, then one
			// underscore, which leaves "photo.jpg".
			if (input.length() > 17 && input.startsWith("SBE_")) {
				if (input.startsWith("SBE_"))
					tempFile = input.substring(4, input.length());
				// When characters 4 to 16 are not all digits, the name keeps only the "SBE_"
				// removal made on the line above.
				if (isAllDigits(input.substring(4, 17)))
					tempFile = input.substring(17, input.length());

				if (tempFile.startsWith("_"))
					tempFile = tempFile.substring(1, tempFile.length());
			} else {
				if (input.startsWith("SBE_"))
					tempFile = input.substring(4, input.length());
				else {
					// A name starting with 25 digits drops 27 characters, and one starting with 12
					// digits drops 13. The character right after the digits, such as an
					// underscore, is removed without being checked. For example,
					// "123456789012_a.txt" gives "a.txt".
					if (input.length() > 26
							&& isAllDigits(input.substring(0, 25))) {
						return input.substring(27, input.length());
					} else if (input.length() > 13
							&& isAllDigits(input.substring(0, 12))) {
						return input.substring(13, input.length());
					}
				}
			}
			// An empty result, for example from the input "SBE_" alone, falls back to the
			// unchanged input.
			if (tempFile.length() == 0)
				return input;

			return tempFile;
		} catch (Exception e) {
			return input;
		}

	}

	/**
	 * Returns true for an empty string, because the loop has nothing to reject.
	 */
	private boolean isAllDigits(String s) {
		for (char c : s.toCharArray()) {
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}

	/**
	 * Selects the remote entries that have no exact local counterpart. Files need an identical
	 * relative path and folders need an identical folder path. No base-name stripping or size
	 * check is applied here.
	 */
	private ArrayList<FileSummaryData> getDeleteList(
			ArrayList<FileSummaryData> availableFiles) {
		if (availableFiles == null || availableFiles.size() == 0)
			return null;

		if (allFiles == null || allFiles.size() <= 0) {
			return availableFiles;
		}

		ArrayList<FileSummaryData> fileToDelete = new ArrayList<FileSummaryData>();

		for (FileSummaryData fileData : availableFiles) {

			String fileKey = fileData.getSummary().getKey();

			boolean existsLocally = false;

			// File keys are matched only against local regular files, and folder keys only against
			// local directories.
			if (!fileKey.endsWith("/")) {

				String relativeFilePath = fileKey.substring(
						mAmazonFolder.length() + 1, fileKey.length());

				for (File file : allFiles) {
					if (!file.isFile())
						continue;
					String absoluteFilePath = file.getAbsolutePath();

					String tmpRelativeFilePath = absoluteFilePath.substring(
							absoluteFilePath.indexOf(localFolderName)
									+ localFolderName.length() + 1,
							absoluteFilePath.length());

					// Matching is exact and case-sensitive. For example, a local "a.txt" does not
					// match a remote "SBE_a.txt", so that remote entry is deleted.
					if (relativeFilePath.equals(tmpRelativeFilePath)) {

						existsLocally = true;
						break;
					}
				}
				if (!existsLocally)
					fileToDelete.add(fileData);
			} else {
				// Folder keys drop the remote folder and then the trailing "/". For example, with
				// remote folder "abc", "abc/sub/" becomes "sub". A key that leaves an empty path,
				// the root folder marker, is never deleted.
				String tmpFolderPath = fileKey.substring(
						mAmazonFolder.length() + 1, fileKey.length());

				if (tmpFolderPath.length() > 0)
					tmpFolderPath = tmpFolderPath.substring(0,
							tmpFolderPath.length() - 1);
				else
					continue;

				for (File file : allFiles) {

					if (!file.isDirectory())
						continue;
					String absoluteFilePath = file.getAbsolutePath();

					String tmpRelativeFilePath = absoluteFilePath.substring(
							absoluteFilePath.indexOf(localFolderName)
									+ localFolderName.length() + 1,
							absoluteFilePath.length());
					if (tmpFolderPath.equals(tmpRelativeFilePath)) {
						existsLocally = true;
						break;
					}

				}
				if (!existsLocally)
					fileToDelete.add(fileData);
			}
		}
		return fileToDelete;
	}

	/**
	 * Creates a local directory for every remote folder marker other than the remote root marker
	 * itself.
	 */
	private void createLocalFolder(ArrayList<FileSummaryData> availableFiles) {

		if (availableFiles == null || availableFiles.size() == 0)
			return;

		for (FileSummaryData fileData : availableFiles) {
			String fileKey = fileData.getSummary().getKey();

			if (fileKey.endsWith("/")) {
				// Skips the marker of the remote root folder. It also skips any marker whose path
				// ends with the same folder name.
				if (fileKey.endsWith(mAmazonFolder + "/"))
					continue;
				// The path is cut after the first "/" of the key, not after mAmazonFolder's
				// length. For example, "backup/sub/inner/" gives "sub/inner/".
				String relativeFilePath = fileKey.substring(
						fileKey.indexOf("/") + 1, fileKey.length());
				createDirIfNotExists(relativeFilePath);
			}
		}

	}

	/**
	 * Returns false when the path resolves outside the sync root, when resolving it fails, or when
	 * the directory cannot be created. Returns true when the directory already exists or was just
	 * created.
	 */
	private boolean createDirIfNotExists(String path) {
		boolean ret = true;
		File file = new File(mSyncFolder, path);
		try {
			if (!isInsideSyncFolder(file))
				return false;
		} catch (IOException e) {
			return false;
		}
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * The value reflects the flag as last written by a background task.
	 */
	public boolean isSyncRunning() {
		return isSyncRunning;
	}

	/**
	 * Both paths are made canonical, so ".." segments and symbolic links are resolved before
	 * comparing them.
	 */
	private boolean isInsideSyncFolder(File file) throws IOException {
		String base = new File(mSyncFolder).getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/sdcard/Sync2" from counting as inside
		// "/sdcard/Sync". The root itself counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Depth-first walk that adds each directory before its contents, starting with the root.
	 * dir.listFiles() returns null when a directory cannot be listed.
	 */
	private void collectAllFiles(File dir) {
		if (dir.isFile()) {
			allFiles.add(dir);
		} else {
			allFiles.add(dir);
			File filesList[] = dir.listFiles();
			for (File file : filesList) {
				collectAllFiles(file);
			}
		}
	}

	/**
	 * Sums sizes breadth-first with a work list instead of recursion. A missing file gives 0, and
	 * a plain file gives its own length.
	 */
	public static long getFileSize(final File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		final List<File> dirs = new LinkedList<File>();
		dirs.add(file);
		long result = 0;
		while (!dirs.isEmpty()) {
			final File dir = dirs.remove(0);
			if (!dir.exists())
				continue;
			final File[] listFiles = dir.listFiles();
			if (listFiles == null || listFiles.length == 0)
				continue;
			for (final File child : listFiles) {
				// A directory child adds its own length(), whose value depends on the platform,
				// and is then queued so that its contents are summed as well.
				result += child.length();
				if (child.isDirectory())
					dirs.add(child);
			}
		}
		return result;
	}

}
