package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.Action;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_objects.Template;
import com.zalvodex.sbdrive.ma_ui.adapter.ActionDataDriveAdapter;
import com.zalvodex.sbdrive.ma_ui.adapter.MsgMasterTemplateAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ChangeSelectedMsContactDataActivity extends AppCompatActivity
{
    private static final String STR_TAG = "UpdateSelectedContactActivity";
    public EditText edtName, edtPhone, edittextTemplate;
    public TextView tVTemplate, tVError;
    public Spinner spinnerAction;
    public ArrayList<Template> msTemplatesList;
    public ImageView imageViewAdd;
    public ListView listviewTemplate;
    private Button btnSave;
    private ImageView imgVBack, imgVClose, imgVEdit, imgVCall, imgVDelete, imgVRemoveFromGroup, imgVRestore;
    private LinearLayout layout_ad;
    private int msContactId, msBlockTypeId, sTemplateId;
    private PrivateContactList contact;
    private String msStrPhoneNumber = "", msStrUserName = "";
    private int msTemplateId = 0;
    private RelativeLayout relLayCustomMessage;
    int pendingAction = 0;
    int msFlag = 0;
    private int msPosition = -1, msBlockOption, msRestoreVisible = View.GONE, msRemoveFromGroupVisible;
    private Boolean isMsUpdate = false, isMsEditMode = false;
    private boolean msIsPrivate;
    private int msGroupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setMsLocale();
            setContentView(R.layout.activity_ms_update_selected_contact);
            SDriveDatabaseFun.openMsDataBase(ChangeSelectedMsContactDataActivity.this);
            getMsExtraData();
            initMsViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMsUsername(Context context) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account account[];
            account = accountManager.getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<String>();
            for (Account account2 : account){
                possibleEmails.add(account2.name);
                AppLogs.e("DGEN ACCOUNT", "CALENDAR LIST ACCOUNT/" + account2.name);
            }

            if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
                return possibleEmails.get(0);
            }
        } catch (Exception e) {
        }

        return null;
    }

    // reload message templates
    private void setUpMsCustomMessageLayout() {
        new getMsTemplateList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // apply the saved language
    private void setMsLocale() {
        try {
            String langPref = PreferenceAppManager.getStringPref("language", ChangeSelectedMsContactDataActivity.this);
            if (langPref != null && langPref.length() > 0) {
                Locale locale = new Locale(langPref);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", ChangeSelectedMsContactDataActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void getMsExtraData() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("id")) {
                msContactId = intent.getIntExtra("id", 0);
                getUserDetail(msContactId);
            }

        } catch (Exception e) {
        }
    }

    private void initMsViews() {
        try {
            btnSave = findViewById(R.id.ms_button_save_data);
            imgVBack = findViewById(R.id.imgV_back);
            imgVEdit = findViewById(R.id.imgV_edit);
            imgVCall = findViewById(R.id.imgV_call);
            layout_ad = findViewById(R.id.layout_ad_ms);
            imgVClose = findViewById(R.id.imgV_close);
            imgVRemoveFromGroup = findViewById(R.id.imgV_remove_from_group);
            imgVRestore = findViewById(R.id.imgV_restore_to_phone);
            imgVDelete = findViewById(R.id.imgV_delete);
            edtName = findViewById(R.id.edt_name);
            edtPhone = findViewById(R.id.edt_phone_number);
            spinnerAction = findViewById(R.id.spi_call_action);
            tVTemplate = findViewById(R.id.textV_message_template);
            tVError = findViewById(R.id.tV_error_message);
            //layout add msg templte
            relLayCustomMessage = findViewById(R.id.rel_lay_custom_messages);
            imageViewAdd = findViewById(R.id.btn_add_msg_template);
            edittextTemplate = findViewById(R.id.edt_message_template);
            listviewTemplate = findViewById(R.id.lv_template_list);

            btnSave.setVisibility(View.GONE);

            try {
                new getMsTemplateList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (UtilityFun.isUserPremium(ChangeSelectedMsContactDataActivity.this)) {
                layout_ad.setVisibility(View.GONE);
            } else {

                setMsUnityAds();
            }
            setupSpinnerValues();
            setMsUserInfo();
            relLayCustomMessage.setVisibility(View.GONE);

            tVTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isMsEditMode) {
                            if (msGroupId > 0) {
                                relLayCustomMessage.setVisibility(View.GONE);
                            } else {
                                relLayCustomMessage.setVisibility(View.VISIBLE);
                                setUpMsCustomMessageLayout();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        relLayCustomMessage.setVisibility(View.GONE);
                        if (position == 0) {
                            tVTemplate.setVisibility(View.GONE);
                            msBlockOption = 0;
                        }

                        if (position == 1) {
                            tVTemplate.setVisibility(View.GONE);
                            msBlockOption = 1;

                            NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!n.isNotificationPolicyAccessGranted()) {

                                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    startActivityForResult(intent, 15);
                                }
                            }
                        }

                        if (position == 2) {
                            msBlockOption = 2;

                            if (isMsEditMode) {
                                relLayCustomMessage.setVisibility(View.VISIBLE);
                                setUpMsCustomMessageLayout();
                            }

                            if (sTemplateId > 0) {

                                tVTemplate.setVisibility(View.VISIBLE);
                                String message = SDriveDatabaseFun.getMsTemplateMsg(sTemplateId);
                                if (message.length() > 0) {
                                    tVTemplate.setText(message);
                                } else {
                                    tVTemplate.setText("");
                                }

                            } else {
                                tVTemplate.setVisibility(View.GONE);
                            }

                        }

                        if (position == 3) {
                            tVTemplate.setVisibility(View.GONE);
                            msBlockOption = 3;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            imageViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (isMsUpdate) {
                            updateMsTemplate();
                        } else {
                            saveMsTemplate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });



            listviewTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        setTemplateId(msTemplatesList.get(position).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            listviewTemplate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        AppLogs.e(STR_TAG, "is Custom: " + msTemplatesList.get(position).isCustomTemplate());
                        if (!msTemplatesList.get(position).isCustomTemplate()) {
                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom, Toast.LENGTH_LONG).show();
                        } else {
                            openActionDialog(position);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            imgVBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            imgVEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int myServiceStatus = AmazonAwsSyncService.getRunningSync();

                        // editing is blocked while a backup sync is running
                        if (myServiceStatus == AmazonAwsSyncService.DOWNLOAD_SYNC
                                || myServiceStatus == AmazonAwsSyncService.UPLOAD_SYNC
                                || myServiceStatus == AmazonAwsSyncService.DELETE_SYNC) {
                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            isMsEditMode = true;
                            edtName.setEnabled(true);
                            if (msGroupId > 0) {
                                spinnerAction.setEnabled(false);
                            } else {
                                spinnerAction.setEnabled(true);
                            }
                            setInterfaceMode(View.VISIBLE, View.GONE, msRestoreVisible, msRemoveFromGroupVisible);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            imgVClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        isMsEditMode = false;
                        edtName.setText(msStrUserName);
                        edtName.setEnabled(false);
                        setIncommingAction(msBlockTypeId);
                        spinnerAction.setEnabled(false);
                        setInterfaceMode(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        relLayCustomMessage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            imgVCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pendingAction = 2;
                    if (hasPermissionToCallOrNot()) {
                        call("tel:" + msStrPhoneNumber);
                    } else {
                        doRequestToCall();
                    }

                }
            });

            imgVDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(ChangeSelectedMsContactDataActivity.this)
                            .setMessage(getString(R.string.are_you_sure_to_delete_contact_from_sb))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        contact = SDriveDatabaseFun.getMsContactListById(msContactId);
                                        if (SDriveDatabaseFun.isDeleteMsContact(msContactId)) {
                                            finish();
                                        } else {
                                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, getString(R.string.Contact_not_deleted), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        AppLogs.e(STR_TAG, "Delete" + e.toString());
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            imgVRemoveFromGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(ChangeSelectedMsContactDataActivity.this)
                            .setMessage(getString(R.string.are_you_sure_to_remove_group))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        if (SDriveDatabaseFun.isRemoveMsContactFromGroup(msContactId)) {
                                            Toast.makeText(ChangeSelectedMsContactDataActivity.this,getString(R.string.Contact_successfully_removed_from_group),Toast.LENGTH_LONG).show();
                                            msRemoveFromGroupVisible = View.GONE;
                                            isMsEditMode = false;
                                            edtName.setText(msStrUserName);
                                            edtName.setEnabled(false);
                                            spinnerAction.setEnabled(false);
                                            setInterfaceMode(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                                            relLayCustomMessage.setVisibility(View.GONE);
                                            msGroupId = 0;
                                        } else {
                                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, getString(R.string.Contact_did_not_removed_from_group), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        AppLogs.e(STR_TAG, "Delete" + e.toString());
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });

            imgVRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(ChangeSelectedMsContactDataActivity.this)
                            .setMessage(getString(R.string.restore_to_phone_msg))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        contact = SDriveDatabaseFun.getMsContactListById(msContactId);

                                        // save contact in to phone book; it leaves the vault only once the phone has it
                                        if (saveContactInfo(msStrUserName, msStrPhoneNumber, contact.getIsGoogle())
                                                && SDriveDatabaseFun.isDeleteMsContact(msContactId)) {
                                            finish();
                                        } else {
                                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, getString(R.string.Contact_not_deleted), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        AppLogs.e(STR_TAG, "restote contact to phone" + e.toString());
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(edtName.getText().toString().trim().length() > 0) {

                            // the custom SMS action needs a selected template
                            if(msBlockOption == ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE && msTemplateId <= 0) {

                                Toast.makeText(ChangeSelectedMsContactDataActivity.this, getResources().getString(R.string.Please_select_message), Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (SDriveDatabaseFun.isChangeContact(msContactId, edtName.getText().toString().trim(), msGroupId, msBlockOption, msTemplateId, msIsPrivate)) {
                                AppLogs.e(STR_TAG, "Save Contacts saved");
                            } else {
                                AppLogs.e(STR_TAG, "Save Contacts Not Save");
                            }

                            msStrUserName = edtName.getText().toString().trim();
                            msBlockTypeId = msBlockOption;
                            sTemplateId = msTemplateId;

                            isMsEditMode = false;
                            setInterfaceMode(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            setMsUserInfo();

                        } else {
                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, getResources().getString(R.string.Please_enter_Contact_Name), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // set unity ad on activity
    public void setMsUnityAds() {

        if (UtilityFun.isUserPremium(ChangeSelectedMsContactDataActivity.this)) {
            layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(layout_ad, ChangeSelectedMsContactDataActivity.this);

            } else {
                layout_ad.setVisibility(View.GONE);
            }
        }
    }

    private void setMsUserInfo() {
        try {
            edtName.setText("" + msStrUserName);
            edtPhone.setText("" + msStrPhoneNumber);
            setIncommingAction(msBlockTypeId);
            edtPhone.setEnabled(false);
            edtName.setEnabled(false);
            if (msGroupId > 0) {
                if (msIsPrivate){
                    msRestoreVisible = View.VISIBLE;
                    msRemoveFromGroupVisible = View.VISIBLE;
                }else {

                    msRemoveFromGroupVisible = View.VISIBLE;
                }
                tVError.setVisibility(View.VISIBLE);
                spinnerAction.setEnabled(false);
            } else {
                if (msIsPrivate){
                    msRestoreVisible = View.VISIBLE;
                }
                msRemoveFromGroupVisible = View.GONE;
                tVError.setVisibility(View.GONE);
                spinnerAction.setEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {
            NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (n.isNotificationPolicyAccessGranted()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            n.getCurrentInterruptionFilter();
                            n.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!n.isNotificationPolicyAccessGranted()) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivityForResult(intent, 15);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean saveContactInfo(String name, String number, int is_google) {
        try {
            String phoneNumber = null;

            String account_name = null, account_type = null;

            if (is_google == 1) {
                account_type = "com.google";
                account_name = getMsUsername(ChangeSelectedMsContactDataActivity.this);
            }

            phoneNumber = number;

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account_type)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account_name)

                    .build());

            if (name != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)

                        .build());
            }
            if (phoneNumber != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(ChangeSelectedMsContactDataActivity.this, getString(R.string.contact_restore_successfully), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    private void openActionDialog(int position) {

        msPosition = position;
        List<String> items = Arrays.asList(getResources().getString(R.string.edit_option),
                getResources().getString(R.string.delete_option));

        final CharSequence[] charSequenceItems = items.toArray(new CharSequence[items.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.actions);
        builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                if (charSequenceItems[item].equals(getResources().getString(R.string.edit_option))) {
                    edittextTemplate.setText("" + msTemplatesList.get(msPosition).getText());
                    isMsUpdate = true;
                }
                if (charSequenceItems[item].toString().equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                    //delete method call ans set array updated
                    new AlertDialog.Builder(ChangeSelectedMsContactDataActivity.this)
                            .setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message))
                            .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                }
            }
        }).create().show();
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    try {
                        if (SDriveDatabaseFun.isMsTemplateAssignOrNot(msTemplatesList.get(msPosition).getId())) {

                            Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                        } else {

                            if (SDriveDatabaseFun.isDeleteMsTemplate(msTemplatesList.get(msPosition).getId())) {
                                // the picked template is gone, so none is picked any more
                                if (msTemplatesList.get(msPosition).getId() == msTemplateId) {
                                    msTemplateId = 0;
                                    tVTemplate.setVisibility(View.GONE);
                                }
                                Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                                new getMsTemplateList().execute();
                            } else {
                                Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    public void saveMsTemplate() {
        try {
            String message = "" + edittextTemplate.getText().toString();

            if (message.length() == 0) {

                Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            }

            if (SDriveDatabaseFun.isSaveMsTemplate(message, true)) {
                edittextTemplate.setText("");
                new getMsTemplateList().execute();
            } else {

                Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setMsTemplateList() {
        try {
            MsgMasterTemplateAdapter msgMasterTemplateAdapter = new MsgMasterTemplateAdapter(ChangeSelectedMsContactDataActivity.this, msTemplatesList);
            listviewTemplate.setAdapter(msgMasterTemplateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateMsTemplate() {
        try {
            String message = "" + edittextTemplate.getText().toString();

            if (message.length() == 0) {

                Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            }
            if (SDriveDatabaseFun.isUpdateMsTemplate(msTemplatesList.get(msPosition).getId(), message)) {
                edittextTemplate.setText("");
                isMsUpdate = false;
                new getMsTemplateList().execute();
            } else {

                Toast.makeText(ChangeSelectedMsContactDataActivity.this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "UpdateTemplate: " + e.toString());
        }
    }

    private boolean hasPermissionToCallOrNot() {
        return ActivityCompat.checkSelfPermission(ChangeSelectedMsContactDataActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void doRequestToCall() {
        try {
            ActivityCompat.requestPermissions(ChangeSelectedMsContactDataActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (pendingAction == 2) {
                            call("tel:" + msStrPhoneNumber);
                        }

                    } else {
                        if (pendingAction != 1) {
                            // show request permission dialog
                            showDialogPermission(getString(R.string.call_permission));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }

    private void showDialogPermission(String messageString) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeSelectedMsContactDataActivity.this);
        builder.setCancelable(false);
        builder.setMessage(messageString);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                if (pendingAction != 1) {
                    doRequestToCall();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setInterfaceMode(int closeVisibility, int editVisibility, int restoreVisibility, int removeFromGroupVisibility) {
        try {
            imgVBack.setVisibility(editVisibility);
            imgVEdit.setVisibility(editVisibility);
            imgVCall.setVisibility(editVisibility);
            imgVClose.setVisibility(closeVisibility);
            btnSave.setVisibility(closeVisibility);
            imgVDelete.setVisibility(closeVisibility);
            imgVRemoveFromGroup.setVisibility(removeFromGroupVisibility);
            tVError.setVisibility(removeFromGroupVisibility);
            imgVRestore.setVisibility(restoreVisibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIncommingAction(int msBlockTypeId) {
        try {
            msBlockOption = msBlockTypeId;
            spinnerAction.setSelection(msBlockOption);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void call(String number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(number));
            if (ActivityCompat.checkSelfPermission(ChangeSelectedMsContactDataActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                startActivity(callIntent);
            }
        } catch (Exception ex) {
        }
    }

    private void setupSpinnerValues() {
        try {
            ActionDataDriveAdapter actionAdapter = new ActionDataDriveAdapter(Action.getActions(ChangeSelectedMsContactDataActivity.this), ChangeSelectedMsContactDataActivity.this);

            spinnerAction.setAdapter(actionAdapter);
            spinnerAction.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getUserDetail(int msContactId) {
        try {
            contact = SDriveDatabaseFun.getMsContactListById(msContactId);
            msStrPhoneNumber = contact.getNumber();
            msStrUserName = contact.getUserName();
            msBlockTypeId = contact.getBlockTypeId();
            sTemplateId = contact.getTempletId();
            msGroupId = contact.getGroupId();
            msIsPrivate = contact.getIsPrivate();
        } catch (Exception e) {
        }
    }

    private void setTemplateId(int msTemplateId) {
        try {
            this.msTemplateId = msTemplateId;
            if (this.msTemplateId > 0) {
                tVTemplate.setVisibility(View.VISIBLE);
                String message = SDriveDatabaseFun.getMsTemplateMsg(this.msTemplateId);
                tVTemplate.setText(message);
                relLayCustomMessage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get sms custom template

    private class getMsTemplateList extends AsyncTask<String, Integer, ArrayList<Template>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ChangeSelectedMsContactDataActivity.this);
            pd.setTitle(ChangeSelectedMsContactDataActivity.this.getResources().getString(R.string.Get_message));
            pd.setMessage(ChangeSelectedMsContactDataActivity.this.getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Template> doInBackground(String... params) {
            ArrayList<Template> result = null;

            try {
                result = SDriveDatabaseFun.getMsTemplatesList();
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Template> result) {

            try {
                pd.dismiss();
                if (result != null) {
                    if (result.size() > 0) {
                        msTemplatesList = result;
                        setMsTemplateList();

                        if (msFlag == 0) {
                            msFlag = 1;
                            for (int i = 0; i < msTemplatesList.size(); i++) {

                                if (sTemplateId == msTemplatesList.get(i).getId()) {
                                    msTemplateId = msTemplatesList.get(i).getId();
                                    break;

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

    }

}
