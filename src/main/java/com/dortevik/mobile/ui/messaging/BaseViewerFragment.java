/*
 * Hosts a full-screen media viewer: it reads the sender title, media id and share-button flag from
 * the fragment arguments, builds a presenter and attaches it between onStart and onStop. It
 * implements the IMediaViewer callbacks that the presenter drives. If the host activity implements
 * ProgressBarVisibilityToggle or ToolbarVisibilityToggle, onAttach captures it and onDetach
 * releases it. Every callback that uses those hosts checks for null, so the fragment still works
 * in other hosts. Subclasses supply the ImageView that thumbnails and placeholders are drawn into.
 * For sharing, the presenter is told when the share item exists and when it is pressed, while
 * showSharing and share reveal the item and open the chooser.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper;
import com.dortevik.mobile.ui.messaging.multimedia.ProgressBarVisibilityToggle;
import com.dortevik.mobile.ui.messaging.multimedia.ToolbarVisibilityToggle;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia.IMediaViewer;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia.IMediaViewerPresenter;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia.MediaViewerPresenterFactory;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;
import com.dortevik.mobile.ui.messaging.multimedia.web.WebErrorView;
import com.squareup.picasso.Picasso;

public abstract class BaseViewerFragment extends BaseFragment implements IMediaViewer {
    /**
     * Argument keys read in onViewCreated. A missing sender gives an empty title, a missing id
     * gives null, and a missing flag keeps sharing enabled.
     */
    public static final String MEDIA_VIEWER_HIDE_SHARE_BUTTON = "hide_share_button";
    public static final String MEDIA_VIEWER_SENDER = "media_sender";
    public static final String MEDIA_VIEWER_MEDIA_ID = "media_id";

    /**
     * Built in onViewCreated, so it is null before the view exists.
     */
    protected IMediaViewerPresenter mMediaViewerPresenter;
    /**
     * Protected so subclasses can toggle the toolbar on tap. It is null when the host doesn't
     * implement the interface, and again after onDetach.
     */
    protected ToolbarVisibilityToggle mToolbarVisibilityToggle;
    private boolean mHideShareBtn;
    /**
     * Assigned only when sharing isn't hidden. showSharing dereferences it, so it may only be
     * called after onCreateOptionsMenu has run with sharing enabled.
     */
    private MenuItem mShareMenuItem;
    private String mTitle;
    private String mMediaId;
    private ProgressBarVisibilityToggle mProgressBarVisibilityToggle;
    private WebErrorView mWebErrorView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // getArguments is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        Bundle data = getArguments();
        mTitle = data.getString(MEDIA_VIEWER_SENDER, "");
        mMediaId = data.getString(MEDIA_VIEWER_MEDIA_ID);
        mHideShareBtn = data.getBoolean(MEDIA_VIEWER_HIDE_SHARE_BUTTON, false);

        // A fresh presenter is built each time the view is created, so a recreated view never
        // reuses the previous one.
        mMediaViewerPresenter = new MediaViewerPresenterFactory().getMediaViewerPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host capabilities are optional: a host that implements neither interface leaves both
        // fields null.
        if (context instanceof ProgressBarVisibilityToggle) {
            mProgressBarVisibilityToggle = (ProgressBarVisibilityToggle) context;
        }
        if (context instanceof ToolbarVisibilityToggle) {
            mToolbarVisibilityToggle = (ToolbarVisibilityToggle) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_media_viewer, menu);
        // This relies on onViewCreated having already built the presenter. When sharing is hidden,
        // the item reference stays null and the presenter is never notified.
        if (!mHideShareBtn) {
            mShareMenuItem = menu.findItem(R.id.share_media);
            mMediaViewerPresenter.onShareViewIsReady();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the activity. onDestroy assumes this step ran.
        mWebErrorView = new WebErrorView(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(mTitle);
        // Attach and detach pair with onStart and onStop, so the presenter only reaches this view
        // while the fragment is started.
        mMediaViewerPresenter.attach(this, mMediaId);
    }

    @Override
    public void onStop() {
        // Detaching before super.onStop stops presenter calls before the fragment leaves the
        // started state.
        mMediaViewerPresenter.detach();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host references keeps the fragment from holding the activity after detach.
        // The callbacks null-check these fields.
        mProgressBarVisibilityToggle = null;
        mToolbarVisibilityToggle = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebErrorView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves the same as the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.share_media:
                mMediaViewerPresenter.onSharePressed();
                return true;
        }
        // Returning false lets other menu handlers process items that aren't handled here.
        return false;
    }

    @Override
    public void showSharing() {
        mShareMenuItem.setVisible(true);
    }

    @Override
    public void share(Uri uri, String mimeType) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(mimeType);
        // Grants the chosen app read access to the content URI for this send.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When the helper reports that no activity could be started, a toast tells the user
        // instead.
        if(!SystemUtils.startExternalActivity(
                getActivity(),
                Intent.createChooser(
                        shareIntent,
                        getResources().getText(R.string.Share)))) {

            showErrorToast(R.string.ErrorNoAppsToShareFile);
        }
    }

    @Override
    public void fullMediaDownloaded(Uri fileUri, String mediaType) {
        // The progress bar is hidden on success and on error alike.
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(false);
        }
    }

    @Override
    public void startGalleryScanning(String path) {
        // Registers the file with the media store so that gallery apps list it. No MIME types or
        // completion callback are passed.
        MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
    }

    @Override
    public void fullMediaDownloadError() {
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(false);
        }
    }

    @Override
    public void showThumbnail(Uri thumb, MediaItemType mediaItemType) {
        // The progress bar shows while the thumbnail loads. The placeholder matches the media type
        // until Picasso delivers the image.
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(true);
        }
        Picasso.get()
                .load(thumb)
                .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
                .into(getMediaImageView());
    }

    @Override
    public void startLoadingFullMedia() {
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(true);
        }
    }

    @Override
    public void showPlaceholderPreview(MediaItemType mediaItemType) {
        getMediaImageView().setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType));
    }

    @Override
    public void showError() {
        showErrorToast(R.string.MediaCouldNotBeLoaded);
    }

    protected void showErrorToast(int strId) {
        Toast.makeText(getContext(), strId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWebError(UiWebError error) {
        mWebErrorView.showError(error);
    }

    /**
     * Package-private hook that each subclass implements to name the view used for thumbnails and
     * placeholders.
     */
    abstract ImageView getMediaImageView();
}
