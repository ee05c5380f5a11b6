package com.zalvodex.sbdrive.ma_ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.util.Locale;

/**
 * The home every start route ends in: one entry per feature screen.
 */
public class DriveMainApplicationActivity extends AppCompatActivity {

    /**
     * Set true by a screen of the app when the user leaves it back to here, so that coming back to the
     * front is told apart from a return from outside the app (which locks the vault again).
     */
    public static boolean isMsOpen;

    /**
     * Menu entries: title and the screen it opens.
     */
    private static final Object[][] MENU = {
            {R.string.browsing_menu, GetSDriveSecretBrowsingActivity.class},
            {R.string.files_menu, MsGetHiddenDocsActivity.class},
            {R.string.multimedia_menu, MultiMediaPicturesTabActivity.class},
            {R.string.contacts_groups_menu, SDriveContactGroupTabDataActivity.class},
            {R.string.cloud_backup_menu, DriveAppCloudStoreActivity.class},
            {R.string.settings_menu, DriveAppSettingScreenActivity.class},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale();
        setContentView(R.layout.activity_drive_main_application);
        LinearLayout menu = findViewById(R.id.lin_lay_menu);
        for (Object[] entry : MENU) {
            Button button = new Button(this);
            button.setText((Integer) entry[0]);
            button.setOnClickListener(v -> startActivity(new Intent(this, (Class<?>) entry[1])));
            menu.addView(button);
        }
        isMsOpen = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isMsOpen && UtilityFun.isPasskeySet(this) && UtilityFun.isUserPremium(this)) {
            Intent intent = new Intent(this, SDriveAppLogInMainActivity.class);
            intent.putExtra("fromWhere", "home");
            startActivity(intent);
            finish();
        }
        isMsOpen = false;
    }

    private void setLocale() {
        String language = PreferenceAppManager.getStringPref("language", this);
        if (language != null && language.length() > 0) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
