/*
 * Viewer for media that is not shown inline. It displays a placeholder image and a downloading
 * label while the full file loads, then hands the file to an external app. The base fragment's
 * loading callbacks are overridden to show or hide the label. A finished download calls
 * startNativeApp, which turns the file uri into a content uri through the messaging manager before
 * launching the external viewer.
 */
package com.dortevik.mobile.ui.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.MultimediaHelper;
import com.dortevik.mobile.ui.chat.multimedia.MultimediaViewsHelper;

public class OtherMediaViewerFragment extends BaseViewerFragment {

    private ImageView mPreviewImageView;
    private TextView mDownloadingTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_others, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewImageView = view.findViewById(R.id.preview);
        // showThumbnail is a no-op here, so no thumbnail replaces this placeholder through that
        // path.
        mPreviewImageView.setImageResource(MultimediaViewsHelper.getDefaultMediaPlaceholder());
        mDownloadingTextView = view.findViewById(R.id.downloading);
    }

    @Override
    ImageView getMediaImageView() {
        return mPreviewImageView;
    }

    @Override
    public void startLoadingFullMedia() {
        super.startLoadingFullMedia();
        // Shown after the base class starts loading; both the downloaded and error callbacks hide
        // it again.
        mDownloadingTextView.setVisibility(View.VISIBLE);

    }

    @Override
    public void fullMediaDownloaded(@NonNull Uri uri, @NonNull String mimeType) {
        super.fullMediaDownloaded(uri, mimeType);
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the preview does
        // not shift.
        mDownloadingTextView.setVisibility(View.INVISIBLE);
        startNativeApp(uri, mimeType);
    }

    @Override
    public void fullMediaDownloadError() {
        super.fullMediaDownloadError();
        mDownloadingTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showThumbnail(@NonNull Uri thumbUri, @NonNull MediaItemType contentType) {
        // Do nothing
    }

    private void startNativeApp(Uri uri, String mimeType) {
        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        Uri fileUri = messagingManager.getContentUriFromFileUri(uri);
        // The content uri from the messaging manager, not the raw file uri, is what the external
        // app receives.
        int result = MultimediaHelper.startExternalMediaViewerApp(fileUri, mimeType, requireContext());
        // A result of 0 finishes the hosting activity if it is still attached; any other value is
        // passed to showErrorToast.
        if (result == 0) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            showErrorToast(result);
        }
    }

}
