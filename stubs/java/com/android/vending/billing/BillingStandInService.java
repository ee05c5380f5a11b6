// Stand-in for the Play Store's in-app billing service (IInAppBillingService version 3, bound with the action
// com.android.vending.billing.InAppBillingService.BIND in package com.android.vending), a host this machine lacks.
// The start command and the tests register it with Robolectric for that bind intent. It keeps the device's Play
// account: the subscriptions it holds (none) and its means of payment (none), so it answers unpaid and a buy attempt
// ends cancelled, without a purchase. Play's purchase screen, the buy intent's target, is the host's to show: it
// hands the buy intent to purchase() and returns the outcome to the app.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingStandInService extends Service {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String PACKAGE = "com.android.vending";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** The subscriptions (SKUs) the Play account holds. */
    public final ArrayList<String> subscriptions = new ArrayList<>();
    /** The Play account's means of payment: none on this device. */
    public Payment payment;

    public interface Payment {
        boolean pay(String sku);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle purchases = new Bundle();
            purchases.putInt("RESPONSE_CODE", RESULT_OK);
            purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(subscriptions));
            return purchases;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle buy = new Bundle();
            if (subscriptions.contains(sku)) {
                buy.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return buy;
            }
            Intent screen = new Intent(ACTION_PURCHASE).setPackage(PACKAGE).putExtra("sku", sku);
            buy.putInt("RESPONSE_CODE", RESULT_OK);
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandInService.this, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return buy;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** What Play's purchase screen ends with: paid, the account holds the subscription; else cancelled. */
    public Instrumentation.ActivityResult purchase(Intent screen) {
        String sku = screen.getStringExtra("sku");
        if (payment == null || !payment.pay(sku)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
        }
        subscriptions.add(sku);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseState\":0}"));
    }
}
