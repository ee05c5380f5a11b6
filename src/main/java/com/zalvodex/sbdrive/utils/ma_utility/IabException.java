/*
 * Checked exception that carries an IabResult; every constructor ends in the (IabResult,
 * Exception) one, which uses the result's message as the exception message.
 */
package com.zalvodex.sbdrive.utils.ma_utility;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        // Kept so callers can read the response code and message back through getResult.
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return mResult;
    }
}
