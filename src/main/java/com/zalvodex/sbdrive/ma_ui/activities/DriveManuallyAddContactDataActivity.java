package com.zalvodex.sbdrive.ma_ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;

/**
 * Adds a private contact typed in by hand: a name and a number saved as a vault contact that is
 * not in the phone book (so it counts as private and can be restored to the phone).
 */
public class DriveManuallyAddContactDataActivity extends AppCompatActivity {

    private EditText edtName, edtNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_manually_add_contact);
        SDriveDatabaseFun.openMsDataBase(this);
        getSupportActionBar().setTitle(R.string.add_contact_manually);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtName = findViewById(R.id.edt_name);
        edtNumber = findViewById(R.id.edt_phone_number);
        findViewById(R.id.ms_button_save_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
    }

    /**
     * A number already in the vault is refused, as the contact picker refuses a contact already
     * added.
     */
    private void saveContact() {
        String name = edtName.getText().toString().trim();
        String number = edtNumber.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.Please_enter_Contact_Name, Toast.LENGTH_LONG).show();
        } else if (number.length() == 0) {
            Toast.makeText(this, R.string.invalid_mobile, Toast.LENGTH_LONG).show();
        } else if (SDriveDatabaseFun.getMsContactDataByNumber(number) != null) {
            Toast.makeText(this, R.string.Sorry_this_Contact_is_already_added, Toast.LENGTH_LONG).show();
        } else {
            PrivateContactList contact = new PrivateContactList();
            contact.setUserName(name);
            contact.setNumber(number);
            contact.setImage("null");
            contact.setIsPrivate(true);
            if (SDriveDatabaseFun.isSaveMsContactInfo(contact)) {
                finish();
            } else {
                Toast.makeText(this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
            }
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
