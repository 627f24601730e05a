/*
 * Shows the help preferences on a screen with a toolbar. onCreate sets the layout, makes the
 * toolbar the action bar with an up arrow, and adds the fragment under a fixed tag only when the
 * fragment manager holds none. The up arrow goes through the back dispatcher.
 */
package com.dortevik.mobile.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.settings.HelpPreferencesFragment;

/**
 * The help screen (support contacts, logs, app version), reachable from sign-in, ratings and the
 * settings. It hosts the help preferences.
 */
public class HelpActivity extends BaseActivity {

    /**
     * Lookup key for the fragment, so onCreate can tell whether one is already attached before
     * adding another.
     */
    private static final String HELP_FRAGMENT_TAG = "HelpPreferencesFragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_details);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Has to come before getSupportActionBar, which returns the action bar built from this
        // toolbar.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After a recreation the fragment manager has put the fragment back already.
        if (getSupportFragmentManager().findFragmentByTag(HELP_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preferences_details_container, new HelpPreferencesFragment(),
                            HELP_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled like back: callbacks registered on the dispatcher get it first, and with
        // none the activity finishes.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Answers false to BaseActivity's query for this screen.
     */
    @Override
    public boolean showDndEnabledHeader() {
        return false;
    }
}
