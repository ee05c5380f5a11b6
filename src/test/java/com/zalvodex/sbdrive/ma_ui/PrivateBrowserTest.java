package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_ui.activities.DriveMainApplicationActivity;
import com.zalvodex.sbdrive.ma_ui.activities.GetSDriveSecretBrowsingActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class PrivateBrowserTest {
    private static final String PAGE = "https://example.org/news";
    private AppDriver driver;
    private Context context;
    private Activity browser;
    private WebView webView;

    /** A new user opens Browsing from the home. */
    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
        driver.launch();
        browser = driver.click(context.getString(R.string.browsing_menu));
        assertTrue(browser instanceof GetSDriveSecretBrowsingActivity);
        webView = browser.findViewById(R.id.webview_url);
    }

    /** Types into the address bar and presses the keyboard's Go key. */
    private void go(String text) {
        driver.type(context.getString(R.string.enter_website_name), text);
        ((TextView) browser.findViewById(R.id.edt_url)).onEditorAction(EditorInfo.IME_ACTION_GO);
        driver.settle(Duration.ofMillis(300));
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    /** The browser's part: the page the screen asked for opens, with the events its client receives. */
    private void pageOpens(String url) {
        assertEquals(url, web().getLastLoadedUrl());
        WebViewClient client = web().getWebViewClient();
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.progressBar_one).getVisibility());
        client.onPageFinished(webView, url);
    }

    @Test
    public void typedAddressLoads() {
        go(" " + PAGE + " ");
        pageOpens(PAGE);
        assertEquals(View.GONE, browser.findViewById(R.id.progressBar_one).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.imgV_empty_state).getVisibility());
        driver.click("imgV_refresh");
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void typedWordsAreSearched() {
        go("private vault");
        assertEquals("https://www.google.com/search?q=private%20vault", web().getLastLoadedUrl());
    }

    @Test
    public void pageLinksStayInTheScreen() {
        go(PAGE);
        pageOpens(PAGE);
        int outside = driver.outsideIntents.size();
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/story"));
        pageOpens("https://example.org/story");
        assertEquals(outside, driver.outsideIntents.size());
        assertSame(browser, driver.top());
    }

    @Test
    public void downloadIsQueuedToDownloadsWithThePageCookie() {
        go(PAGE);
        pageOpens(PAGE);
        CookieManager.getInstance().setCookie("https://example.org/", "session=abc123");
        web().getDownloadListener().onDownloadStart("https://example.org/files/report.pdf", "Browser/1.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://example.org/files/report.pdf", shadowOf(request).getUri().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, "report.pdf").getAbsolutePath(), shadowOf(request).getDestination().getPath());
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("cookie", "session=abc123")));
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "Browser/1.0")));
    }

    @Test
    public void fullScreenVideoSwapsLayoutsAndRotatesThenRestores() {
        go(PAGE);
        pageOpens(PAGE);
        WebChromeClient chrome = web().getWebChromeClient();
        View video = new View(context);
        boolean[] hidden = {false};
        int flags = browser.getWindow().getAttributes().flags;
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        driver.settle(Duration.ofMillis(300));
        ViewGroup videoLayout = browser.findViewById(R.id.video_rel_lay);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertNotEquals(View.VISIBLE, browser.findViewById(R.id.nonVideo_rel_lay).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.rel_lay_header).getVisibility());
        assertFalse(((AppCompatActivity) browser).getSupportActionBar().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, browser.getRequestedOrientation());
        int barsHidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        assertEquals(barsHidden, browser.getWindow().getDecorView().getSystemUiVisibility() & barsHidden);
        assertEquals(flags | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                browser.getWindow().getAttributes().flags);

        chrome.onHideCustomView();
        driver.settle(Duration.ofMillis(300));
        assertTrue(hidden[0]);
        assertEquals(0, videoLayout.getChildCount());
        assertNotEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.nonVideo_rel_lay).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.rel_lay_header).getVisibility());
        assertTrue(((AppCompatActivity) browser).getSupportActionBar().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, browser.getRequestedOrientation());
        assertEquals(flags, browser.getWindow().getAttributes().flags);
    }

    @Test
    public void backWalksTheHistoryThenLeavesToTheHome() {
        go(PAGE);
        web().getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/story");
        driver.settle(Duration.ofMillis(300));

        assertSame(browser, driver.back());
        assertEquals(PAGE, webView.getUrl());
        assertTrue(driver.screen().contains("page " + PAGE + ":"));
        assertTrue(driver.back() instanceof DriveMainApplicationActivity);
    }
}
