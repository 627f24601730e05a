/*
 * Hosts a single media viewer fragment chosen from the launching Intent: onCreate reads the media
 * type and argument bundle, and startFragment maps the type to a fragment tag for the fragment
 * container. The activity also exposes two toggle callbacks, one that shows or hides the progress
 * bar and one that flips the action bar between shown and hidden. The content view must be set
 * before any view lookup, and the progress bar is fetched before the fragment is started.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.MaterialProgressBar;
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.ProgressBarVisibilityToggle;
import com.dortevik.mobile.ui.chat.multimedia.ToolbarVisibilityToggle;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.MediaViewerFragmentFactory;

public class MediaViewerActivity extends BaseActivity implements ProgressBarVisibilityToggle,
        ToolbarVisibilityToggle {

    static final String MEDIA_VIEWER_MEDIA_ITEM_TYPE = "media_item_type";

    static final String MEDIA_VIEWER_BUNDLE = "media_bundle";

    private MaterialProgressBar mProgressBar;

    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated first because the toolbar and progress bar lookups below depend
        // on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);

        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Looked up before startFragment so changeProgressBarVisibility already has a view to act
        // on once the fragment is started.
        mProgressBar = findViewById(R.id.progress_bar);
        Intent intent = getIntent();
        // A missing type extra falls back to the ordinal of MEDIA_TYPE_OTHER. getBundleExtra
        // returns null when the bundle extra is absent, so args may be null.
        startFragment(intent.getIntExtra(MEDIA_VIEWER_MEDIA_ITEM_TYPE, MediaItemType.MEDIA_TYPE_OTHER.ordinal()), intent.getBundleExtra(MEDIA_VIEWER_BUNDLE));
    }

    /**
     * The int is compared against enum ordinals. GIF maps to GIF_TAG and IMAGE maps to IMG_TAG;
     * any other value, including an unknown one, keeps OTHER_MEDIA_TYPE_TAG.
     */
    private void startFragment(int mediaType, Bundle args) {
        String fragmentTag = MediaViewerFragmentFactory.OTHER_MEDIA_TYPE_TAG;
        if (mediaType == MediaItemType.MEDIA_TYPE_GIF.ordinal()) {
            fragmentTag = MediaViewerFragmentFactory.GIF_TAG;
        } else if (mediaType == MediaItemType.MEDIA_TYPE_IMAGE.ordinal()) {
            fragmentTag = MediaViewerFragmentFactory.IMG_TAG;
        }
        showFragment(fragmentTag, args, R.id.fragment_container);
    }

    @Override
    protected void setScreenOrientation() {
        // Overrides the base hook so the system chooses the orientation, letting media rotate
        // freely.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        // A new factory instance is returned on every call.
        return new MediaViewerFragmentFactory();
    }

    @Override
    public void changeProgressBarVisibility(boolean isVisible) {
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeToolbarVisibility() {
        if (mActionBar != null) {
            if (mActionBar.isShowing()) {
                mActionBar.hide();
            } else {
                mActionBar.show();
            }
        }
    }
}
