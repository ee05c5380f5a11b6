/*
 * Runs an in-app browser screen. The user types an address or search text, and pressing the
 * keyboard's Go action configures the web view, attaches a chrome client for fullscreen video and
 * a download handler, and then loads the page. Text without an http or https prefix becomes a
 * Google search URL. The inner WebViewClient keeps every navigation inside the same view and
 * switches the progress bar and the refresh and clear buttons. The back key steps through web
 * history first, and leaving the screen through up or back sets the main activity's isMsOpen flag
 * to true. A banner ad row is shown only to non-premium users, and only when a Unity banner is
 * ready.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.DownloadManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.OnMsWebViewClickInterface;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.zalvodex.sbdrive.utils.ma_utils.VidEnabledWebChromeClient;
import com.zalvodex.sbdrive.utils.ma_utils.VidEnabledWebView;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

public class GetSDriveSecretBrowsingActivity extends AppCompatActivity implements OnMsWebViewClickInterface {

    private static final String STR_TAG = "HiddenBrowsingActivity";
    /**
     * Set to true by onPageFinished after a page has finished loading.
     */
    private boolean isWebViewLoaded = false;
    private RelativeLayout relLayAction;
    private ActionBar msActionBar;
    private EditText edtTextUrl;
    private ImageView imgVRefresh;
    private ImageView imgVResetUrl;
    private ImageView msImgEmptyState;
    /**
     * Holds the last address built on a Go press. If Go is pressed with an empty field, this field
     * keeps its earlier value, so that earlier address is loaded again.
     */
    private String msStrAddress;
    private VidEnabledWebView vidEnabledWebView;
    /**
     * Rebuilt on each Go press while the device is online. Offline, whatever this field already
     * holds is attached to the web view instead, which is null before the first online Go press.
     */
    private VidEnabledWebChromeClient enabledWebChromeClient;
    private ProgressBar pageProgressBar;
    private RelativeLayout relLayHeader;
    private LinearLayout layout_ad_ms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before the title is set and before setContentView, so both the
        // title string and the inflated layout resolve in the chosen language.
        super.onCreate(savedInstanceState);
        try {
            setMsLocale();
            // ActionBar
            try {
                // Two steps here, the title and the up arrow, have their own catch block, so a
                // missing action bar still lets the layout inflate and the views get wired.
                msActionBar = getSupportActionBar();
                getSupportActionBar().setTitle(getString(R.string.browsing_menu));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setContentView(R.layout.activity_secret_browsing_ms);
            initMsViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "language" preference. A non-empty code such as "fr" becomes the default Locale
     * and is written into the base context's resource configuration. When the preference is absent
     * or empty, the device's current language is stored, so later launches take the first branch
     * with that code.
     */
    private void setMsLocale() {
        try {
            String msLanguage = PreferenceAppManager.getStringPref("language", this);
            if (msLanguage != null && msLanguage.length() > 0) {
                Locale locale = new Locale(msLanguage);
                Locale.setDefault(locale);
                Configuration msConfig = new Configuration();
                msConfig.locale = locale;
                getBaseContext().getResources().updateConfiguration(msConfig,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Premium users never see the banner row. For other users the row is shown and filled only if
     * UnityAds reports the banner id as ready at the moment of this call. Otherwise the row is
     * collapsed with GONE so it takes no space.
     */
    public void setMsUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            layout_ad_ms.setVisibility(View.GONE);
        } else {
            boolean bool = UnityAds.isReady(UnityAdsUtility.bannerId);
            if (bool) {
                layout_ad_ms.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(layout_ad_ms, this);
            } else {
                layout_ad_ms.setVisibility(View.GONE);
            }
        }
    }

    // Close this screen when the up button is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The flag is set before finish() so the main activity can read it once this screen
            // closes. The item is still passed to super, and super's result is returned.
            DriveMainApplicationActivity.isMsOpen = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initMsViews() {
        try {
            relLayHeader = findViewById(R.id.rel_lay_header);
            vidEnabledWebView = findViewById(R.id.webview_url);
            edtTextUrl = findViewById(R.id.edt_url);
            imgVRefresh = findViewById(R.id.imgV_refresh);
            imgVResetUrl = findViewById(R.id.imgV_reset_url);
            msImgEmptyState = findViewById(R.id.imgV_empty_state);
            relLayAction = findViewById(R.id.rel_layout_action);
            layout_ad_ms = findViewById(R.id.layout_ad_ms);

            // The progress bar starts hidden. Only the page callbacks in WebViewMsClient show and
            // hide it.
            pageProgressBar = findViewById(R.id.progressBar_one);
            pageProgressBar.setVisibility(View.GONE);

            if (UtilityFun.isUserPremium(GetSDriveSecretBrowsingActivity.this)) {
                layout_ad_ms.setVisibility(View.GONE);
            } else {
                setMsUnityAds();
            }
            // Only afterTextChanged does anything here. The text is trimmed first, so input of
            // only spaces counts as empty and hides the whole action row.
            edtTextUrl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (edtTextUrl.getText().toString().trim().length() > 0) {
                            relLayAction.setVisibility(View.VISIBLE);
                            // While the user is typing, the refresh icon is hidden with INVISIBLE,
                            // so it keeps its space, and the clear icon is shown in the same row.
                            imgVRefresh.setVisibility(View.INVISIBLE);
                            imgVResetUrl.setVisibility(View.VISIBLE);
                        } else {
                            relLayAction.setVisibility(View.GONE);
                            imgVRefresh.setVisibility(View.INVISIBLE);
                            imgVResetUrl.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        AppLogs.e(STR_TAG, "onEditorAction: " + e.toString());
                    }
                }
            });

            // Only IME_ACTION_GO is handled. The listener returns false for every action, so the
            // event is never consumed here.
            edtTextUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    AppLogs.e(STR_TAG, "onEditorAction");

                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        try {
                            String url = edtTextUrl.getText().toString().trim();
                            // A non-empty entry replaces msStrAddress. An empty entry leaves it as
                            // it was.
                            if (!url.isEmpty()) {
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    msStrAddress = "https://www.google.com/search?q=" + Uri.encode(edtTextUrl.getText().toString());
                                } else
                                    msStrAddress = url;
                            }
                            // These cookie and WebSettings calls run again on every Go press,
                            // before the clients are attached and the page is loaded. JavaScript,
                            // DOM storage, zoom without on-screen buttons and multiple windows are
                            // turned on for every page.
                            CookieManager.getInstance().setAcceptCookie(true);

                            vidEnabledWebView.getSettings().setJavaScriptEnabled(true);
                            vidEnabledWebView.getSettings().setUseWideViewPort(true);
                            vidEnabledWebView.getSettings().setLoadWithOverviewMode(true);
                            vidEnabledWebView.getSettings().setDomStorageEnabled(true);
                            vidEnabledWebView.getSettings().setBuiltInZoomControls(true);
                            vidEnabledWebView.getSettings().setDisplayZoomControls(false);
                            vidEnabledWebView.getSettings().setSupportMultipleWindows(true);
                            vidEnabledWebView.getSettings().setAllowFileAccess(true);
                            vidEnabledWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                            vidEnabledWebView.getSettings().setSupportZoom(true);
                            vidEnabledWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

                            if (UtilityFun.isOnline(GetSDriveSecretBrowsingActivity.this)) {
                                // Video Full Screen
                                View nonVideoLayout = findViewById(R.id.nonVideo_rel_lay);
                                ViewGroup videoLayout = findViewById(R.id.video_rel_lay);

                                // The inflated videoView is handed to the chrome client along with
                                // both layouts and the web view. Fullscreen video swaps between
                                // the nonVideo and video containers, and the callback below
                                // adjusts the window to match.
                                View videoView = getLayoutInflater().inflate(R.layout.raw_video_viewer_layout_new, null);
                                // onProgressChanged is overridden with an empty body, so page
                                // progress is shown only through the WebViewClient's start and
                                // finish callbacks.
                                enabledWebChromeClient = new VidEnabledWebChromeClient(nonVideoLayout, videoLayout, videoView, vidEnabledWebView) {

                                    @Override
                                    public void onProgressChanged(WebView view, int progress) {
                                    }
                                };
                                enabledWebChromeClient.setOnToggledFullscreen(new VidEnabledWebChromeClient.ToggledFullscreenCallback() {
                                    @SuppressWarnings("all")
                                    public void toggledFullscreen(boolean fullScreen) {
                                        try {
                                            if (fullScreen) {
                                                // System bars are hidden before the action bar and
                                                // header, and the orientation is locked to
                                                // landscape until full screen ends.
                                                hideSystemUI();
                                                getSupportActionBar().hide();
                                                relLayHeader.setVisibility(View.GONE);
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                                                WindowManager.LayoutParams attrs = getWindow()
                                                        .getAttributes();
                                                // FLAG_FULLSCREEN hides the status bar at the window
                                                // level, and FLAG_KEEP_SCREEN_ON stops the display
                                                // from sleeping during playback. The flags are ORed
                                                // in, so other window flags are kept.
                                                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                                getWindow().setAttributes(attrs);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                    // LOW_PROFILE is ORed onto the immersive flags that
                                                    // hideSystemUI just set, so those flags are not
                                                    // replaced.
                                                    getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                                }
                                            } else {
                                                getSupportActionBar().show();
                                                // Leaving fullscreen releases the landscape lock so
                                                // the device orientation applies again.
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                showSystemUI();
                                                relLayHeader.setVisibility(RelativeLayout.VISIBLE);
                                                WindowManager.LayoutParams attrs = getWindow()
                                                        .getAttributes();
                                                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                                getWindow().setAttributes(attrs);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                    // Setting SYSTEM_UI_FLAG_VISIBLE replaces the layout
                                                    // flags that showSystemUI set a few lines earlier,
                                                    // so the decor view ends with no system UI flags at
                                                    // all.
                                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                                }
                                            }

                                        } catch (Exception e) {
                                            AppLogs.e(STR_TAG, "onEditorAction" + e.toString());
                                        }
                                    }
                                });
                            }
                            // setWebChromeClient and the later calls run whether or not the device
                            // is online, so the WebViewClient and the download listener are
                            // attached either way.
                            vidEnabledWebView.setWebChromeClient(enabledWebChromeClient);
                            //set the Web Client
                            vidEnabledWebView.setWebViewClient(new WebViewMsClient());

                            vidEnabledWebView.setDownloadListener(new DownloadListener() {
                                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                    try {
                                        // The download is handed to the system DownloadManager.
                                        // The WebView's cookies for this URL and its user agent
                                        // are copied onto the request, so the server sees the same
                                        // session as the page.
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                                        request.setMimeType(mimetype);
                                        String cookies = CookieManager.getInstance().getCookie(url);
                                        request.addRequestHeader("cookie", cookies);
                                        request.addRequestHeader("User-Agent", userAgent);
                                        request.setDescription("Downloading file...");
                                        // The file name is guessed from the URL, the
                                        // Content-Disposition header and the MIME type. The same
                                        // guessed name is used for the title and for the file in
                                        // the public Downloads directory.
                                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                                        request.allowScanningByMediaScanner();
                                        // VISIBLE_NOTIFY_COMPLETED keeps the notification on
                                        // screen while the download runs and after it finishes.
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        dm.enqueue(request);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppLogs.e(STR_TAG, "onDownloadStart : " + e.getMessage());
                                    }
                                }
                            });

                            // Nothing is loaded until some Go press has produced an address.
                            if (msStrAddress != null && !msStrAddress.isEmpty()) {
                                vidEnabledWebView.loadUrl(msStrAddress);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The back key is consumed only while the web view has history. Otherwise it goes to
            // the default handling, which ends in onBackPressed and closes the screen.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && vidEnabledWebView.canGoBack()) {
                vidEnabledWebView.goBack();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogs.e(STR_TAG, "onKeyDown : " + e.getMessage());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // This runs when the back key falls through from onKeyDown. The flag is set after
        // super.onBackPressed(), as it is on the up-button path.
        super.onBackPressed();
        DriveMainApplicationActivity.isMsOpen = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("all")
    @Override
    public void onResume() {
        try {
            WindowManager.LayoutParams attrs = getWindow()
                    .getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
        }
        vidEnabledWebView.onResume();
        super.onResume();
    }

    /**
     * Attached to the web view on every Go press. It drives the progress bar and the action
     * buttons from page start and finish events.
     */
    public class WebViewMsClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                // When a page starts, the progress bar is shown and the empty-state image is
                // hidden for good, since nothing shown in this class makes it visible again.
                pageProgressBar.setVisibility(View.VISIBLE);
                msImgEmptyState.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Every link is loaded in this same web view, and returning true tells the WebView
                // that the app has handled the navigation itself.
                view.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.e(STR_TAG, "shouldOverrideUrlLoading : " + e.getMessage());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                pageProgressBar.setVisibility(View.GONE);
                msImgEmptyState.setVisibility(View.GONE);
                // When a page finishes, the row is shown with the refresh icon in place of the
                // clear icon. Typing into the field afterwards swaps them back through the text
                // watcher.
                relLayAction.setVisibility(View.VISIBLE);
                imgVRefresh.setVisibility(View.VISIBLE);
                imgVResetUrl.setVisibility(View.GONE);
                isWebViewLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.e(STR_TAG, "onPageFinished : " + e.getMessage());
            }
        }
    }

    /**
     * Takes a View so it matches the onClick handler signature. It reloads whatever page the web
     * view is currently showing.
     */
    public void onRefreshClick(View view) {
        try {
            vidEnabledWebView.reload();
        } catch (Exception e) {
        }
    }

    public void onRestUrlClick(View view) {
        try {
            // Clearing the text also fires afterTextChanged, which already hides the action row.
            // The explicit GONE below gives the same end state.
            edtTextUrl.setText("");
            edtTextUrl.setHint(getString(R.string.enter_website_name));
            relLayAction.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    private void hideSystemUI() {
        try {
            View decorView = getWindow().getDecorView();
            // The immersive flags are applied only on KitKat and later. On older versions this
            // method changes nothing. Since SYSTEM_UI_FLAG_IMMERSIVE is used rather than its
            // sticky form, bars that the user swipes back into view stay visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void showSystemUI() {
        try {
            View decorView = getWindow().getDecorView();
            // Only the layout flags are kept, so content stays laid out as if the bars were hidden
            // while the status and navigation bars themselves come back.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(VidEnabledWebChromeClient chromeClient) {

    }

}
