package com.solvino.jakeandamir;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences that DataManager reads; they are kept in the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
