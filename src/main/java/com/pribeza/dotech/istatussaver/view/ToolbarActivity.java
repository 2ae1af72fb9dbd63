/*
 * Subclasses call setupScreen from onCreate in place of setContentView. The up arrow it enables
 * then reaches onSupportNavigateUp, which finishes the screen rather than navigating to a parent.
 */
package com.pribeza.dotech.istatussaver.view;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A screen under a toolbar whose back arrow closes it.
 */
public class ToolbarActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Shows the layout and makes its toolbar the action bar, with the title and a back arrow. */
    protected void setupScreen(int layout, int toolbarId, String title) {
        setContentView(layout);
        Toolbar toolbar = findViewById(toolbarId);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so this
        // order is required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
