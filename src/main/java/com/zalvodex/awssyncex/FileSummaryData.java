/*
 * Wraps one S3ObjectSummary and derives folder, file name and extension from its key by slash and
 * dot positions. The static helpers filter a list, such as one from AmazonUtility, to the items
 * whose getFolder value equals Images, Audios or Videos exactly.
 */
package com.zalvodex.awssyncex;

import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.ArrayList;

public class FileSummaryData {
    private S3ObjectSummary summary;

    public static final String FOLDER_IMAGE = "Images";
    public static final String FOLDER_AUDIO = "Audios";
    public static final String FOLDER_VIDEO = "Videos";


    public FileSummaryData(S3ObjectSummary summary) {
        this.summary = summary;
    }


    public S3ObjectSummary getSummary() {
        return summary;
    }

    public void setSummary(S3ObjectSummary summary) {
        this.summary = summary;
    }


    /**
     * Text between the first and last slash; "root/Images/a.jpg" gives "Images", and a key with
     * one slash or none, such as "root/a.jpg" or "root/", gives "".
     */
    public String getFolder() {

        String filePath = summary.getKey();
        int start = filePath.indexOf('/', 0) + 1;
        return filePath.substring(start, Math.max(start, filePath.lastIndexOf('/')));
    }

    /**
     * Text after the last slash, e.g. "root/Images/a.jpg" gives "a.jpg"; a key with no slash is
     * returned whole.
     */
    public String getFileName() {

        String filePath = summary.getKey();
        return "" + filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
    }

    /**
     * Text after the last dot: "root/a.tar.gz" gives "gz"; with no dot lastIndexOf is -1, so the
     * whole key comes back, e.g. "root/readme".
     */
    public String getFileExtension() {

        String filePath = summary.getKey();
        return "" + filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length());
    }



    public static ArrayList<FileSummaryData> getImagesList(ArrayList<FileSummaryData> summaries) {
        return getFolderItems(summaries, FOLDER_IMAGE);
    }

    public static ArrayList<FileSummaryData> getAudiosList(ArrayList<FileSummaryData> summaries) {
        return getFolderItems(summaries, FOLDER_AUDIO);
    }

    public static ArrayList<FileSummaryData> getVideosList(ArrayList<FileSummaryData> summaries) {
        return getFolderItems(summaries, FOLDER_VIDEO);
    }


    /**
     * Keeps items whose getFolder equals folder exactly, so "root/x/Images/a.jpg" (folder
     * "x/Images") is left out; null or empty input gives a new empty list.
     */
    private static ArrayList<FileSummaryData> getFolderItems(ArrayList<FileSummaryData> summaries, String folder) {
        ArrayList<FileSummaryData> result = new ArrayList<>();

        if (summaries != null && summaries.size() > 0) {
            for (FileSummaryData fileData : summaries) {

                if (fileData.getFolder().equals(folder)) {
                    result.add(fileData);
                }
            }
        }
        return result;
    }


}
