package com.zalvodex.sbdrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.providers.media.MediaProvider;
import com.android.providers.DevicePhoneProvider;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.android.vending.billing.BillingStandInService;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The host around the app under Robolectric, as a device would be: it grants what the user allows, gives the
 * camera a picture and the alarm a sound, starts the activities and services the app asks for, and reads the
 * screen back as text. Used by the start command (StartApp) and the tests.
 */
public class AppDriver {
    public static final String PACKAGE = "com.zalvodex.sbdrive";
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public final List<String> startedServices = new ArrayList<>();
    public final List<Activity> history = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private final Map<WebView, String[]> pages = new java.util.WeakHashMap<>();
    private int smsSeen;
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** Activities started for a result: the caller's controller and the intent it started them with. */
    private final Map<ActivityController<? extends Activity>, Object[]> resultTo = new java.util.HashMap<>();
    public final List<String> calls = new ArrayList<>();
    /** The Play Store's billing service (stand-in): unpaid unless a test makes it pay (see playPays). */
    public final BillingStandInService playStore;
    private ShadowActivity.PermissionsRequest permissionAnswered;
    /** Permissions whose dialog the test answers itself. */
    public final java.util.Set<String> testAnswers = new java.util.HashSet<>();

    /**
     * Sets up the device: external storage at sdcard (its public folders, such as Music, in it), permissions
     * allowed, a front camera, an alarm sound, the media provider (MediaStore).
     */
    public AppDriver(Path sdcard) {
        StubServers.ensureRunning();
        smsSeen = sms().length();
        sdcard.toFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR", sdcard);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        for (String authority : DevicePhoneProvider.AUTHORITIES) {
            phoneProviders.add(Robolectric.buildContentProvider(DevicePhoneProvider.class).create(authority).get());
        }
        playStore = Robolectric.setupService(BillingStandInService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingStandInService.ACTION_BIND).setPackage(BillingStandInService.PACKAGE),
                new ComponentName(BillingStandInService.PACKAGE, BillingStandInService.class.getName()), playStore.onBind(null));
    }

    /** Test code only: the Play account pays what is bought on it and, if subscribed, holds the app's subscription. */
    public void playPays(boolean subscribed) {
        playStore.payment = sku -> true;
        if (subscribed) {
            playStore.subscriptions.add(com.zalvodex.sbdrive.utils.ma_utils.UtilityFun.GOOGLE_WALLET_SUBSCRIPTION_ID);
        }
    }

    /** The phone's providers of the last device made, closed when a test makes a fresh one. */
    private static final List<DevicePhoneProvider> phoneProviders = new ArrayList<>();

    /** A device with empty storage, for a test; the app's static flags are as after a fresh start. */
    public static AppDriver fresh() {
        File sdcard = new File("target/test-sdcard").getAbsoluteFile();
        delete(sdcard);
        com.zalvodex.sbdrive.ma_ui.activities.SDriveAppLogInMainActivity.logintry = 0;
        if (SDriveDatabaseFun.sqLiteMsDatabase != null && SDriveDatabaseFun.sqLiteMsDatabase.isOpen()) {
            SDriveDatabaseFun.sqLiteMsDatabase.close();
        }
        SDriveDatabaseFun.sqLiteMsDatabase = null;
        phoneProviders.forEach(DevicePhoneProvider::shutdown);
        phoneProviders.clear();
        com.zalvodex.sbdrive.utils.ma_utils.UtilityFun.isActiveUser = false;
        return new AppDriver(sdcard.toPath());
    }

    /** The device camera: a picture of a grey square, as JPEG. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setComponent(new ComponentName(PACKAGE, found.get(0).activityInfo.name));
        open(launcher);
        Activity splash = top();
        long end = System.currentTimeMillis() + 10000;
        while (top() == splash && !splash.isFinishing() && System.currentTimeMillis() < end) {
            step();
            sleep(50);
        }
        return settle(Duration.ofSeconds(1));
    }

    /** Starts an activity from an intent, as the system would, then lets the app run until it rests. */
    public Activity start(Intent intent) {
        open(intent);
        return settle(Duration.ofSeconds(1));
    }

    private void open(Intent intent) {
        try {
            String name = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
            Class<? extends Activity> cls = Class.forName(name != null ? name : intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (current() != null && stopped.add(current())) {
                current().pause().stop();
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                activities.forEach(controller -> controller.get().finish());
            }
            activities.add(Robolectric.buildActivity(cls, intent).setup());
            history.add(top());
        } catch (Exception e) {
            throw new IllegalStateException("cannot open " + intent, e);
        }
    }

    /**
     * Runs the main looper and the app's own timers, following every activity and service the app starts,
     * until nothing new has happened for quiet (real time).
     */
    public Activity settle(Duration quiet) {
        long restSince = System.currentTimeMillis();
        long busyUntil = restSince + 30000;
        while (System.currentTimeMillis() - restSince < quiet.toMillis()) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean busy = dialog instanceof android.app.ProgressDialog && dialog.isShowing();
            if (step() || (busy && System.currentTimeMillis() < busyUntil)) {
                restSince = System.currentTimeMillis();
            } else {
                sleep(50);
            }
        }
        return top();
    }

    /** One round: idles the main looper and handles what the app started or finished (or still runs in the background). */
    public boolean step() {
        ShadowLooper.idleMainLooper();
        boolean changed = ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
        List<Intent> forResult = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (started.requestCode >= 0) {
                forResult.add(started.intent);
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                ActivityController<? extends Activity> caller = current();
                open(intent);
                for (Intent waiting : forResult) {
                    if (waiting == intent) {
                        resultTo.put(current(), new Object[]{caller, intent});
                    }
                }
            } else {
                outsideIntents.add(intent);
                answer(intent);
            }
        }
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != permissionAnswered && java.util.Collections.disjoint(testAnswers, List.of(asked.requestedPermissions))) {
            // The permission dialog: the user taps "Allow".
            permissionAnswered = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
                outsideIntents.add(intent);
                continue;
            }
            String name = intent.getComponent().getClassName();
            startedServices.add(name);
            try {
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed = true;
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                services.remove(entry.getKey()).destroy();
                changed = true;
            }
        }
        if (top() != null && !top().isFinishing()) {
            changed |= browse();
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                boolean wasTop = controller == current();
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                Object[] caller = resultTo.remove(controller);
                if (caller != null && activities.contains(caller[0])) {
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf(((ActivityController<?>) caller[0]).get()).receiveResult((Intent) caller[1],
                            finished.getResultCode(), finished.getResultIntent());
                }
                controller.destroy();
                activities.remove(controller);
                if (wasTop && current() != null && stopped.remove(current())) {
                    current().restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Outside screens the app opens for a result, answered as the user would there. */
    private void answer(Intent intent) {
        ShadowActivity asker = shadowOf(top());
        if (BillingStandInService.ACTION_PURCHASE.equals(intent.getAction())) {
            Instrumentation.ActivityResult result = playStore.purchase(intent);
            asker.callOnActivityResult(asker.getLastIntentSenderRequest().requestCode, result.getResultCode(), result.getResultData());
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            // The user allows drawing over other apps and comes back.
            ShadowSettings.setCanDrawOverlays(true);
            asker.receiveResult(intent, Activity.RESULT_CANCELED, null);
        }
    }

    /** Signs up on the sign-up screen with a phone verified by the SMS code the stand-in backend sends. */
    public Activity signUp(String phone, String passcode) {
        start(new Intent(app, com.zalvodex.sbdrive.ma_ui.activities.SDriveLogInRegisterActivity.class).putExtra("isAlreadyUser", true));
        type("edt_email_sign_up", phone);
        type("edt_password_signup", passcode);
        type("edt_re_pwd", passcode);
        click("btn_signup");
        type("edit_code", lastCode(phone));
        return click("button_confirm_ms");
    }

    /** The last verification code the stand-in backend sent to the phone by SMS. */
    public static String lastCode(String phone) {
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("to " + phone + ": .* code is (\\d+)\n$").matcher(sms());
        if (!code.find()) {
            throw new IllegalStateException("no code sent to " + phone + ": " + sms());
        }
        return code.group(1);
    }

    /** The user dials a number; the phone calls it unless an app takes the call over (its outgoing call broadcast). */
    public Activity dial(String number) {
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        if (getResultData() != null) {
                            calls.add(getResultData());
                        }
                    }
                }, null, Activity.RESULT_OK, number, null);
        return settle(Duration.ofSeconds(1));
    }

    /** The user touches the fingerprint sensor with an enrolled finger while the app asks for it. */
    public Activity touchFingerprint() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        return settle(Duration.ofMillis(500));
    }

    /**
     * The browser engine Robolectric lacks: a page the screen's WebView was told to load is fetched (or its loaded
     * data taken), entered in the WebView's history and its end reported to the screen's WebViewClient; after the
     * WebView goes back, the page it is back on is fetched again.
     */
    private boolean browse() {
        WebView web = webView(top().getWindow().getDecorView());
        if (web == null) {
            return false;
        }
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        String html = null;
        if (url == null && shadow.getLastLoadDataWithBaseURL() != null) {
            url = "data:";
            html = shadow.getLastLoadDataWithBaseURL().data;
        } else if (url != null) {
            url = web.getUrl();
            WebHistoryItem current = web.copyBackForwardList().getCurrentItem();
            if (current == null || !current.getUrl().equals(url)) {
                shadow.pushEntryToHistory(url);
            }
        }
        String[] page = pages.get(web);
        if (url == null || (page != null && page[0].equals(url) && (html == null || html.equals(page[1])))) {
            return false;
        }
        if (html == null) {
            html = fetch(url);
        }
        pages.put(web, new String[] {url, html});
        if (shadow.getWebViewClient() != null) {
            shadow.getWebViewClient().onPageFinished(web, url);
        }
        return true;
    }

    private static String fetch(String url) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "(page not reached: " + e + ")";
        }
    }

    private WebView webView(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows the link with the given text on the page shown, through the screen's own WebViewClient. */
    private boolean followLink(String label) {
        WebView web = webView(top().getWindow().getDecorView());
        String[] page = web == null ? null : pages.get(web);
        if (page == null) {
            return false;
        }
        java.util.regex.Matcher link = LINK.matcher(page[1]);
        while (link.find()) {
            if (label.equals(link.group(2).replaceAll("<[^>]*>", "").trim())) {
                String url = link.group(1);
                if (url.startsWith("/")) {
                    url = page[0].substring(0, page[0].indexOf('/', page[0].indexOf("//") + 2)) + url;
                }
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                }
                return true;
            }
        }
        return false;
    }

    private static final java.util.regex.Pattern LINK = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>");

    /** The SMS the stand-in backend has sent (target/server/sms.txt). */
    public static String sms() {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(StubServers.STATE, "sms.txt").toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Moves the clock of the app's handlers on (delayed posts such as the alarm's 20 s stop). */
    public void advance(Duration time) {
        ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        settle(Duration.ofMillis(200));
    }

    /** The user leaves the app (home button) and comes back to it. */
    public Activity leaveAndReturn() {
        current().pause().stop();
        current().restart().resume();
        return settle(Duration.ofMillis(500));
    }

    public ActivityController<? extends Activity> current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity top() {
        return current() == null ? null : current().get();
    }

    /**
     * Taps the visible view whose text or id name is given, as a finger would: a view that takes no
     * taps passes it to a view inside it that does (the button of a floating action menu, the check
     * box of a list row) or else to the one around it; a text in a list row with a row action taps
     * the row.
     */
    public Activity click(String label) {
        View view = find(label);
        if (view == null) {
            if (!followLink(label)) {
                throw new IllegalArgumentException("no view \"" + label + "\" on " + screen());
            }
            return settle(Duration.ofMillis(500));
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = row.getParent() instanceof AdapterView ? (AdapterView<?>) row.getParent() : null;
        if (!view.isClickable() && list != null && list.getOnItemClickListener() != null) {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return settle(Duration.ofMillis(500));
        }
        View target = view.isClickable() ? view : tappable(list != null ? row : view);
        for (View up = view; target == null && up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            target = up.isClickable() ? up : null;
        }
        (target != null ? target : view).performClick();
        return settle(Duration.ofMillis(500));
    }

    private static View tappable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses and holds the list row showing the text. */
    public Activity hold(String label) {
        View decor = top().getWindow().getDecorView();
        scrollTo(decor, label);
        settle(Duration.ofMillis(200));
        View row = row(decor, label);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        return settle(Duration.ofMillis(500));
    }

    private View row(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getParent() instanceof AdapterView && find(view, label) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the item showing the text in the drop-down list (spinner) with the given id name. */
    public Activity pick(String spinner, String item) {
        Spinner view = (Spinner) find(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (find(view.getAdapter().getView(i, null, view), item) != null) {
                view.setSelection(i);
                return settle(Duration.ofMillis(500));
            }
        }
        throw new IllegalArgumentException("no item \"" + item + "\" in " + spinner);
    }

    /** Types text into the field with the given id name or hint. */
    public Activity type(String label, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View field = "dialog".equals(label) && dialog != null && dialog.isShowing()
                ? editText(dialog.getWindow().getDecorView()) : find(label);
        ((EditText) field).setText(text);
        return settle(Duration.ofMillis(200));
    }

    /** The back key: closes an open dialog, else is pressed (down, then up) on the screen. */
    public Activity back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return settle(Duration.ofMillis(500));
        }
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle(Duration.ofMillis(500));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Finds the visible view by text, hint or id name, scrolling a list to a row that shows it. */
    public View find(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), label);
            if (found != null) {
                return found;
            }
        }
        View found = find(top().getWindow().getDecorView(), label);
        if (found == null && scrollTo(top().getWindow().getDecorView(), label)) {
            settle(Duration.ofMillis(200));
            found = find(top().getWindow().getDecorView(), label);
        }
        return found;
    }

    private boolean scrollTo(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (find(list.getAdapter().getView(i, null, list), label) != null) {
                    list.setSelection(i);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollTo(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000
                && label.equals(view.getResources().getResourceEntryName(view.getId()))
                || label.equals(String.valueOf(view.getContentDescription()).replaceAll("\\p{Cf}", ""))) {
            return view;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (label.contentEquals(text.getText()) || (text.getHint() != null && label.contentEquals(text.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen as text: activity, title, visible texts, an open dialog and the last toast. */
    public String screen() {
        Activity top = top();
        StringBuilder out = new StringBuilder("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        if (top != null) {
            if (top instanceof AppCompatActivity && ((AppCompatActivity) top).getSupportActionBar() != null) {
                out.append(" [").append(((AppCompatActivity) top).getSupportActionBar().getTitle()).append("]");
            }
            out.append('\n');
            texts(top.getWindow().getDecorView(), out);
            WebView web = webView(top.getWindow().getDecorView());
            if (web != null && pages.get(web) != null) {
                String html = pages.get(web)[1];
                out.append("  page ").append(pages.get(web)[0]).append(": ")
                        .append(html.replaceAll("<a href=[^>]*>(.*?)</a>", "[link: $1]").replaceAll("<br>|</h1>|</p>", " / ")
                                .replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim()).append('\n');
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        String sms = sms();
        if (sms.length() > smsSeen) {
            for (String line : sms.substring(smsSeen).split("\n")) {
                out.append("-- sms ").append(line).append('\n');
            }
            smsSeen = sms.length();
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "field" : view instanceof android.widget.Button ? "button" : "text";
            if (text.length() > 0 || (view instanceof EditText && text.getHint() != null)) {
                out.append("  ").append(kind).append(": ").append(text.length() > 0 ? text.getText() : "(" + text.getHint() + ")").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Puts a contact with a mobile number into the phone's contacts (a contacts app's insert); returns its id. */
    public long phoneContact(String name, String number) {
        ContentResolver resolver = app.getContentResolver();
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        return id;
    }

    /** A message received from the number (type 1) or sent to it (type 2), now. */
    public void phoneSms(String number, String body, int type) {
        ContentValues row = new ContentValues();
        row.put("address", number);
        row.put("body", body);
        row.put("type", type);
        row.put("date", now());
        app.getContentResolver().insert(Uri.parse("content://sms"), row);
    }

    /** A call from the number (type 1) or to it (type 2), now, lasting the seconds given. */
    public void phoneCall(String number, int type, int seconds) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.DATE, now());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    private long lastDate;

    /** The time of a new entry, a millisecond after the last one at least, so that no two share it. */
    private long now() {
        lastDate = Math.max(System.currentTimeMillis(), lastDate + 1);
        return lastDate;
    }

    /**
     * The device's media framework reads the file at path (and the app's decrypted copy of it in
     * SecretBox/.temp/Videos) as a video of that many seconds, 64x48, whose middle frame is its thumbnail.
     */
    public void video(String path, int seconds) {
        String copy = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Videos/SBE_" + new File(path).getName();
        for (String source : new String[]{path, copy}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            ShadowMediaMetadataRetriever.addFrame(source, seconds * 500_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
    }

    /** The phone's contacts (name: number), messages (sms number: text) and calls (call number), one a line. */
    public String phone() {
        StringBuilder out = new StringBuilder();
        rows(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact %s: %s", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, out);
        rows(Uri.parse("content://sms"), "sms %s: %s", "address", "body", out);
        rows(CallLog.Calls.CONTENT_URI, "call %s: %ss", CallLog.Calls.NUMBER, CallLog.Calls.DURATION, out);
        return out.toString();
    }

    private void rows(Uri uri, String format, String first, String second, StringBuilder out) {
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{first, second}, null, null, null)) {
            while (cursor.moveToNext()) {
                out.append(String.format(format, cursor.getString(0), cursor.getString(1))).append('\n');
            }
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Deletes a folder and all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
