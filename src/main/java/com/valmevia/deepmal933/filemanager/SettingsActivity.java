package com.valmevia.deepmal933.filemanager;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: stores the "materialtheme" preference (materiallight or materialdark) in the
 * default shared preferences, which MainActivity and MainActivity1 read for their colours.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
