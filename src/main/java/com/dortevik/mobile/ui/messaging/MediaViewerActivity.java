/*
 * Hosts one media viewer fragment, chosen by the media type in the launching intent. It sets the
 * toolbar as the action bar with an up arrow and finds the progress bar. It implements the two
 * toggle interfaces that viewer fragments pick up in onAttach. The intent's bundle is passed
 * unchanged to showFragment.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.MaterialProgressBar;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.MediaViewerFragmentFactory;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.ProgressBarVisibilityToggle;
import com.dortevik.mobile.ui.messaging.multimedia.ToolbarVisibilityToggle;

public class MediaViewerActivity extends BaseActivity implements ProgressBarVisibilityToggle, ToolbarVisibilityToggle {
    /**
     * Intent extra keys. The type travels as the ordinal of a MediaItemType constant.
     */
    public static final String MEDIA_VIEWER_BUNDLE = "media_bundle";
    public static final String MEDIA_VIEWER_MEDIA_ITEM_TYPE = "media_item_type";

    private MaterialProgressBar mProgressBar;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);

        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mProgressBar = findViewById(R.id.progress_bar);

        Intent intent = getIntent();
        // When the type extra is missing, the OTHER ordinal is used, which selects the other-media
        // fragment.
        startFragment(intent.getIntExtra(MEDIA_VIEWER_MEDIA_ITEM_TYPE, MediaItemType.MEDIA_TYPE_OTHER.ordinal()),
                      intent.getBundleExtra(MEDIA_VIEWER_BUNDLE));
    }

    private void startFragment(int mediaItemType, Bundle bundle) {
        // Ordinals are compared, so senders and this activity must share the same enum order.
        // Example: the GIF ordinal selects GIF_TAG, the image ordinal selects IMG_TAG, and any
        // other value falls back to the other-media tag.
        String mediaViewerTag = MediaViewerFragmentFactory.OTHER_MEDIA_TYPE_TAG;
        if (mediaItemType == MediaItemType.MEDIA_TYPE_GIF.ordinal()) {
            mediaViewerTag = MediaViewerFragmentFactory.GIF_TAG;
        } else if (mediaItemType == MediaItemType.MEDIA_TYPE_IMAGE.ordinal()) {
            mediaViewerTag = MediaViewerFragmentFactory.IMG_TAG;
        }
        showFragment(mediaViewerTag, bundle, R.id.fragment_container);
    }

    @Override
    protected void setScreenOrientation() {
        // Leaves orientation to the system, so the viewer can rotate.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        return new MediaViewerFragmentFactory();
    }

    @Override
    public void changeProgressBarVisibility(boolean isVisible) {
        // GONE also frees the bar's layout space.
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeToolbarVisibility() {
        // Each call flips the toolbar between shown and hidden. It is a no-op when there is no
        // action bar.
        if (mActionBar != null) {
            if (mActionBar.isShowing()) {
                mActionBar.hide();
            } else {
                mActionBar.show();
            }
        }
    }
}
