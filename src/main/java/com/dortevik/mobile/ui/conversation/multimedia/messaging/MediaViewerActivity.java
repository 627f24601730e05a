/*
 * Hosts a single media viewer fragment under a toolbar and progress bar, and lets that fragment
 * toggle both through the two visibility interfaces. Callers build the launch intent with
 * newIntent, which packs the fragment arguments into a nested bundle and stores the media kind as
 * an enum ordinal. onCreate reads both back and picks the fragment tag from the ordinal.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.MaterialProgressBar;
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.BaseViewerFragment;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.MediaViewerFragmentFactory;

public class MediaViewerActivity extends BaseActivity implements ProgressBarVisibilityToggle, ToolbarVisibilityToggle {

    public static final String MEDIA_VIEWER_MEDIA_ITEM_TYPE = "media_item_type";
    public static final String MEDIA_VIEWER_BUNDLE = "media_bundle";

    private ActionBar mActionBar;
    private MaterialProgressBar mProgressBar;

    /**
     * The share flag is stored inverted as hide_share_button, so canShare true becomes false in
     * the bundle. The media kind travels as its ordinal, so its meaning depends on the order of
     * the MediaItemType constants. SINGLE_TOP reuses an instance already on top of the task
     * instead of stacking a new one.
     */
    public static Intent newIntent(Context context, String mediaId, String mediaSender, boolean canShare, MediaItemType mediaType) {
        Bundle args = new Bundle();
        args.putString(BaseViewerFragment.MEDIA_VIEWER_MEDIA_ID, mediaId);
        args.putString(BaseViewerFragment.MEDIA_VIEWER_SENDER, mediaSender);
        args.putBoolean(BaseViewerFragment.MEDIA_VIEWER_HIDE_SHARE_BUTTON, !canShare);
        Intent intent = new Intent(context, MediaViewerActivity.class);
        intent.putExtra(MEDIA_VIEWER_BUNDLE, args);
        intent.putExtra(MEDIA_VIEWER_MEDIA_ITEM_TYPE, mediaType.ordinal());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Must be set before any fragment calls changeProgressBarVisibility, which uses it without
        // a null check.
        mProgressBar = (MaterialProgressBar) findViewById(R.id.progress_bar);

        Intent parentIntent = getIntent();
        // A missing kind falls back to MEDIA_TYPE_OTHER, which startFragment maps to the
        // other-media tag.
        startFragment(
                parentIntent.getIntExtra(MEDIA_VIEWER_MEDIA_ITEM_TYPE, MediaItemType.MEDIA_TYPE_OTHER.ordinal()),
                parentIntent.getBundleExtra(MEDIA_VIEWER_BUNDLE));
    }

    /**
     * The GIF and image ordinals get their own tags; any other value, including other
     * MediaItemType ordinals, uses OTHER_MEDIA_TYPE_TAG.
     */
    private void startFragment(int type, Bundle data) {
        String tag = MediaViewerFragmentFactory.OTHER_MEDIA_TYPE_TAG;
        if (type == MediaItemType.MEDIA_TYPE_GIF.ordinal()) {
            tag = MediaViewerFragmentFactory.GIF_TAG;
        } else if (type == MediaItemType.MEDIA_TYPE_IMAGE.ordinal()){
            tag = MediaViewerFragmentFactory.IMG_TAG;
        }
        showFragment(tag, data, R.id.fragment_container);
    }

    @Override
    protected void setScreenOrientation() {
        // Overrides the base hook so the viewer is not held to a fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public boolean showDndEnabledHeader() {
        return false;
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        return new MediaViewerFragmentFactory();
    }

    @Override
    public void changeProgressBarVisibility(boolean isVisible) {
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips between shown and hidden on each call, and does nothing if no support action bar was
     * set up.
     */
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
