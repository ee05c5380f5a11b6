/*
 * A contact picker screen that runs in one of three modes chosen by the "from" extra. Phone
 * contacts can be moved into the app's own database, with an optional delete from the phone, or
 * existing database contacts can be reassigned to a group. On create, the locale is applied, the
 * intent extras are read into the mode and group fields, and the list is filled either
 * synchronously from the phone or from the database on a background task. The search box then
 * re-filters whichever list was loaded. The save action view dispatches on the same mode field, so
 * mMode, contactPickList and mPrivateContact are the state that ties loading, filtering and
 * saving together.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.ContactDataPicker;
import com.zalvodex.sbdrive.ma_objects.PhoneLog;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.adapter.ContactMsDataPickerNewAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The mode, mMode, is set once in getIntentValue and never changes afterwards, so every
 * later branch on it stays consistent with the list that fillListView loaded.
 */
public class SelectPhoneContactsListsActivity extends AppCompatActivity {
    private static final String TAG = "SelectPhoneContactsActivity";

    private ActionBar mActionbar;

    private ListView listView;

    /**
     * contactPickList holds the deduplicated phone contacts in modes 1 and 3, and
     * contactsPickFilter is the search result rebuilt on each keystroke.
     */
    private ArrayList<ContactDataPicker> contactPickList, contactsPickFilter = new ArrayList<>();

    /**
     * mPrivateContact holds the deduplicated database contacts in the other modes and stays null
     * until the background load returns a non-empty list, and mPrivateContactFilter is its search
     * result.
     */
    private ArrayList<PrivateContactList> mPrivateContact, mPrivateContactFilter = new ArrayList<>();

    private EditText edittextSearch;

    private TextView mTextNoData;

    /**
     * Ids of phone contacts ticked in mode 1 are appended here by the save click and later read
     * back by the dialog handler and deleteBatch.
     */
    private List<String> mPhoneContactId = new ArrayList<>();

    private int textlength = 0;

    private ContactMsDataPickerNewAdapter contactPickAdapter;

    private String mTitle = "", mGroupName;

    /**
     * These all default to 0 when the matching intent extra is absent, and the group, block and
     * template values are copied onto each contact saved in mode 3 or updated in mode 2.
     */
    private int mMode = 0, mGroupId = 0, mBlockOption = 0, mTemplateId = 0;

    private LinearLayout layout_ad;

    /**
     * The save button used as the menu item's action view, kept in a public static field so it can
     * be reached through the class rather than an instance.
     */
    public static TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // The locale has to be applied before setContentView so that the layout's string
            // resources resolve in the chosen language.
            setLocale();

            setContentView(R.layout.activity_ms_select_phone_contacts);

            layout_ad = findViewById(R.id.layout_ad_ms);

            // getIntentValue must run before initGlobal, because fillListView inside initGlobal
            // branches on the mode that getIntentValue reads.
            getIntentValue();

            initGlobal();

