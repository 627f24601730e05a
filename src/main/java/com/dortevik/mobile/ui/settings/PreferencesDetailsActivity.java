/*
 * Hosts one preferences screen, chosen by the fragment class name passed in EXTRA_FRAGMENT_TAG. It
 * gives that screen a toolbar and a pull-to-refresh layout through the ToolbarHolder and
 * SwipeHolder methods. onCreate sets up the toolbar with an up arrow, finds the refresh layout,
 * and then shows the named fragment through the preferences fragment factory.
 */
package com.dortevik.mobile.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.SwipeHolder;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.ToolbarHolder;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.PreferencesFragmentFactory;

public class PreferencesDetailsActivity extends BaseActivity implements ToolbarHolder, SwipeHolder {

    public static final String EXTRA_FRAGMENT_TAG = "preferences_fragment";

    private Toolbar mToolbar;
    private SwipeStateRefreshLayout mSwipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_details);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Found before updateFragment, so the refresh layout is in place when the fragment is
        // shown.
        mSwipeRefresh = findViewById(R.id.refresh);
        String fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT_TAG);
        updateFragment(fragmentClassName);
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        // The factory passed to the base class, which turns the fragment name from the intent into
        // a fragment.
        return new PreferencesFragmentFactory();
    }

    /**
     * A missing or empty extra leaves the container empty.
     */
    private void updateFragment(String fragmentTag) {
        if (!TextUtils.isEmpty(fragmentTag)) {
            showFragment(fragmentTag, R.id.preferences_details_container);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the item is still passed to the parent class
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        mSwipeRefresh.setOnRefreshListener(refreshListener);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The null check covers calls made before onCreate has found the layout.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean isRefreshing() {
        return mSwipeRefresh != null && mSwipeRefresh.isRefreshing();
    }
}
