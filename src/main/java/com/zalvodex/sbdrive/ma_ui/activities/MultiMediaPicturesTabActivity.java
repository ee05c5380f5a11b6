package com.zalvodex.sbdrive.ma_ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The multimedia area's pictures tab, which the audio tab opens. Only the class for now: the hidden
 * pictures screen itself is written by the issue that brings hidden pictures and videos.
 */
public class MultiMediaPicturesTabActivity extends AppCompatActivity {
}
