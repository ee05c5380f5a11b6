package com.zalvodex.choosemediafile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * The file-browsing screen of CustomMaterialFilePicker: lists the folders and the matching files of one
 * folder of the external storage, starting at its root. Tapping a folder opens it, back goes up a folder
 * (and leaves from the root with no result), tapping a file returns its path as "result_file_path".
 */
public class CustomFilePickerActivity extends AppCompatActivity {

    static final String ARG_CLOSE_MENU = "arg_close_menu";
    static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    static final String ARG_FILTER = "arg_filter";
    static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    static final String ARG_TITLE = "arg_title";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private final File root = Environment.getExternalStorageDirectory();
    private File current = root;
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        setContentView(scroll);
        if (getIntent().hasExtra(ARG_TITLE)) {
            setTitle(getIntent().getStringExtra(ARG_TITLE));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        show(current);
    }

    private void show(File folder) {
        current = folder;
        getSupportActionBar().setSubtitle(folder.getPath());
        rows.removeAllViews();
        Pattern filter = (Pattern) getIntent().getSerializableExtra(ARG_FILTER);
        boolean showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        boolean filterDirectories = getIntent().getBooleanExtra(ARG_FILTER_DIRECTORIES, true);
        File[] files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // folders first, each group by name
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            boolean matches = filter == null || filter.matcher(file.getName()).matches();
            if ((!showHidden && file.getName().startsWith(".")) || (!matches && (file.isFile() || filterDirectories))) {
                continue;
            }
            TextView row = new TextView(this);
            row.setText(file.getName());
            row.setPadding(32, 32, 32, 32);
            row.setOnClickListener(v -> {
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
                    finish();
                }
            });
            rows.addView(row);
        }
        if (rows.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText(R.string.no_files_here);
            rows.addView(empty);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(ARG_CLOSE_MENU, false)) {
            menu.add(Menu.NONE, R.id.action_close_picker, 0, R.string.close).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close_picker) {
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            show(current.getParentFile());
        }
    }
}
