/*
 * Wraps one Amazon S3 client bound to a bucket and a remote folder, for uploads, deletes,
 * presigned links, folder marker objects, paged listings and a folder size total. The constructor
 * builds the client once from Cognito-cached credentials and a tuned configuration. Every other
 * method goes through that client and reads mBucket and mAmazonFolder at call time, so the setters
 * change where later calls act. Listings wrap each object summary in FileSummaryData for filtering
 * by subfolder.
 */
package com.zalvodex.awssyncex;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AmazonUtility {

    Context mContext;
    private AmazonS3Client s3Client;
    private String accessKey;
    private String secretKey;
    /**
     * mBucket is the target of every call without a bucket argument; mAmazonFolder is the key
     * prefix for listings and folder creation, kept without a trailing slash because methods
     * append FOLDER_SUFFIX themselves.
     */
    private String mBucket, mSyncFolder, mAmazonFolder;
    /**
     * Appended to a name to make a key that reads as a folder, e.g. "photos" becomes "photos/".
     */
    private static final String FOLDER_SUFFIX = "/";
    private AWSCredentials mCredentials;


    public AmazonUtility(String bucket, String sync_folder, String amazon_folder, Context ctx) {
        mContext = ctx;
        mBucket = bucket;
        mSyncFolder = sync_folder;
        mAmazonFolder = amazon_folder;


        // Up to 8 parallel connections, 10 second connect and socket timeouts, and up to 10
        // retries of a failed request.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxConnections(8);
        clientConfiguration.setSocketTimeout(10 * 1000);
        clientConfiguration.setConnectionTimeout(10 * 1000);
        clientConfiguration.setMaxErrorRetry(10);


        // Credentials come from a Cognito identity pool and are cached by the provider, so no
        // access or secret key is handed to the client.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                mContext.getApplicationContext(), // get the context for the application
                "us-east-1:00000000-0000-0000-0000-000000000000",    // Identity Pool ID
                Regions.US_EAST_1           // Region of the identity pool
        );

        s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
    }

    public String getAccesskey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;

    }

    public String getBucket() {
        return mBucket;
    }

    public void setBucket(String bucket) {
        this.mBucket = bucket;
    }

    public String getSyncFolder() {
        return mSyncFolder;
    }

    public void setSyncFolder(String sync_folder) {
        this.mSyncFolder = sync_folder;
    }

    public String getAmazonFolder() {
        return mAmazonFolder;
    }

    public void setAmazonFolder(String amazon_folder) {
        this.mAmazonFolder = amazon_folder;
    }

    /**
     * Service errors reach the caller.
     */
    public void deleteFile(String key) throws AmazonServiceException {
        s3Client.deleteObject(new DeleteObjectRequest(mBucket, key));
    }

    public AmazonS3Client getAmazonS3Client() {
        return this.s3Client;
    }

    public AWSCredentials getAWSCredentials() {
        return this.mCredentials;
    }


    /**
     * Stores the file under its bare file name at the bucket root, with no folder prefix; logs and
     * returns false on any failure, true otherwise.
     */
    public boolean uploadImage(File uploadFile) {

        ObjectMetadata om = new ObjectMetadata();

        om.setContentType("Image");
        // File.length() is 0 for an empty or missing file, and then no content length is set.
        long length = uploadFile.length();
        if (length != 0)
            om.setContentLength(length);

        try {
            // The bucket is requested before every upload, and an error from that call also ends
            // in false.
            s3Client.createBucket(mBucket);
            // try-with-resources closes the file stream even when putObject throws.
            try (InputStream uploadStream = new FileInputStream(uploadFile)) {
                PutObjectRequest por = new PutObjectRequest(mBucket, uploadFile.getName(), uploadStream, om);
                s3Client.putObject(por);
            }
        } catch (Exception exception) {
            Log.e("from s3 error", exception.toString());
            exception.getMessage();
            return false;
        }

        return true;

    }


    /**
     * Builds a presigned link for key in the current bucket; the override makes the response carry
     * Content-Type image/jpeg whatever type was stored. No expiration is set, so the SDK default
     * applies.
     */
    public URL getAmazonUrl(String key) {

        URL url = null;
        // ... Generate a presigned URL for S3 object `key`.
        ResponseHeaderOverrides override = new ResponseHeaderOverrides();
        override.setContentType("image/jpeg");

        GeneratePresignedUrlRequest urlRequest =
                new GeneratePresignedUrlRequest(mBucket, key);
        urlRequest.setResponseHeaders(override);
        url = s3Client.generatePresignedUrl(urlRequest);

        return url;
    }


    public void creataBucket(String bucket) {
        s3Client.createBucket(bucket);
    }

    public void creataBucket() {
        s3Client.createBucket(mBucket);
    }

    /**
     * Text after the last slash: "photos/Images/a.jpg" gives "a.jpg"; with no slash lastIndexOf is
     * -1, so the whole string is returned.
     */
    public static String getFileName(String amazon_path) {
        return amazon_path.substring(amazon_path.lastIndexOf("/") + 1);
    }


    public boolean createFolder() {
        return createFolder(mAmazonFolder, mBucket);
    }

    /**
     * Writes an empty object whose key ends in "/", which listings show as a folder; "photos"
     * gives key "photos/". Null or empty folder returns false before any request, and any
     * exception is logged and returns false.
     */
    public boolean createFolder(String folder, String bucket) {
        try {

            if (folder == null || folder.length() == 0)
                return false;
            ObjectMetadata om = new ObjectMetadata();
            om.setContentLength(0);
            InputStream ins = new ByteArrayInputStream(new byte[0]);
            s3Client.createBucket(bucket);
            PutObjectRequest por = new PutObjectRequest(bucket, folder + FOLDER_SUFFIX, ins, om);
            s3Client.putObject(por);

        } catch (Exception exception) {
            Log.e("Error", exception.toString());
            return false;
        }
        return true;
    }

    /**
     * Creates four empty markers, e.g. "photos/Audio/", "photos/Video/", "photos/Images/" and
     * "photos/Documents/". Nothing is caught here, so a failed put propagates and the puts after
     * it are not attempted.
     */
    public boolean createMediaFolder(String folder, String bucket) {
        if (folder == null || folder.length() == 0) return false;

        ObjectMetadata om = new ObjectMetadata();
        om.setContentLength(0);
        InputStream ins = new ByteArrayInputStream(new byte[0]);
        s3Client.createBucket(bucket);
        PutObjectRequest por_audio = new PutObjectRequest(bucket, folder + FOLDER_SUFFIX + "Audio/", ins, om);
        PutObjectRequest por_video = new PutObjectRequest(bucket, folder + FOLDER_SUFFIX + "Video/", ins, om);
        PutObjectRequest por_image = new PutObjectRequest(bucket, folder + FOLDER_SUFFIX + "Images/", ins, om);
        PutObjectRequest por_documents = new PutObjectRequest(bucket, folder + FOLDER_SUFFIX + "Documents/", ins, om);
        s3Client.putObject(por_audio);
        s3Client.putObject(por_video);
        s3Client.putObject(por_image);
        s3Client.putObject(por_documents);

        return true;

    }


    /**
     * Collects every key under mAmazonFolder + "/" across all pages, folder marker keys included.
     */
    public ArrayList<FileSummaryData> getUploadedFiles() {
        ArrayList<FileSummaryData> list = new ArrayList<>();

        try {
            ObjectListing objectListing = getAmazonS3Client().listObjects(mBucket, mAmazonFolder + FOLDER_SUFFIX);

            do {

                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {

                    String folder = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/"))
                            .trim().replaceAll("[\n\r]", "").replace("", "");
                    list.add(new FileSummaryData(objectSummary));


                }

                // Each listing call returns one page; while isTruncated is true,
                // listNextBatchOfObjects resumes after the previous page's last key until the
                // listing ends.
                if (!objectListing.isTruncated())
                    break;
                objectListing = getAmazonS3Client().listNextBatchOfObjects(objectListing);

            } while (true);
        } catch (Exception e) {
            // A failed request is passed on, so a partial list is never taken for the whole folder.
            throw e;
        }


        return list;
    }


    /**
     * Same paged walk as getUploadedFiles, keeping only files whose name does not start with
     * "SBE": "photos/Images/a.jpg" is kept, while "photos/Images/SBEa.jpg" and the marker
     * "photos/Images/" are dropped.
     */
    public ArrayList<FileSummaryData> getUnEncryptedFileList() {

        ArrayList<FileSummaryData> list = new ArrayList<>();

        try {
            ObjectListing objectListing = getAmazonS3Client().listObjects(mBucket, mAmazonFolder + FOLDER_SUFFIX);

            do {

                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {

                    String folder = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/"))
                            .trim().replaceAll("[\n\r]", "").replace("", "");

                    // Keys ending in "/" are folder markers, such as those from createFolder, not
                    // files.
                    if (!objectSummary.getKey().endsWith("/")) {
                        String filePath = objectSummary.getKey();
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                        if (!fileName.startsWith("SBE")) {
                            FileSummaryData fileSummaryData = new FileSummaryData(objectSummary);
                            list.add(fileSummaryData);
                        }
                    }


                }

                if (!objectListing.isTruncated())
                    break;
                objectListing = getAmazonS3Client().listNextBatchOfObjects(objectListing);

            } while (true);
        } catch (Exception e) {
            // A failed request is passed on, so a partial list is never taken for the whole folder.
            throw e;
        }

        return list;
    }


    /**
     * Sums sizes of keys whose text before the first slash equals mAmazonFolder. The prefix has no
     * trailing slash, so "photos" also lists "photos2/b.jpg", whose segment "photos2" fails the
     * match. Any failure is logged and yields 0, not a partial sum.
     */
    public long getAmazonFolderSize() {

        long totalSize = 0;
        try {
            Log.e("folder", mAmazonFolder);
            ObjectListing objectListing = getAmazonS3Client().listObjects(mBucket, mAmazonFolder);

            do {

                for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                    String folder = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/"))
                            .trim().replaceAll("[\n\r]", "").replace("", "");

                    // At the first non-matching key the for loop stops and the rest of that page
                    // is skipped; paging still continues while the listing is truncated.
                    if (folder.equals(mAmazonFolder))
                        totalSize += objectSummary.getSize();
                    else
                        break;


                }

                if (!objectListing.isTruncated())
                    break;
                objectListing = getAmazonS3Client().listNextBatchOfObjects(objectListing);

            } while (true);
        } catch (Exception exc) {
            Log.e("Error", exc.toString());
            totalSize = 0;
        }

        return totalSize;
    }

}
