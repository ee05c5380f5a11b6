/*
 * Shows a titled detail page in a WebView. The title passed in the launching intent picks which
 * remote page to fetch, a background task downloads that page's HTML, and the WebView renders it
 * while a progress bar tracks loading. onCreate applies the saved language, reads the title, and
 * wires the action bar and WebView. It starts the fetch only when the device is online; otherwise
 * it shows a toast and closes. The banner ad slot is hidden for premium users and filled from
 * Unity Ads for others when a banner is ready.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.HttpPostClient;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

public class MyAccountDetailWebActivity extends AppCompatActivity {

    private ActionBar driveActionBar;
    ProgressBar driveProgressBar;
    WebView driveTextDetail;
    /**
     * Title from the intent extra "title", used both as the action bar title and as the key that
     * selects the URL. It stays null when the intent carries no extras.
     */
    String strType;
    public LinearLayout drive_layout_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView so the inflated layout and later
            // getString lookups use the chosen language.
            setDriveLocale();
            setContentView(R.layout.dialog_alert_api_result);
            // The ad container must be assigned here, before the premium check below and
            // setDriveUnityAds use it.
            drive_layout_ad = findViewById(R.id.layout_ad_ms);
            readDriveExtras();
            initGlobals();

            if (UtilityFun.isUserPremium(this)) {
                drive_layout_ad.setVisibility(View.GONE);
            } else {
                setDriveUnityAds();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Applies the saved "language" preference as the default locale and the resources
     * configuration. When no language is saved, it stores the device's current language instead,
     * so later reads of the preference, such as the langCode in request URLs, find a value. Any
     * exception is swallowed and the device locale stays in effect.
     */
    private void setDriveLocale() {
        try {
            String languageToLoad = PreferenceAppManager.getStringPref("language", this);
            if (languageToLoad != null && languageToLoad.length() > 0) {
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        }catch (Exception ex)
        {

        }
    }

    private void readDriveExtras() {
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            this.strType = getIntent().getExtras().getString("title");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initGlobals reports android.R.id.home, and finishing returns to
        // the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Depends on readDriveExtras having run first, because strType supplies both the action bar
     * title and the page selector passed to the fetch task.
     */
    private void initGlobals() {
        this.driveActionBar = getSupportActionBar();
        this.driveActionBar.setTitle(strType);
        this.driveActionBar.setDisplayHomeAsUpEnabled(true);
        this.driveTextDetail = findViewById(R.id.webview_result_dg);
        this.driveProgressBar = findViewById(R.id.progressBarData);
        this.driveTextDetail.setWebChromeClient(new MyWebChromeClient());
        this.driveTextDetail.setWebViewClient(new webDriveClient());
        // Lets the fetched HTML run its scripts and use DOM storage.
        this.driveTextDetail.getSettings().setJavaScriptEnabled(true);
        this.driveTextDetail.getSettings().setDomStorageEnabled(true);
        // Consume move events so the page cannot be scrolled by dragging
        this.driveTextDetail.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for every other action lets taps through, so links in the page
                // stay clickable.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        if (UtilityFun.isOnline(this)) {
            // Runs on the thread-pool executor rather than the serial default, so the task is not
            // queued behind other AsyncTasks. The return skips the offline toast and finish.
            new showDriveDetail(this.strType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        Toast.makeText(this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Builds the request URL from the title on a background thread, fetches the page through
     * HttpPostClient, and hands the HTML to the WebView on the UI thread. The varargs params are
     * ignored because the selector comes from the constructor.
     */
    class showDriveDetail extends AsyncTask<String, Integer, String> {
        String type;

        showDriveDetail(String type) {
            this.type = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String str = "";
            // Normally set, because setDriveLocale stores the device language when no preference
            // exists.
            String lang = PreferenceAppManager.getStringPref("language", MyAccountDetailWebActivity.this);
            try {
                // Titles are compared with localized string resources, ignoring case, so the match
                // works in whichever language is active. The first match wins, and a title that
                // matches none leaves str empty. For example, a title equal to the how_to_unsub
                // string builds the unsubscribe URL from the billing channel, subscribed number,
                // language, flow name and package name.
                if (type.equalsIgnoreCase(getString(R.string.how_to_unsub))) {
                    str = "https://cdn-one.example/API/InAppWAP/Uns/?bcid=" + UtilityFun.getBillingChannelId(MyAccountDetailWebActivity.this)
                            + "&MSISDN=" + UtilityFun.getSubscribePhoneNumber(MyAccountDetailWebActivity.this)
                            + "&langCode=" + lang
                            + "&flowName=" + UtilityFun.getFlowName(MyAccountDetailWebActivity.this)
                            + "&packageName=" + UtilityFun.getPackageName(MyAccountDetailWebActivity.this);
                } else {
                    if (type.equalsIgnoreCase(getString(R.string.show_my_account))) {
                        str = "https://cdn-one.example/API/InAppWAP/MAD/?bcid=" + UtilityFun.getBillingChannelId(MyAccountDetailWebActivity.this)
                                + "&MSISDN=" + UtilityFun.getSubscribePhoneNumber(MyAccountDetailWebActivity.this)
                                + "&langCode=" + lang
                                + "&flowName=" + UtilityFun.getFlowName(MyAccountDetailWebActivity.this)
                                + "&packageName=" + UtilityFun.getPackageName(MyAccountDetailWebActivity.this);
                    } else {
                        if (type.equalsIgnoreCase(getString(R.string.terms_of_use))) {
                            // The terms and privacy pages are keyed by country and service id
                            // instead of subscriber fields.
                            str = "https://cdn-one.example/TermsAndConditions/Default.aspx"
                                    + "?country=" + UtilityFun.getCountry(MyAccountDetailWebActivity.this)
                                    + "&serviceid=" + UtilityFun.getServiceId(MyAccountDetailWebActivity.this)
                                    + "&langcode=" + lang;
                        } else {
                            if (type.equalsIgnoreCase(getString(R.string.privacy_policy))) {
                                str = "https://cdn-one.example/PrivacyPolicy/Default.aspx"
                                        + "?country=" + UtilityFun.getCountry(MyAccountDetailWebActivity.this)
                                        + "&serviceid=" + UtilityFun.getServiceId(MyAccountDetailWebActivity.this)
                                        + "&langcode=" + lang;
                            } else {
                                if (type.equalsIgnoreCase(getString(R.string.faq))) {
                                    // The FAQ request uses a fixed package id and platform and
                                    // adds the device and advertising identifiers, both phone
                                    // numbers, the flow name and the device model.
                                    str = "https://cdn-two.example/SecretBox/Apis/FAQ" + "?apisource=0"
                                            + "&packageid=com.zalvodex.sbdrive" + "&platformId=1"
                                            + "&deviceId=" + UtilityFun.getDeviceIdFromDevice(MyAccountDetailWebActivity.this)
                                            + "&gpsAdid=" + UtilityFun.getAdvertisingID(MyAccountDetailWebActivity.this)
                                            + "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(MyAccountDetailWebActivity.this)
                                            + "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(MyAccountDetailWebActivity.this)
                                            + "&flowName=" + UtilityFun.getFlowName(MyAccountDetailWebActivity.this)
                                            + "&model=" + UtilityFun.getModel();
                                }
                            }
                        }
                    }
                }
                AppLogs.e("detail", "url: " + str);
            }catch (Exception ex)
            {

            }

            // Runs even when building the URL threw an exception, using whatever str held at that
            // point.
            return HttpPostClient.SendHttpURL(str);
        }

        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    AppLogs.e("Detail", "result :" + result.toString());
                    // The page is loaded as data with an empty base URL, so relative links have no
                    // server address to resolve against. A null result leaves the WebView blank.
                    driveTextDetail.loadDataWithBaseURL("", result, "text/html", "utf-8", "");
                }
                super.onPostExecute(result);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            // Shown again on every progress update, including for pages reached by link, and
            // hidden only by onPageFinished.
            MyAccountDetailWebActivity.this.driveProgressBar.setVisibility(View.VISIBLE);
            MyAccountDetailWebActivity.this.driveProgressBar.setProgress(newProgress);
        }
    }

    public class webDriveClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps navigation inside this WebView instead of handing links to an external
            // browser; returning true marks the URL as handled.
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MyAccountDetailWebActivity.this.driveProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rechecks premium status so it can be called on its own. The banner is shown only if Unity
     * Ads reports the banner placement ready at this moment; otherwise the slot collapses, and
     * nothing in this class tries again later.
     */
    public void setDriveUnityAds() {

        if (UtilityFun.isUserPremium(this)) {
            drive_layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                drive_layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(drive_layout_ad, this);

            } else {
                drive_layout_ad.setVisibility(View.GONE);
            }
        }
    }
}
