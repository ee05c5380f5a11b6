package com.zalvodex.sbdrive.ma_objects;

import com.zalvodex.sbdrive.R;

import java.util.Locale;

/**
 * Hidden documents: the icon a document row shows for its file type.
 */
public class SecretDocs {

    /**
     * The drawable for a document's extension (pdf, word, excel, powerpoint), or a plain file icon.
     */
    public static int getIconResource(String extension) {
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "pdf":
                return R.drawable.ic_doc_pdf;
            case "doc":
            case "docx":
                return R.drawable.ic_doc_word;
            case "xls":
            case "xlsx":
                return R.drawable.ic_doc_excel;
            case "ppt":
            case "pptx":
                return R.drawable.ic_doc_ppt;
            default:
                return R.drawable.ic_doc_file;
        }
    }
}
