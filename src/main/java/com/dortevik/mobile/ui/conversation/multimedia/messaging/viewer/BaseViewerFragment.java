/*
 * Common base for media viewer fragments. It reads the media id, sender title and share flag from
 * its arguments, obtains a presenter, and implements the IMediaViewer callbacks that the presenter
 * drives. The presenter is attached in onStart and detached in onStop, so it is bound to the view
 * only while the fragment is started. Progress and toolbar changes go to the host activity through
 * the toggle interfaces captured in onAttach and cleared in onDetach, each guarded by a null check
 * because a host may implement neither. Subclasses supply the layout and the image view that
 * thumbnails and placeholders are drawn into.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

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

import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.multimedia.errors.WebError;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType;
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.ProgressBarVisibilityToggle;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.ToolbarVisibilityToggle;
import com.squareup.picasso.Picasso;

public abstract class BaseViewerFragment extends BaseFragment implements IMediaViewer {

    /**
     * These argument keys are shared with MediaViewerActivity.newIntent, which writes them.
     */
    public static final String MEDIA_VIEWER_SENDER = "media_sender";
    public static final String MEDIA_VIEWER_MEDIA_ID = "media_id";
    public static final String MEDIA_VIEWER_HIDE_SHARE_BUTTON = "hide_share_button";

    protected ToolbarVisibilityToggle mToolbarVisibilityToggle;
    protected IMediaViewerPresenter mMediaViewerPresenter;

    private ProgressBarVisibilityToggle mProgressBarVisibilityToggle;
    private String mTitle;
    private String mMediaId;
    private boolean mHideShareBtn;
    private MenuItem mShareMenuItem;

    private WebErrorView mWebErrorView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // With no arguments, the title, id and flag keep their defaults: null title and id, with
        // sharing shown. A missing sender gives an empty title.
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            mTitle = fragmentArgs.getString(MEDIA_VIEWER_SENDER, "");
            mMediaId = fragmentArgs.getString(MEDIA_VIEWER_MEDIA_ID);
            mHideShareBtn = fragmentArgs.getBoolean(MEDIA_VIEWER_HIDE_SHARE_BUTTON, false);
        }
        // Created here so that onStart, onStop and the menu callbacks, which all use it, find it
        // set.
        mMediaViewerPresenter = providePresenter();
        mWebErrorView = new WebErrorView(getActivity());
    }

    /**
     * Overridable hook; the default asks MediaViewerPresenterFactory for a presenter.
     */
    protected IMediaViewerPresenter providePresenter() {
        return new MediaViewerPresenterFactory().getMediaViewerPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // The share item is looked up and the presenter notified only when sharing is allowed, so
        // showSharing, which uses mShareMenuItem, depends on being called only after
        // onShareViewIsReady.
        if (!mHideShareBtn) {
            mShareMenuItem = menu.findItem(R.id.share_media);
            mMediaViewerPresenter.onShareViewIsReady();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(mTitle);
        // Attaching on each start and detaching on each stop keeps the presenter bound only to a
        // started view.
        mMediaViewerPresenter.attach(this, mMediaId);
    }

    @Override
    public void onStop() {
        mMediaViewerPresenter.detach();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Released here because onViewCreated builds a new error view each time the view is
        // created.
        mWebErrorView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mProgressBarVisibilityToggle = null;
        mToolbarVisibilityToggle = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity != null) activity.getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (itemId == R.id.share_media) {
            mMediaViewerPresenter.onSharePressed();
            return true;
        }
        return false;
    }

    @Override
    public void showSharing() {
        mShareMenuItem.setVisible(true);
    }

    @Override
    public void share(Uri mediaUri, String mediaType) {
        // Sends the URI through a chooser with read permission granted. If no activity can take
        // it, a toast says no app can share the file.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, mediaUri);
        share.setType(mediaType);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!SystemUtils.startExternalActivity(getActivity(), Intent.createChooser(share, getResources().getText(R.string.Share)))) {
            showErrorToast(R.string.ErrorNoAppsToShareFile);
        }
    }

    @Override
    public void fullMediaDownloaded(Uri mediaUri, String mimeType) {
        // Both outcomes of the full download hide the progress bar that showThumbnail and
        // startLoadingFullMedia show.
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(false);
        }
    }

    @Override
    public void startGalleryScanning(String path) {
        // Asks the media scanner to index the saved file so it appears in the gallery. A null MIME
        // array lets the scanner infer the type from the file, and no completion callback is used.
        MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
    }

    @Override
    public void fullMediaDownloadError() {
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(false);
        }
    }

    @Override
    public void showThumbnail(Uri thumbnailUri, MediaItemType messageData) {
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(true);
        }
        // Shows the kind-specific placeholder until Picasso loads the thumbnail into the
        // subclass's image view. The progress bar shown above stays on until a download callback
        // hides it.
        Picasso.get().load(thumbnailUri).placeholder(MultimediaViewsHelper.getMediaPlaceHolder(messageData)).into(getMediaImageView());
    }

    @Override
    public void startLoadingFullMedia() {
        if (mProgressBarVisibilityToggle != null) {
            mProgressBarVisibilityToggle.changeProgressBarVisibility(true);
        }
    }

    @Override
    public void showPlaceholderPreview(MediaItemType messageData) {
        getMediaImageView().setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(messageData));
    }

    @Override
    public void showError() {
        showErrorToast(R.string.MediaCouldNotBeLoaded);
    }

    protected void showErrorToast(int errorId) {
        Toast.makeText(getContext(), errorId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWebError(WebError webError) {
        mWebErrorView.showError(webError);
    }

    /**
     * Subclasses return the view that thumbnails and placeholders go into; it must exist by the
     * time the presenter is attached.
     */
    abstract protected ImageView getMediaImageView();
}
