package com.zalvodex.sbdrive.ma_ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The multimedia area's videos tab, which the audio tab opens. Only the class for now: the hidden
 * videos screen itself is written by the issue that brings hidden pictures and videos.
 */
public class MultiMediaVideosTabActivity extends AppCompatActivity {
}
