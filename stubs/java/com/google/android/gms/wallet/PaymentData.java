// Stand-in for Google Pay's PaymentData (a billing service, not rebuilt here): it carries no transaction id.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent intent) {
        return intent == null ? null : new PaymentData();
    }

    public String getGoogleTransactionId() {
        return null;
    }
}
