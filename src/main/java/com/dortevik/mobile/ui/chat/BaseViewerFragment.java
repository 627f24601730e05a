/*
 * Shared base for full-screen media viewers. It reads the media id, sender title and share-button
 * flag from its arguments, creates a presenter, and implements the viewer callbacks that presenter
 * drives. The presenter is attached with the media id in onStart and detached in onStop, so
 * callbacks arrive only while the fragment is started. Progress and toolbar toggles come from the
 * host activity when it implements them and are dropped on detach, which is why every use of the
 * progress toggle checks for null.
 */
package com.dortevik.mobile.ui.chat;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.MultimediaViewsHelper;
import com.dortevik.mobile.ui.chat.multimedia.ProgressBarVisibilityToggle;
import com.dortevik.mobile.ui.chat.multimedia.ToolbarVisibilityToggle;
import com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia.IMediaViewer;
import com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia.IMediaViewerPresenter;
import com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia.MediaViewerPresenterFactory;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;
import com.dortevik.mobile.ui.chat.multimedia.web.WebErrorView;
import com.squareup.picasso.Picasso;

public abstract class BaseViewerFragment extends BaseFragment implements IMediaViewer {

	/**
	 * Argument keys read in onViewCreated; the sender string becomes the screen title.
	 */
	static final String MEDIA_VIEWER_MEDIA_ID = "media_id";
	static final String MEDIA_VIEWER_SENDER = "media_sender";
	static final String MEDIA_VIEWER_HIDE_SHARE_BUTTON = "hide_share_button";

	protected IMediaViewerPresenter mMediaViewerPresenter;
	private String mTitle;
	private String mMediaId;
	private boolean mHideShareBtn;
	private MenuItem mShareMenuItem;

	private ProgressBarVisibilityToggle mProgressBarVisibilityToggle;
	protected ToolbarVisibilityToggle mToolbarVisibilityToggle;

	private WebErrorView mWebErrorView;

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		// Arguments must be present; a missing sender gives an empty title and a missing flag
		// leaves the share button shown.
		Bundle bundle = getArguments();
		mTitle = bundle.getString(MEDIA_VIEWER_SENDER, "");
		mMediaId = bundle.getString(MEDIA_VIEWER_MEDIA_ID);
		mHideShareBtn = bundle.getBoolean(MEDIA_VIEWER_HIDE_SHARE_BUTTON, false);
		// The presenter is created here and the options menu is requested just above, so the menu
		// callback and onStart both run with a presenter in place.
		mMediaViewerPresenter = new MediaViewerPresenterFactory().getMediaViewerPresenter();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ProgressBarVisibilityToggle) {
			mProgressBarVisibilityToggle = (ProgressBarVisibilityToggle)context;
		}
		if (context instanceof ToolbarVisibilityToggle) {
			mToolbarVisibilityToggle = (ToolbarVisibilityToggle)context;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_media_viewer, menu);
		if (!mHideShareBtn) {
			// The share item is kept and the presenter told only when sharing is allowed; the
			// presenter may then call showSharing to reveal it.
			mShareMenuItem = menu.findItem(R.id.share_media);
			mMediaViewerPresenter.onShareViewIsReady();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built from the activity here and released in onDestroy.
		mWebErrorView = new WebErrorView(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(mTitle);
		mMediaViewerPresenter.attach(this, mMediaId);
	}

	@Override
	public void onStop() {
		// Detaching before super.onStop stops presenter callbacks from reaching a fragment that is
		// no longer started.
		mMediaViewerPresenter.detach();
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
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
			case android.R.id.home:
				// Up navigation acts like the back button.
				getActivity().onBackPressed();
				return true;
			case R.id.share_media:
				mMediaViewerPresenter.onSharePressed();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void showSharing() {
		mShareMenuItem.setVisible(true);
	}

	/**
	 * Returns a main media view.
	 */
	abstract ImageView getMediaImageView();

	@Override
	public void share(Uri mediaUri, String mime) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, mediaUri);
		share.setType(mime);
		// The read grant lets the receiving app open the content URI; if no activity accepts the
		// chooser, an error toast is shown instead.
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent shareIntent = Intent.createChooser(share, getResources().getText(R.string.Share));

		if (!SystemUtils.startExternalActivity(getActivity(), shareIntent)) {
			showErrorToast(R.string.ErrorNoAppsToShareFile);
		}
	}

	@Override
	public void fullMediaDownloaded(Uri fileUri, String mimeType) {
		// Success and failure both just hide the progress indicator; the URI and mime type are not
		// used here.
		if (mProgressBarVisibilityToggle != null) {
			mProgressBarVisibilityToggle.changeProgressBarVisibility(false);
		}
	}

	@Override
	public void startGalleryScanning(String filepath) {
		// Asks the media scanner to index the saved file, with no mime types and no completion
		// callback.
		MediaScannerConnection.scanFile(getActivity(), new String[]{filepath}, null, null);
	}

	@Override
	public void fullMediaDownloadError() {
		if (mProgressBarVisibilityToggle != null) {
			mProgressBarVisibilityToggle.changeProgressBarVisibility(false);
		}
	}

	@Override
	public void showThumbnail(Uri thumbnailUri, MediaItemType mediaItemType) {
		// Progress stays visible while Picasso loads the thumbnail, with a placeholder chosen by
		// media type.
		if (mProgressBarVisibilityToggle != null) {
			mProgressBarVisibilityToggle.changeProgressBarVisibility(true);
		}
		Picasso.get().load(thumbnailUri)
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

	protected void showErrorToast(int message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showWebError(UiWebError webError) {
		mWebErrorView.showError(webError);
	}
}
