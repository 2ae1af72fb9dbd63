/*
 * Builds the toolbar screen through ToolbarActivity, then fills fragment_container with a
 * SettingsFragment.
 */
package com.pribeza.dotech.istatussaver.view;

import android.os.Bundle;

import com.pribeza.dotech.istatussaver.R;

/**
 * App settings: hosts SettingsFragment under a toolbar with a back arrow.
 */
public class Settings_Activity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_settings, R.id.toolbar_set, "Settings");
        // This uses the framework fragment manager, not the support one. replace runs on every
        // onCreate, including recreation, so a fresh fragment takes the container each time.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
    }
}
