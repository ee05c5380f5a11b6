/*
 * Shows the contacts saved in the app's own database as a searchable list, and lets the user add
 * entries by picking from the phone's contacts or typing them in, or switch to the groups screen.
 * Each contact path first checks four runtime permissions: read contacts, write contacts, phone
 * state and call phone. When one is missing, the permissions are requested, and pendingAction
 * remembers which action was interrupted so onRequestPermissionsResult can resume it. onResume
 * reloads the list from the database every time, so entries added in child screens appear on
 * return. Adding is refused with a toast while the sync service reports a download, upload or
 * delete sync.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.adapter.PrivateContactsListAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.PermissionUtils;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class SDriveContactGroupTabDataActivity extends AppCompatActivity {
    private static final String STR_TAG = "TabContactsGroupActivity";

    private ActionBar driveActionBar;
    /**
     * isDriveFromContactPicker is set just before the phone contact picker is launched and cleared
     * on the next onResume; isEditPressed makes the Up button leave edit mode instead of closing
     * the screen.
     */
    private boolean isDriveFromContactPicker = false, isEditPressed = false;
    private RelativeLayout relLayoutTabGroups, relLayoutEmpty;
    private FloatingActionMenu menuAdd;
    private FloatingActionButton flDriveAddFromContacts, flDriveInputManually;
    /**
     * Last list read from the database; when the add menu closes, whether it has entries decides
     * if the empty-state layout comes back.
     */
    private ArrayList<PrivateContactList> privateContactLists;
    PrivateContactsListAdapter adapterPrivateContact;
    private ListView driveLv;
    private String strTitle;
    private EditText edtSearch;
    /**
     * Reused across keystrokes; filterDataContacts clears it before each pass so matches from
     * earlier queries do not pile up.
     */
    private ArrayList<PrivateContactList> drivePrivateContactFilter = new ArrayList<>();
    private int textLength = 0, mPosition = -1;
    /**
     * The full, unfiltered list the search runs against; after a load it is the same list object
     * as privateContactLists.
     */
    private ArrayList<PrivateContactList> driveContactList;
    private Menu mMenu;
    private LinearLayout layout_ad;
    /**
     * pendingAction is 1 for add-from-contacts, 2 for manual entry and 3 for the groups screen.
     * permissionRefused becomes 1 after a plain refusal, which stops onResume from asking again.
     */
    int pendingAction = 0, permissionRefused = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout picks up strings in
        // the chosen language. The database is opened before onResume reads contacts from it.
        try {
            setDriveLocale();
            setContentView(R.layout.activity_ms_tab_contacts_group);
            SDriveDatabaseFun.openMsDataBase(this);
            initDataViews();
            if (UtilityFun.isUserPremium(this))
                layout_ad.setVisibility(View.GONE);
            else
                setDriveUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "language" preference and, if it is non-empty, makes it the default locale and
     * pushes it into the base context's resources. For example, "fr" becomes new Locale("fr"). If
     * it is null or empty, the device's current language is stored instead, so later runs take the
     * first branch.
     */
    private void setDriveLocale() {
        AppLogs.e(STR_TAG, "setLocale: ");
        try {
            String language = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(STR_TAG, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(STR_TAG, "setLocale: else: ");
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The banner is shown only for non-premium users, and only when the banner placement reports
     * ready; otherwise the container is hidden so it takes no space.
     */
    public void setDriveUnityAds() {
        if (UtilityFun.isUserPremium(this))
            layout_ad.setVisibility(View.GONE);
        else if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
            layout_ad.setVisibility(View.VISIBLE);
            UnityAdsUtility.showBannerAd(layout_ad, this);
        } else {
            layout_ad.setVisibility(View.GONE);
        }
    }

    /**
     * On API 23 and up, puts the ringer into silent mode if notification policy access is granted.
     * Otherwise it opens the system settings screen for that access with request code 13. Below
     * API 23 it does nothing.
     */
    private void reqForDoNotDisturbPerOrSetDoNotDisturbForApi23AndUp() {
        NotificationManager n = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (n.isNotificationPolicyAccessGranted()) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Set the device in silent mode
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                // Ask the user to grant access
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivityForResult(intent, 13);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the settings screen from request code 13 returns, the same check runs again: the
        // ringer goes silent if access is now granted, and settings opens again if it is not.
        if (requestCode == 13) {
            reqForDoNotDisturbPerOrSetDoNotDisturbForApi23AndUp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode, Up only leaves edit mode. Otherwise it sets the main activity's isMsOpen
        // flag before finishing, just as the back button does.
        if (item.getItemId() == android.R.id.home) {
            try {
                if (isEditPressed) {
                    actionBarDataCloseClick();
                    isEditPressed = false;
                } else {
                    DriveMainApplicationActivity.isMsOpen = true;
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action bar is fetched in its own try so a failure there does not stop the views and
     * listeners below from being set up.
     */
    private void initDataViews() {
        try {
            driveActionBar = getSupportActionBar();
            driveActionBar.setElevation(0);
        } catch (Throwable ignore) {
        }
        try {
            modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
            relLayoutTabGroups = findViewById(R.id.rel_layout_tab_groups);
            menuAdd = findViewById(R.id.fl_action_menu_add);
            flDriveAddFromContacts = findViewById(R.id.fl_add_from_contacts);
            flDriveInputManually = findViewById(R.id.fl_input_manually_contact);
            driveLv = findViewById(R.id.lv_contact_info);
            layout_ad = findViewById(R.id.layout_ad_ms);
            relLayoutEmpty = findViewById(R.id.rel_lay_empty);
            // The list starts hidden with the empty layout visible until onResume has loaded data.
            driveLv.setVisibility(View.GONE);
            relLayoutEmpty.setVisibility(View.VISIBLE);
            edtSearch = findViewById(R.id.edt_search);

            menuAdd.setClosedOnTouchOutside(true);
            menuAdd.showMenuButton(true);

            flDriveAddFromContacts.setOnClickListener(clickListener);
            flDriveInputManually.setOnClickListener(clickListener);

            // pendingAction is set before the permission check so that, if permissions have to be
            // requested, the result handler knows to open the groups screen. The screen finishes
            // after the switch so it is not left on the back stack.
            relLayoutTabGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 3;
                    if (hasPerToReadAndWriteContacts()) {
                        try {
                            Intent start_groups = new Intent(SDriveContactGroupTabDataActivity.this, GetGroupContactDriveTabActivity.class);
                            startActivity(start_groups);
                            overridePendingTransition(0, 0);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        reqToReadAndWriteContacts();
                    }
                }
            });
            // Toggles the menu and then colours the main button from the state the toggle
            // produced.
            menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        menuAdd.toggle(true);
                        if (menuAdd.isOpened()) {
                            menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                        } else {
                            menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // While the menu is open, the title, Up button and empty layout are hidden. On close,
            // the action bar is restored and the empty layout reappears only if
            // privateContactLists has no entries.
            menuAdd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    try {
                        if (opened) {
                            menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                            try {
                                driveActionBar.setTitle("");
                                driveActionBar.setHomeButtonEnabled(false);
                                driveActionBar.setDisplayHomeAsUpEnabled(false);
                            } catch (Throwable ignore) {
                            }
                            relLayoutEmpty.setVisibility(View.GONE);
                        } else {
                            menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                            modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
                            if (privateContactLists != null && privateContactLists.size() > 0) {
                                relLayoutEmpty.setVisibility(View.GONE);
                            } else {
                                relLayoutEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Every keystroke re-runs the filter; any exception is shown to the user as a toast
            // rather than crashing the screen.
            edtSearch.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        filterDataContacts(s);
                    } catch (Exception e) {
                        Toast.makeText(SDriveContactGroupTabDataActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Starts as an empty list so the menu toggle check above sees zero entries before the
            // first load.
            privateContactLists = new ArrayList<>();
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs on every resume and rebuilds the list from the database. Without permissions, on API 23
     * and up and with no earlier plain refusal, it either asks for them directly or, if any of
     * three permissions is marked never-ask-again, shows the explanation dialog. Both branches do
     * the same work; the first also clears the picker flag.
     */
    @Override
    public void onResume() {
        try {
            if (isDriveFromContactPicker) {
                // Cleared here so the flag covers only the single resume that follows the contact
                // picker.
                isDriveFromContactPicker = false;
                privateContactLists = new ArrayList<>();
                if ((hasPerToReadAndWriteContacts())) {
                    getContactDataListOnUI();
                } else {
                    if (permissionRefused == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.READ_CONTACTS)
                                && !PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.WRITE_CONTACTS)
                                && !PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.READ_PHONE_STATE)) {
                            reqToReadAndWriteContacts();
                        } else {
                            doShowDialogPermission();
                        }
                    }
                }
            } else {
                privateContactLists = new ArrayList<>();
                if ((hasPerToReadAndWriteContacts())) {
                    getContactDataListOnUI();
                } else {
                    if (permissionRefused == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.READ_CONTACTS)
                                && !PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.WRITE_CONTACTS)
                                && !PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.READ_PHONE_STATE)) {
                            reqToReadAndWriteContacts();
                        } else {
                            doShowDialogPermission();
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // The superclass call comes after the reload, so the list is rebuilt before the base
        // resume work runs.
        super.onResume();
    }

    /**
     * Sets title, Up indicator and Up button state together. Throwable is caught so a missing
     * action bar leaves the screen working without them.
     */
    private void modifyActionBar(int titleResId, int homeIndicatorResId, boolean homeBtnEnable) {
        try {
            driveActionBar.setTitle(titleResId);
            driveActionBar.setHomeAsUpIndicator(homeIndicatorResId);
            driveActionBar.setHomeButtonEnabled(homeBtnEnable);
            driveActionBar.setDisplayHomeAsUpEnabled(homeBtnEnable);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Leaves edit mode by showing the first menu item, hiding the second and third, bringing the
     * add menu back, restoring the title and redrawing the list.
     */
    private void actionBarDataCloseClick() {
        try {
            mMenu.getItem(0).setVisible(true);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
            menuAdd.showMenuButton(true);
            menuAdd.setVisibility(View.VISIBLE);
            modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
            adapterPrivateContact.notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }

    /**
     * Loads saved contacts from the database. A non-empty result is shown through a new adapter,
     * with driveContactList pointing at it for searching. A null or empty result, or an exception,
     * shows the empty layout instead.
     */
    private void getContactDataListOnUI() {
        try {
            privateContactLists = SDriveDatabaseFun.getMsContactDataInfo();
            if (privateContactLists != null && privateContactLists.size() > 0) {
                driveLv.setVisibility(View.VISIBLE);
                relLayoutEmpty.setVisibility(View.GONE);
                driveContactList = privateContactLists;
                loadDataContactList();
            } else {
                driveLv.setVisibility(View.GONE);
                relLayoutEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            driveLv.setVisibility(View.GONE);
            relLayoutEmpty.setVisibility(View.VISIBLE);
            AppLogs.e(STR_TAG, "On Post Execute" + e.toString());
        }
    }

    /**
     * Builds a new adapter over driveContactList on each load. Tapping an item opens the edit
     * screen with that contact's id under the "id" extra.
     */
    private void loadDataContactList() {
        try {
            adapterPrivateContact = new PrivateContactsListAdapter(SDriveContactGroupTabDataActivity.this, driveContactList);
            driveLv.setAdapter(adapterPrivateContact);
            driveLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id1) {
                    try {
                        // The item is read from the adapter field rather than from
                        // driveContactList. After a search has replaced that field with a filtered
                        // adapter, a tap on position 0 opens the first match, not the first saved
                        // contact.
                        PrivateContactList driveContact = (PrivateContactList) adapterPrivateContact.getItem(position);
                        Intent i = new Intent(SDriveContactGroupTabDataActivity.this, ChangeSelectedMsContactDataActivity.class);
                        i.putExtra("id", driveContact.getId());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "Load Contact List" + e.toString());
        }
    }

    /**
     * Keeps contacts whose lowercased name contains the lowercased query, or whose number contains
     * it. Query "an" keeps "Anna" and "Dan"; query "555" keeps number "0155512". An empty query
     * keeps every contact, because every string contains "". Nothing happens while
     * driveContactList is null or empty.
     */
    private void filterDataContacts(CharSequence s) {
        try {
            if (driveContactList != null && driveContactList.size() > 0) {
                drivePrivateContactFilter.clear();
                for (int i = 0; i < driveContactList.size(); i++) {
                    if (textLength <= driveContactList.size()) {
                        String cName = driveContactList.get(i).getUserName();
                        String cNumber = driveContactList.get(i).getNumber();
                        if (cName.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase(Locale.ENGLISH)) || cNumber.contains(s.toString().toLowerCase(Locale.ENGLISH)))
                            drivePrivateContactFilter.add(driveContactList.get(i));
                    }
                }
                // A fresh adapter over the filtered list replaces the field, which is also what
                // the item click listener reads; it also receives the lowercased query.
                adapterPrivateContact = new PrivateContactsListAdapter(SDriveContactGroupTabDataActivity.this, drivePrivateContactFilter, 1, s.toString().toLowerCase(Locale.ENGLISH));
                driveLv.setAdapter(adapterPrivateContact);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared handler for the two add buttons. The picker path checks permission first and then
     * sync state, while the manual path checks sync state before touching pendingAction or
     * permissions.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_add_from_contacts:
                    pendingAction = 1;
                    if (hasPerToReadAndWriteContacts()) {
                        int syncingType = AmazonAwsSyncService.getRunningSync();
                        AppLogs.e(STR_TAG, "checkUserStatus syncingType : " + syncingType);
                        // a contacts backup or delete sync is running
                        if (syncingType == AmazonAwsSyncService.DOWNLOAD_SYNC || syncingType == AmazonAwsSyncService.UPLOAD_SYNC || syncingType == AmazonAwsSyncService.DELETE_SYNC) {
                            Toast.makeText(SDriveContactGroupTabDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // Set before launching so the next onResume knows it follows the
                            // picker; the "from" extra of 1 goes to the picker screen.
                            isDriveFromContactPicker = true;
                            Intent start_contact_list = new Intent(SDriveContactGroupTabDataActivity.this, SelectPhoneContactsListsActivity.class);
                            start_contact_list.putExtra("from", 1);
                            menuAdd.close(true);
                            startActivity(start_contact_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        reqToReadAndWriteContacts();
                    }
                    break;
                case R.id.fl_input_manually_contact:
                    int syncingType = AmazonAwsSyncService.getRunningSync();
                    AppLogs.e(STR_TAG, "checkUserStatus syncingType : " + syncingType);
                    if (syncingType == AmazonAwsSyncService.DOWNLOAD_SYNC || syncingType == AmazonAwsSyncService.UPLOAD_SYNC || syncingType == AmazonAwsSyncService.DELETE_SYNC) {
                        Toast.makeText(SDriveContactGroupTabDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    pendingAction = 2;
                    if (hasPerToReadAndWriteContacts()) {
                        try {
                            Intent start_manually = new Intent(SDriveContactGroupTabDataActivity.this, DriveManuallyAddContactDataActivity.class);
                            menuAdd.close(true);
                            startActivity(start_manually);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        reqToReadAndWriteContacts();
                    }
                    break;
            }
        }
    };

    /**
     * Returns true only when all four permissions are granted; one missing permission makes it
     * false.
     */
    private boolean hasPerToReadAndWriteContacts() {
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readPhoneState = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        int callPhone = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED
                && readPhoneState == PackageManager.PERMISSION_GRANTED && callPhone == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Asks for all four permissions at once with request code 1, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void reqToReadAndWriteContacts() {
        try {
            ActivityCompat.requestPermissions(SDriveContactGroupTabDataActivity.this,
                    new String[]{Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE}, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogs.e(STR_TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 1: {
                try {
                    // Grant is judged on the first two results, read and write contacts. On
                    // success, the action recorded in pendingAction is resumed; an unknown value
                    // does nothing.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (pendingAction == 1) {
                            // as from the button, no picker while a contacts backup or delete sync runs
                            int syncingType = AmazonAwsSyncService.getRunningSync();
                            // Sync state is checked again because a sync may have started while
                            // the permission dialog was up.
                            if (syncingType == AmazonAwsSyncService.DOWNLOAD_SYNC || syncingType == AmazonAwsSyncService.UPLOAD_SYNC || syncingType == AmazonAwsSyncService.DELETE_SYNC) {
                                Toast.makeText(SDriveContactGroupTabDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                return;
                            }
                            try {
                                pendingAction = 1;
                                isDriveFromContactPicker = true;
                                Intent start_contact_list = new Intent(SDriveContactGroupTabDataActivity.this, SelectPhoneContactsListsActivity.class);
                                start_contact_list.putExtra("from", 1);
                                menuAdd.close(true);
                                startActivity(start_contact_list);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pendingAction == 2) {
                            try {
                                pendingAction = 2;
                                Intent start_manually = new Intent(SDriveContactGroupTabDataActivity.this, DriveManuallyAddContactDataActivity.class);
                                menuAdd.close(true);
                                startActivity(start_manually);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pendingAction == 3) {
                            try {
                                Intent start_groups = new Intent(SDriveContactGroupTabDataActivity.this, GetGroupContactDriveTabActivity.class);
                                startActivity(start_groups);
                                overridePendingTransition(0, 0);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // On refusal, a status is recorded through PermissionUtils for each of the
                        // four permissions.
                        PermissionUtils.setShouldShowStatus(this, android.Manifest.permission.READ_CONTACTS);
                        PermissionUtils.setShouldShowStatus(this, android.Manifest.permission.WRITE_CONTACTS);
                        PermissionUtils.setShouldShowStatus(this, android.Manifest.permission.READ_PHONE_STATE);
                        PermissionUtils.setShouldShowStatus(this, android.Manifest.permission.CALL_PHONE);
                        // A plain refusal is not asked again on each resume; a refusal for good
                        // still gets the explanation there.
                        if (!PermissionUtils.neverAskAgainSelected(this, android.Manifest.permission.READ_CONTACTS)) {
                            permissionRefused = 1;
                        }

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;

        }

    }

    /**
     * Explains why contact permissions are needed. It cannot be cancelled by tapping outside, so
     * the user must choose: OK asks for the permissions again, Close just dismisses.
     */
    private void doShowDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SDriveContactGroupTabDataActivity.this);
        builder.setCancelable(false);
        builder.setMessage(R.string.read_contact_log_permission);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                reqToReadAndWriteContacts();

            }
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The main activity's isMsOpen flag is set after the superclass has handled back,
        // mirroring the Up-button path.
        DriveMainApplicationActivity.isMsOpen = true;
    }
}
