package com.zalvodex.sbdrive.utils.ma_utility;

/**
 * The outcome of an in-app billing call: the billing response code and a message telling it.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
