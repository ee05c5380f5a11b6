/*
 * Lets the user create a contact group by entering a name, picking a call action from a spinner
 * and, for the action at position 2, choosing a message template, then saving through
 * SDriveDatabaseFun and closing. onCreate applies the stored language, opens the database, decides
 * on the ad banner and then wires the views. Choosing spinner position 2 starts
 * getTemplateListItems, which loads templates off the UI thread and fills the list. The fields
 * driveBlockOption and mTemplateId carry the chosen action and template to the save handler. The
 * fields mPosition and update carry the long-pressed row between the edit/delete dialog, the add
 * button and the delete confirmation, and every template change reloads the list.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.Action;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.Template;
import com.zalvodex.sbdrive.ma_ui.adapter.ActionDataDriveAdapter;
import com.zalvodex.sbdrive.ma_ui.adapter.MsgMasterTemplateAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SDriveAddNewGroupContactNameActivity extends AppCompatActivity {

    /**
     * Tag passed to AppLogs for every log line in this activity.
     */
    private static final String STR_TAG = "AddNewGroupContactActivity";

    private ActionBar driveActionBar;
    public RelativeLayout relLayCustomMsg;
    public EditText edtDriveGroupName,edtMsgTemplate;
    public TextView textVTemplate;
    public ImageView imgViewAdd;
    public ListView lVMsgTemplate;
    /**
     * Spinner position 0 to 3, written only by the spinner listener and passed as-is to
     * isSaveMsGroup; it stays 0 until a selection event arrives.
     */
    private int driveBlockOption ;
    public int driveGroupId;

    /**
     * Set to true when "edit" is chosen in the row dialog, which makes the add button update the
     * row at mPosition instead of inserting; it is cleared only after a successful update.
     */
    private Boolean update = false;
    /**
     * Id of the template tapped in the list, or -1 while none is picked (as after deleting the
     * picked one). Saving with action 2 requires it to be above 0. It keeps its value when another
     * action is chosen and is passed to the save call with any action.
     */
    private int mTemplateId = -1;
    /**
     * Index into driveTemplatesList of the last long-pressed row, read later by edit, update and
     * delete; it is -1 until the first long press.
     */
    private int mPosition = -1;
    /**
     * Null until the first template load; it is replaced only by a non-empty result from
     * getTemplateListItems.
     */
    public ArrayList<Template> driveTemplatesList;
    public Spinner spinnerIncommingCallAction;
    /**
     * Container for the banner ad; it is hidden for premium users.
     */
    public LinearLayout drive_layout_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The language is applied before setContentView so that the layout inflated next
            // resolves its strings with the updated resource configuration.
            setDriveLocale();
            setContentView(R.layout.activity_drive_add_new_group_contact);
            drive_layout_ad = (LinearLayout) findViewById(R.id.layout_ad_ms);
            // Failures while opening the database or setting up ads are swallowed here, so
            // initDriveViews still runs.
            try {
                SDriveDatabaseFun.openMsDataBase(this);
                if (UtilityFun.isUserPremium(this)) {
                    drive_layout_ad.setVisibility(View.GONE);
                } else {
                    setDriveUnityAds();
                }
            }catch (Exception e){
            }
            initDriveViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            TextView checkMarkView = new TextView(this);
            checkMarkView.setText(getString(R.string.save));
            checkMarkView.setTextColor(getResources().getColor(R.color.white));
            checkMarkView.setPadding(0, 0, 25, 0);
            checkMarkView.setTypeface(null, Typeface.BOLD);
            checkMarkView.setTextSize(18);

            // The item carries a custom action view, so taps reach checkMarkView's click listener
            // below rather than onOptionsItemSelected.
            MenuItem item = menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.save).setActionView(checkMarkView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            checkMarkView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The name is trimmed, so a name made only of spaces counts as empty and
                        // only shows a toast.
                        if ((edtDriveGroupName.getText().toString().trim().length()) > 0) {
                            // Action 2 sends a message and so requires a picked template;
                            // mTemplateId stays at -1 until a list row is tapped.
                            if (driveBlockOption == ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE && mTemplateId <= 0) {
                                Toast.makeText(SDriveAddNewGroupContactNameActivity.this, getResources().getString(R.string.Please_select_message), Toast.LENGTH_LONG).show();
                            } else {
                                // finish() runs whether or not the insert succeeds; the outcome
                                // only reaches the log.
                                if (SDriveDatabaseFun.isSaveMsGroup(edtDriveGroupName.getText().toString().trim(), mTemplateId, driveBlockOption)) {
                                    AppLogs.e(STR_TAG, "Save Group saved");
                                } else {
                                    AppLogs.e(STR_TAG, "Save Group Not Save");
                                }
                                finish();
                            }
                        } else {
                            Toast.makeText(SDriveAddNewGroupContactNameActivity.this, getResources().getString(R.string.Please_enter_Group_Name), Toast.LENGTH_LONG).show();
                        }
                    } catch (Resources.NotFoundException e) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpDriveSpinnerValue() {
        ActionDataDriveAdapter adapter = new ActionDataDriveAdapter(Action.getActions(this), this);
        spinnerIncommingCallAction.setAdapter(adapter);
        spinnerIncommingCallAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The template panel is hidden on every selection and shown again only for
                    // position 2, so switching away collapses it.
                    relLayCustomMsg.setVisibility(View.GONE);
                    if (position == 0) {
                        textVTemplate.setVisibility(View.GONE);
                        driveBlockOption = 0;

                    }
                    if (position == 1) {
                        textVTemplate.setVisibility(View.GONE);
                        driveBlockOption = 1;

                    }
                    if (position == 2) {
                        driveBlockOption = 2;
                        relLayCustomMsg.setVisibility(View.VISIBLE);
                        // Each selection of position 2 reloads the templates from the database.
                        setUpCustomMsgLayout();
                        // If a template was picked earlier, its stored text is shown after the
                        // localized "message" prefix; an empty lookup blanks the label.
                        if (mTemplateId > 0) {
                            textVTemplate.setVisibility(View.VISIBLE);
                            String msg = SDriveDatabaseFun.getMsTemplateMsg(mTemplateId);
                            if (msg.length() > 0) {
                                textVTemplate.setText(getResources().getString(R.string.message) + msg);
                            } else {
                                textVTemplate.setText("");
                            }
                        } else {
                            textVTemplate.setVisibility(View.GONE);
                        }
                    }
                    if (position == 3) {
                        textVTemplate.setVisibility(View.GONE);
                        driveBlockOption = 3;
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Writes the edited text over the template at mPosition. On success it clears the editor,
     * leaves edit mode and reloads the list; an empty text only shows a toast, and any exception
     * is logged.
     */
    private void updateDriveTemplate() {
        try {
            // The length check does not trim, so text made only of spaces is accepted.
            String sMessage = "" + edtMsgTemplate.getText().toString();
            if (sMessage.length() == 0) {
                Toast.makeText(this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
            } else {
                if (SDriveDatabaseFun.isUpdateMsTemplate(driveTemplatesList.get(mPosition).getId(), sMessage)) {
                    edtMsgTemplate.setText("");
                    update = false;
                    new getTemplateListItems().execute();
                } else {
                    Toast.makeText(this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "UpdateTemplate: " + e.toString());
        }
    }

    /**
     * Reads the "language" preference. If it is set, it becomes the default Locale and the base
     * resources are updated with it. If it is absent, the current default locale's string is
     * stored so the next launch finds a value. All exceptions are ignored.
     */
    private void setDriveLocale() {
        AppLogs.e(STR_TAG, "setLocale: ");
        try {
            String language = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(STR_TAG, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                // For example, a stored "fr" gives new Locale("fr"), which then drives the
                // resource lookup.
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(STR_TAG, "setLocale: else: ");
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Premium users never see the container. Other users see it only when UnityAds reports the
     * banner placement ready, in which case UnityAdsUtility fills it; otherwise it stays hidden.
     */
    public void setDriveUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            drive_layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                drive_layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(drive_layout_ad,this);
            } else {
                drive_layout_ad.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onResume() {
        // On every resume the container's visibility follows premium status alone.
        if (UtilityFun.isUserPremium(this)) {
            drive_layout_ad.setVisibility(View.GONE);
        } else {
            drive_layout_ad.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * The action-bar setup has its own try, catching Throwable, so a missing action bar does not
     * stop the view wiring below.
     */
    private void initDriveViews() {
        try {
            driveActionBar = getSupportActionBar();
            driveActionBar.setTitle(R.string.add_group);
            driveActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {

        }
        try {
            relLayCustomMsg = (RelativeLayout) findViewById(R.id.rel_lay_custom_messages);
            edtDriveGroupName = (EditText) findViewById(R.id.edt_GroupName);
            spinnerIncommingCallAction = (Spinner) findViewById(R.id.spi_call_action);
            textVTemplate = (TextView) findViewById(R.id.textV_message_template);
            imgViewAdd = (ImageView) findViewById(R.id.btn_add_msg_template);
            edtMsgTemplate = (EditText) findViewById(R.id.edt_message_template);
            lVMsgTemplate = (ListView) findViewById(R.id.lv_template_list);

            // Both stay hidden until the spinner listener or a list tap reveals them.
            relLayCustomMsg.setVisibility(View.GONE);
            textVTemplate.setVisibility(View.GONE);

            // This runs after the findViewById calls because the spinner listener uses
            // relLayCustomMsg and textVTemplate.
            setUpDriveSpinnerValue();

            // Tapping the chosen-template label reopens the panel and reloads the list so that
            // another template can be picked.
            textVTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        relLayCustomMsg.setVisibility(View.VISIBLE);
                        setUpCustomMsgLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // One button serves both insert and update; the update flag, set from the row dialog,
            // chooses which.
            imgViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (update) {
                            updateDriveTemplate();
                        } else {
                            saveDriveTemplate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            lVMsgTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A tap records the template id for the save handler, shows its text in
                        // the label and collapses the panel.
                        mTemplateId = driveTemplatesList.get(position).getId();
                        textVTemplate.setVisibility(View.VISIBLE);
                        textVTemplate.setText(driveTemplatesList.get(position).getText().toString());
                        relLayCustomMsg.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            lVMsgTemplate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        AppLogs.e(STR_TAG, "is Custom: " + driveTemplatesList.get(position).isCustomTemplate());
                        // Only custom templates can be edited or deleted; for any other template
                        // only a toast is shown.
                        if (!driveTemplatesList.get(position).isCustomTemplate()) {
                            Toast.makeText(SDriveAddNewGroupContactNameActivity.this, R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom, Toast.LENGTH_LONG).show();
                        } else {
                            openDialogData(position);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new task is created each time because an AsyncTask instance can execute only once.
     */
    private void setUpCustomMsgLayout() {
        new getTemplateListItems().execute();
    }

    /**
     * Stores the row index in mPosition for the later handlers. The chosen item is identified by
     * comparing its text with the localized edit and delete strings.
     */
    private void openDialogData(final int position) {
        mPosition = position;
        final List<String> dialogList = Arrays.asList(getResources().getString(R.string.edit_option), getResources().getString(R.string.delete_option));
        final CharSequence[] items = dialogList.toArray(new CharSequence[dialogList.size()]);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.actions);
        builder1.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                try {
                    // Edit only copies the text into the editor and switches to update mode; the
                    // database write happens when the add button is pressed.
                    if (items[item].equals(getResources().getString(R.string.edit_option))) {
                        edtMsgTemplate.setText("" + driveTemplatesList.get(mPosition).getText());
                        update = true;
                    }
                    // Delete asks for confirmation; the answer is handled by dialogClickListener
                    // using mPosition.
                    if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                        new AlertDialog.Builder(SDriveAddNewGroupContactNameActivity.this)
                                .setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message))
                                .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
                                .show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Set Template list to listview
     */
    public void setDriveTemplateList() {
        try {
            MsgMasterTemplateAdapter adapter = new MsgMasterTemplateAdapter(this, driveTemplatesList);
            lVMsgTemplate.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the editor text as a new template. On success it clears the editor and reloads the
     * list; an empty text or a failed insert only shows a toast.
     */
    public void saveDriveTemplate() {
        try {
            String sMessage = "" + edtMsgTemplate.getText().toString();
            if (sMessage.length() == 0) {
                Toast.makeText(this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
            } else {
                if (SDriveDatabaseFun.isSaveMsTemplate(sMessage, true)) {
                    edtMsgTemplate.setText("");
                    new getTemplateListItems().execute();
                } else {
                    Toast.makeText(this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation handler for delete. "Yes" refuses to delete a template that
     * isMsTemplateAssignOrNot reports as assigned; otherwise it deletes the template, unpicks it
     * if it was picked, and reloads the list. "No" does nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        if (SDriveDatabaseFun.isMsTemplateAssignOrNot(driveTemplatesList.get(mPosition).getId())) {
                            Toast.makeText(SDriveAddNewGroupContactNameActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                        } else {
                            if (SDriveDatabaseFun.isDeleteMsTemplate(driveTemplatesList.get(mPosition).getId())) {
                                // The picked template is gone, so none is picked any more.
                                if (driveTemplatesList.get(mPosition).getId() == mTemplateId) {
                                    mTemplateId = -1;
                                    textVTemplate.setVisibility(View.GONE);
                                }
                                Toast.makeText(SDriveAddNewGroupContactNameActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                                new getTemplateListItems().execute();
                            } else {
                                Toast.makeText(SDriveAddNewGroupContactNameActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };



    /**
     * Get Template List Dialog
     */
    private class getTemplateListItems extends AsyncTask<String, Integer, ArrayList<Template>> {
        /**
         * Non-cancelable progress dialog that blocks input while templates load; it is created in
         * onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SDriveAddNewGroupContactNameActivity.this);
            pd.setTitle(getResources().getString(R.string.Get_message));
            pd.setMessage(getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Template> doInBackground(String... params) {
            try {
                // Runs on a background thread; any exception turns into a null result, which
                // onPostExecute ignores.
                return SDriveDatabaseFun.getMsTemplatesList();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Template> templates) {
            try {
                // The dialog is dismissed before the result is checked, so it closes even when
                // loading failed.
                pd.dismiss();
                // A null or empty result leaves driveTemplatesList and the current list adapter
                // unchanged.
                if (templates != null) {
                    if (templates.size() > 0) {
                        driveTemplatesList = templates;
                        setDriveTemplateList();
                    }
                }
            } catch (Exception e) {
                AppLogs.e(STR_TAG, "Get Template List Dialog: " + e.toString());
            }
            super.onPostExecute(templates);
        }
    }

}