            // Premium users never see the banner area, and everyone else gets it only when a
            // banner is ready.
            if (UtilityFun.isUserPremium(this)) {
                layout_ad.setVisibility(View.GONE);
            } else {
                setUnityAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored "language" preference is applied to the base context's resources, and if it is
     * missing or empty the current default locale is stored instead, so later launches take the
     * first branch.
     */
    private void setLocale() {

        try {
            String language = PreferenceAppManager.getStringPref("language", SelectPhoneContactsListsActivity.this);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", SelectPhoneContactsListsActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {

        }
    }

    public void setUnityAds() {

        if (UtilityFun.isUserPremium(this)) {
            layout_ad.setVisibility(View.GONE);
        } else {
            // If the banner placement is not ready yet, the ad container is hidden rather than
            // left empty, and nothing retries later.
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(layout_ad, SelectPhoneContactsListsActivity.this);
            } else {
                layout_ad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // A fresh TextView is built each time the menu is created and replaces the static
            // saveButton, so any earlier reference points at a discarded view.
            saveButton = new TextView(this);
            saveButton.setText("");
            saveButton.setTextColor(getResources().getColor(R.color.white));
            saveButton.setPadding(0, 0, 25, 0);
            saveButton.setTypeface(null, Typeface.BOLD);
            saveButton.setTextSize(18);
            menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.save).setActionView(saveButton)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The button starts disabled with empty text, and its click handler runs only once
            // something enables it.
            saveButton.setEnabled(false);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Mode 1 only collects the ticked ids and asks, through the dialog,
                        // whether to also delete them from the phone, and the saving itself
                        // happens in dialogClickListener.
                        if (mMode == 1) {

                            if (contactPickList != null && contactPickList.size() > 0) {

                                // Cleared first, so a second tap (after the dialog was
                                // dismissed) does not add the same ids again.
                                mPhoneContactId.clear();
                                for (int i = 0; i < contactPickList.size(); i++) {
                                    if (contactPickList.get(i).isChecked()) {
                                        mPhoneContactId.add(contactPickList.get(i).getId());
                                    }
                                }
                                // The list is converted to an array three times here only to log
                                // each id, and nothing else depends on this loop.
                                if (UtilityFun.arrayListToStringArray(mPhoneContactId) != null) {
                                    for (int i = 0; i < UtilityFun.arrayListToStringArray(mPhoneContactId).length; i++) {
                                        AppLogs.e(TAG, "Ids " + UtilityFun.arrayListToStringArray(mPhoneContactId)[i]);
                                    }

                                }

                                // When no contact is ticked the dialog still opens, and both
                                // buttons then just finish the screen because mPhoneContactId is
                                // empty.
                                showDialog();

                            }
                        } else if (mMode == 2) {

                            // Mode 2 rewrites the group, block option and template of each marked
                            // database contact, and a failed update is logged and skipped without
                            // stopping the loop.
                            if (mPrivateContact != null && mPrivateContact.size() > 0) {

                                for (int i = 0; i < mPrivateContact.size(); i++) {
                                    if (mPrivateContact.get(i).getIsMarked()) {

                                        if (SDriveDatabaseFun.isChangeContact(mPrivateContact.get(i).getId(), mPrivateContact.get(i).getUserName(), mGroupId, mBlockOption, mTemplateId, mPrivateContact.get(i).getIsPrivate())) {
                                            AppLogs.e(TAG, "Update Successful");

                                        } else {
                                            AppLogs.e(TAG, "Update Not Successful");
                                        }

                                    }
                                }
                                // The screen finishes only when the list was non-empty, so with no
                                // loaded contacts the tap does nothing.
                                finish();
                            }

                        } else {

                            // This branch serves mode 3, where each ticked phone contact is copied
                            // into the database with the group settings from the intent and is
                            // left on the phone, so isPrivate is false.
                            if (contactPickList != null && contactPickList.size() > 0) {

                                for (int i = 0; i < contactPickList.size(); i++) {
                                    if (contactPickList.get(i).isChecked()) {

                                        PrivateContactList privateContactList = new PrivateContactList();
                                        privateContactList.setPhoneContactId(contactPickList.get(i).getId());
                                        privateContactList.setUserName(contactPickList.get(i).getName());
                                        privateContactList.setNumber(contactPickList.get(i).getNumber());
                                        // The image is stored as the literal text "null", not as a
                                        // null reference.
                                        privateContactList.setImage("null");
                                        privateContactList.setIsPrivate(false);
                                        privateContactList.setBlockTypeId(mBlockOption);
                                        privateContactList.setGroupId(mGroupId);
                                        privateContactList.setTempletId(mTemplateId);
                                        privateContactList.setIsGoogle(contactPickList.get(i).isGoogle());

                                        // Each save can also show a video ad for non-premium
                                        // users, so ticking three contacts runs three ad calls.
                                        saveContactIntoDatabase(privateContactList);
                                    }
                                }
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the mode and group settings from the intent and sets the title, where a groupName
     * extra replaces the default "select contacts" title. Any failure, such as a missing action
     * bar, is swallowed and leaves the defaults in place.
     */
    @SuppressLint("SetTextI18n")
    private void getIntentValue() {

        try {
            mActionbar = getSupportActionBar();
            mActionbar.setElevation(0);
            mActionbar.setDisplayHomeAsUpEnabled(true);

            mTitle = getResources().getString(R.string.select_contacts);

            Intent resultIntent = getIntent();
            if (resultIntent.hasExtra("from")) {
                mMode = resultIntent.getIntExtra("from", 0);
            }
            if (resultIntent.hasExtra("groupId")) {
                mGroupId = resultIntent.getIntExtra("groupId", 0);
            }
            if (resultIntent.hasExtra("groupName")) {
                mGroupName = resultIntent.getStringExtra("groupName");
                mTitle = mGroupName;
            }
            if (resultIntent.hasExtra("groupBlockTypeId")) {
                mBlockOption = resultIntent.getIntExtra("groupBlockTypeId", 0);
            }
            if (resultIntent.hasExtra("groupTemplateId")) {
                mTemplateId = resultIntent.getIntExtra("groupTemplateId", 0);
            }
            mActionbar.setTitle("" + mTitle);

        } catch (Exception e) {

        }

    }

    /**
     * Opens the database before loading, wires the search box to filterContacts on every text
     * change, and fills the list, and any exception here silently leaves the screen empty.
     */
    private void initGlobal() {
        try {
            SDriveDatabaseFun.openMsDataBase(this);

            listView = findViewById(R.id.lv_contact_info);

            mTextNoData = findViewById(R.id.textview_no_data);

            edittextSearch = findViewById(R.id.edt_search);
            edittextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // A filtering error is shown as a toast rather than crashing the text
                        // watcher.
                        filterContacts(s);
                    } catch (Exception e) {
                        Toast.makeText(SelectPhoneContactsListsActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            fillListView();

        } catch (Exception e) {

        }

    }

    /**
     * Modes 1 and 3 read phone contacts on the UI thread, while every other mode value, including
     * 0 when the extra is missing, loads database contacts in the background.
     */
    private void fillListView() {

        try {

            if (mMode == 1 || mMode == 3) {

                contactPickList = ContactDataPicker.getContacts(this);
                if (contactPickList != null && contactPickList.size() > 0) {

                    // Drop duplicate contacts
                    List<ContactDataPicker> filteredList = new ArrayList<>();

                    // The deduplication is quadratic and keeps the first occurrence, so for ids
                    // "5", "7", "5" the list becomes "5", "7".
                    for (ContactDataPicker values : contactPickList) {

                        boolean isExist = false;

                        for (ContactDataPicker checkData : filteredList) {
                            // Ids are compared ignoring case, and equals is also checked, so
                            // either match counts as a duplicate.
                            if (checkData.getId().equalsIgnoreCase(values.getId()) || checkData.equals(values)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist)
                            filteredList.add(values);

                    }
                    // The same list object is cleared and refilled instead of being replaced, so
                    // any other holder of contactPickList sees the deduplicated contents.
                    contactPickList.clear();
                    contactPickList.addAll(filteredList);
                    contactPickAdapter = new ContactMsDataPickerNewAdapter(SelectPhoneContactsListsActivity.this, contactPickList, "");
                    listView.setAdapter(contactPickAdapter);
                }
            } else {

                // The task fills mPrivateContact asynchronously, so until onPostExecute runs, both
                // the search and the mode 2 save see a null list and do nothing.
                new getContactList().execute();

            }

        } catch (Exception e) {

        }

    }

    /**
     * Loads the database contacts off the UI thread behind a progress dialog that cannot be
     * cancelled, and dedups them the same way fillListView does for phone contacts.
     */
    public class getContactList extends AsyncTask<Integer, android.R.integer, ArrayList<PrivateContactList>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SelectPhoneContactsListsActivity.this);
            pd.setTitle(SelectPhoneContactsListsActivity.this.getString(R.string.processing_msg));
            pd.setMessage(SelectPhoneContactsListsActivity.this.getString(R.string.reading_contacts));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PrivateContactList> doInBackground(Integer... params) {
            try {
                // On a database error this returns null, which onPostExecute treats like an empty
                // result.
                return SDriveDatabaseFun.getMsContactDataInfo();
            } catch (Exception e) {
                AppLogs.e(TAG, "Get Contacts Backgourn: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PrivateContactList> contacts) {
            try {
                pd.dismiss();
                // With a null or empty result, mPrivateContact stays unset and no adapter is
                // attached, and the no-data text is not shown either.
                if (contacts != null && contacts.size() > 0) {
                    mPrivateContact = contacts;

                    // Drop duplicate contacts
                    List<PrivateContactList> filteredList = new ArrayList<>();
                    for (PrivateContactList values : mPrivateContact) {

                        boolean isExist = false;

                        for (PrivateContactList checkData : filteredList) {
                            // Database contacts count as duplicates when getId compares equal with
                            // == or when equals holds, and the first one seen is kept.
                            if (checkData.getId() == values.getId() || checkData.equals(values)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist)
                            filteredList.add(values);

                    }
                    mPrivateContact.clear();
                    mPrivateContact.addAll(filteredList);

                    // This adapter overload takes the database list with the extra argument 1, in
                    // contrast to the phone-contact overload used in fillListView.
                    contactPickAdapter = new ContactMsDataPickerNewAdapter(SelectPhoneContactsListsActivity.this, mPrivateContact, 1, "");
                    listView.setAdapter(contactPickAdapter);
                }
            } catch (Exception e) {

            }

            super.onPostExecute(contacts);
        }
    }

    /**
     * Builds a fresh adapter over the matching subset on every keystroke, so an empty search
     * matches every row because contains("") is true. If nothing matches, the list is hidden and
     * the no-data text is shown. An exception, for example from a contact with a null name or
     * number, is swallowed and leaves the previous list on screen.
     */
    private void filterContacts(CharSequence search) {

        try {
            if (mMode == 1 || mMode == 3) {
                if (contactPickList != null && contactPickList.size() > 0) {
                    contactsPickFilter.clear();
                    for (int i = 0; i < contactPickList.size(); i++) {
                        if (textlength <= contactPickList.size()) {

                            String name = contactPickList.get(i).getName();
                            String number = contactPickList.get(i).getNumber();

                            String tempName = name.toLowerCase(Locale.ENGLISH);
                            // Both the name and the query are lowercased with Locale.ENGLISH so
                            // the match ignores case the same way under any device locale, so "Jo"
                            // becomes "jo" and matches "John".
                            search = search.toString().toLowerCase(Locale.ENGLISH);

                            // The number is tested against the lowercased query as it is, so a
                            // digit query like "55" matches any number containing "55".
                            if (tempName.contains(search) || number.contains(search)) {
                                contactsPickFilter.add(contactPickList.get(i));
                            }
                        }
                    }

                    if (contactsPickFilter != null && contactsPickFilter.size() > 0) {
                        contactPickAdapter = new ContactMsDataPickerNewAdapter(SelectPhoneContactsListsActivity.this, contactsPickFilter, search.toString());
                        listView.setAdapter(contactPickAdapter);
                        listView.setVisibility(View.VISIBLE);
                        mTextNoData.setVisibility(View.GONE);

                    } else {
                        listView.setVisibility(View.GONE);
                        mTextNoData.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Same filter for database contacts, using the user name field instead of the
                // phone contact's name.
                if (mPrivateContact != null && mPrivateContact.size() > 0) {

                    mPrivateContactFilter.clear();
                    for (int i = 0; i < mPrivateContact.size(); i++) {
                        if (textlength <= mPrivateContact.size()) {
                            String name = mPrivateContact.get(i).getUserName();
                            String number = mPrivateContact.get(i).getNumber();
                            String tempName = name.toLowerCase(Locale.ENGLISH);
                            search = search.toString().toLowerCase(Locale.ENGLISH);
                            if (tempName.contains(search) || number.contains(search)) {
                                mPrivateContactFilter.add(mPrivateContact.get(i));
                            }
                        }
                    }
                    if (mPrivateContactFilter != null && mPrivateContactFilter.size() > 0) {
                        contactPickAdapter = new ContactMsDataPickerNewAdapter(SelectPhoneContactsListsActivity.this, mPrivateContactFilter, 1, search.toString());
                        listView.setAdapter(contactPickAdapter);
                        listView.setVisibility(View.VISIBLE);
                        mTextNoData.setVisibility(View.GONE);

                    } else {
                        listView.setVisibility(View.GONE);
                        mTextNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * In mode 1, after the user chooses to delete, each id is looked up in contactPickList and
     * copied into a database record with group, block and template reset to 0. Every raw contact
     * under that contact id is then deleted from the phone, and the record is saved with isPrivate
     * true only if the delete batch succeeded. The screen finishes when done.
     */
    private void deleteBatch(String[] peopleIds, Context context) {

        // A null array, which is what the converter is checked for at the call site, leaves the
        // screen open.
        if (peopleIds == null) return;

        try {
            for (int i = 0; i < peopleIds.length; i++) {

                // This indexes mPhoneContactId in step with peopleIds, which relies on the array
                // being converted from that same list.
                ContactDataPicker contactDataPicker = getContactPickerFromPhoneId(mPhoneContactId.get(i).toString());

                // One unmatched id finishes the screen at once, so the ids after it are neither
                // deleted nor saved.
                if (contactDataPicker == null) {
                    finish();
                    return;
                }
                PrivateContactList privateContactDetail = new PrivateContactList();
                privateContactDetail.setPhoneContactId(contactDataPicker.getId());
                privateContactDetail.setUserName(contactDataPicker.getName());
                privateContactDetail.setNumber(contactDataPicker.getNumber());
                privateContactDetail.setImage("null");
                privateContactDetail.setBlockTypeId(0);
                privateContactDetail.setGroupId(0);
                privateContactDetail.setTempletId(0);
                privateContactDetail.setIsGoogle(contactDataPicker.isGoogle());

                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                ContentResolver resolver = context.getContentResolver();

                // This selects on RawContacts.CONTACT_ID, so every raw contact that makes up the
                // aggregated contact is removed in one single-operation batch.
                operationList.add(
                        ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                                .withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?",
                                        new String[]{peopleIds[i].toString()})
                                .build());
                try {
                    resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                    operationList.clear();

                    // isPrivate is set to true only after applyBatch returns without throwing.
                    privateContactDetail.setIsPrivate(true);

                } catch (OperationApplicationException | RemoteException e) {
                    // On any failure of the batch, the contact is still saved, but as not private.
                    privateContactDetail.setIsPrivate(false);

                } catch (Exception r) {
                    privateContactDetail.setIsPrivate(false);
                }
                // The save runs whether or not the delete succeeded, so the database gets one
                // record per id either way.
                saveContactIntoDatabase(privateContactDetail);

            }
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Only when the insert reports success does this re-read the stored row by number to get its
     * database id, and then pass the number and id to PhoneLog.deleteAllCallLogs and
     * PhoneLog.deleteSMS. For non-premium users a video ad is then requested whether or not the
     * insert succeeded.
     */
    private void saveContactIntoDatabase(PrivateContactList privateContactList) {
        try {
            if (SDriveDatabaseFun.isSaveMsContactInfo(privateContactList)) {

                String msNumber = privateContactList.getNumber();

                // The id is taken from the row found by number, so two stored contacts with the
                // same number resolve to whichever row getMsContactDataByNumber returns.
                PrivateContactList privateContact = SDriveDatabaseFun.getMsContactDataByNumber(msNumber);

                PhoneLog.deleteAllCallLogs(msNumber, SelectPhoneContactsListsActivity.this, privateContact.getId());

                PhoneLog.deleteSMS(SelectPhoneContactsListsActivity.this, "", msNumber, privateContact.getId());

                // The toast appears once per successful insert, so saving several contacts stacks
                // several toasts.
                Toast.makeText(this, getResources().getString(R.string.phone_logs_imported), Toast.LENGTH_LONG).show();
            }


            if (!UtilityFun.isUserPremium(this))
                UnityAdsUtility.showVideoAd(this);

        } catch (Exception e) {

        }

    }

    /**
     * Handles the mode 1 confirmation dialog, where "yes" goes through deleteBatch and "no" saves
     * the same contacts without touching the phone. Both paths reset group, block and template to
     * 0 and finish the screen.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        // The converted array mirrors mPhoneContactId in order, which deleteBatch
                        // relies on.
                        deleteBatch(UtilityFun.arrayListToStringArray(mPhoneContactId), SelectPhoneContactsListsActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Declining the delete still copies every ticked contact into the database,
                    // only with isPrivate false.
                    try {
                        for (int i = 0; i < mPhoneContactId.size(); i++) {

                            ContactDataPicker contactDataPicker = getContactPickerFromPhoneId(mPhoneContactId.get(i).toString());

                            // As in deleteBatch, an id missing from contactPickList ends the whole
                            // loop and closes the screen.
                            if (contactDataPicker == null) {
                                finish();
                                return;
                            }

                            PrivateContactList privateContactDetail = new PrivateContactList();
                            privateContactDetail.setPhoneContactId(contactDataPicker.getId());
                            privateContactDetail.setUserName(contactDataPicker.getName());
                            privateContactDetail.setNumber(contactDataPicker.getNumber());
                            privateContactDetail.setImage("null");
                            privateContactDetail.setIsPrivate(false);
                            privateContactDetail.setBlockTypeId(0);
                            privateContactDetail.setGroupId(0);
                            privateContactDetail.setTempletId(0);
                            privateContactDetail.setIsGoogle(contactDataPicker.isGoogle());

                            saveContactIntoDatabase(privateContactDetail);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Both buttons share dialogClickListener, which tells them apart by the which argument.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you_sure_to_delete_contact_from_phone))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * A linear search using exact, case-sensitive equals, unlike the case-insensitive id check
     * used when deduplicating, and it returns null when the list is empty or no id matches.
     */
    private ContactDataPicker getContactPickerFromPhoneId(String phoneId) {
        try {
            if (contactPickList != null && contactPickList.size() > 0) {
                for (int i = 0; i < contactPickList.size(); i++) {

                    if (contactPickList.get(i).getId().equals(phoneId)) {
                        return contactPickList.get(i);
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
