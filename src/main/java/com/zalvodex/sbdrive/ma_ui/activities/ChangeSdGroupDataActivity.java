package com.zalvodex.sbdrive.ma_ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.Action;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.Groups;
import com.zalvodex.sbdrive.ma_objects.Template;
import com.zalvodex.sbdrive.ma_ui.adapter.ActionDataDriveAdapter;
import com.zalvodex.sbdrive.ma_ui.adapter.MsgMasterTemplateAdapter;
import com.zalvodex.sbdrive.ma_ui.adapter.PrivateContactsListAdapter;

import java.util.ArrayList;

/**
 * One contact group, opened from the groups list: shows its members, edits its name, call action
 * and reply template (passed on to the members), deletes it, and adds members from the vault
 * ("from" 2) or from the phone ("from" 3) through the contact picker.
 */
public class ChangeSdGroupDataActivity extends AppCompatActivity {

    private Groups group;
    /** The call action and template being edited; the group keeps the saved ones. */
    private int mBlockOption, mTemplateId;
    private ArrayList<Template> templatesList;
    private EditText edtGroupName, edtMsgTemplate;
    private TextView textVTemplate;
    private View relLayCustomMsg;
    private ListView lvMembers, lvTemplates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sd_group_data);
        SDriveDatabaseFun.openMsDataBase(this);
        Intent intent = getIntent();
        group = new Groups(intent.getIntExtra("groupId", 0), intent.getStringExtra("groupName"),
                intent.getIntExtra("groupBlockTypeId", 0), intent.getIntExtra("groupTemplateId", 0));
        mBlockOption = group.getmBlockTypeId();
        mTemplateId = group.getmTempletId();
        getSupportActionBar().setTitle(R.string.edit_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtGroupName = findViewById(R.id.edt_GroupName);
        edtMsgTemplate = findViewById(R.id.edt_message_template);
        textVTemplate = findViewById(R.id.textV_message_template);
        relLayCustomMsg = findViewById(R.id.rel_lay_custom_messages);
        lvMembers = findViewById(R.id.lv_contact_info);
        lvTemplates = findViewById(R.id.lv_template_list);
        edtGroupName.setText(group.getmGroupName());

        Spinner spinnerAction = findViewById(R.id.spi_call_action);
        spinnerAction.setAdapter(new ActionDataDriveAdapter(Action.getActions(this), this));
        spinnerAction.setSelection(mBlockOption);
        spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mBlockOption = position;
                showTemplate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        lvTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTemplateId = templatesList.get(position).getId();
                showTemplate();
            }
        });
        findViewById(R.id.btn_add_msg_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtMsgTemplate.getText().length() == 0) {
                    Toast.makeText(ChangeSdGroupDataActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                } else if (SDriveDatabaseFun.isSaveMsTemplate(edtMsgTemplate.getText().toString(), true)) {
                    edtMsgTemplate.setText("");
                    showTemplate();
                }
            }
        });
        findViewById(R.id.btn_add_from_vault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMembers(2);
            }
        });
        findViewById(R.id.btn_add_from_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMembers(3);
            }
        });
        findViewById(R.id.btn_save_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroup();
            }
        });
        findViewById(R.id.btn_delete_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ChangeSdGroupDataActivity.this)
                        .setMessage(R.string.are_you_sure_to_delete_group)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (SDriveDatabaseFun.isDeleteMasterGroup(group.getmGroupId())) {
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, null).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members may have been added in the picker.
        lvMembers.setAdapter(new PrivateContactsListAdapter(this, group.getmContactsList()));
    }

    /**
     * The template list is shown for the auto-reply action only, with the chosen template's text.
     */
    private void showTemplate() {
        boolean autoReply = mBlockOption == ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE;
        relLayCustomMsg.setVisibility(autoReply ? View.VISIBLE : View.GONE);
        textVTemplate.setVisibility(autoReply && mTemplateId > 0 ? View.VISIBLE : View.GONE);
        textVTemplate.setText(getString(R.string.message) + SDriveDatabaseFun.getMsTemplateMsg(mTemplateId));
        if (autoReply) {
            templatesList = SDriveDatabaseFun.getMsTemplatesList();
            lvTemplates.setAdapter(new MsgMasterTemplateAdapter(this, templatesList));
        }
    }

    /**
     * New members take the group's saved call action and template.
     */
    private void pickMembers(int from) {
        Intent intent = new Intent(this, SelectPhoneContactsListsActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("groupId", group.getmGroupId());
        intent.putExtra("groupName", group.getmGroupName());
        intent.putExtra("groupBlockTypeId", group.getmBlockTypeId());
        intent.putExtra("groupTemplateId", group.getmTempletId());
        startActivity(intent);
    }

    private void saveGroup() {
        String name = edtGroupName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.Please_enter_Group_Name, Toast.LENGTH_LONG).show();
        } else if (mBlockOption == ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE && mTemplateId <= 0) {
            Toast.makeText(this, R.string.Please_select_message, Toast.LENGTH_LONG).show();
        } else if (SDriveDatabaseFun.isChangeGroup(group.getmGroupId(), name, mBlockOption, mTemplateId)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
