/*
 * Viewer for media that cannot be shown in the app. It shows a placeholder image, shows a
 * downloading label while the full file loads, and on download hands the file to an external app
 * as a content URI. The base class drives the load lifecycle through the overridden callbacks, and
 * each override calls super first.
 */
package com.dortevik.mobile.ui.messaging;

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
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper;

/**
 * Handles other binary media viewing
 */
public class OtherMediaViewerFragment extends BaseViewerFragment {

    private ImageView mPreviewImageView;
    private TextView mDownloadingTextView;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_others, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPreviewImageView = view.findViewById(R.id.preview);
        // Stays a generic placeholder for the whole lifecycle, because showThumbnail does nothing
        // here.
        mPreviewImageView.setImageResource(MultimediaViewsHelper.getDefaultMediaPlaceholder());

        mDownloadingTextView = view.findViewById(R.id.downloading);
    }

    @Override
    public void startLoadingFullMedia() {
        super.startLoadingFullMedia();

        mDownloadingTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void fullMediaDownloaded(final Uri uri, final String mimeType) {
        super.fullMediaDownloaded(uri, mimeType);

        // INVISIBLE rather than GONE hides the label but keeps its space in the layout.
        mDownloadingTextView.setVisibility(View.INVISIBLE);

        // Once the download finishes, the file is handed straight to another app, so nothing is
        // shown here beyond the placeholder.
        startNativeApp(uri, mimeType);
    }

    @Override
    public void fullMediaDownloadError() {
        super.fullMediaDownloadError();

        mDownloadingTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    ImageView getMediaImageView() {
        return mPreviewImageView;
    }

    /**
     * Converts the downloaded file URI into a content URI through the messaging manager before
     * launching the external viewer.
     */
    private void startNativeApp(final Uri uri, final String mimeType) {
        final IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance()
                                                                                     .getManager("messaging_manager");

        int resultCode = MultimediaHelper.startExternalMediaViewerApp(
                messagingManager.getContentUriFromFileUri(uri), mimeType, requireContext());

        // A result code of 0 means the launch succeeded and this screen closes; any other code is
        // passed unchanged to showErrorToast and the screen stays open.
        if (resultCode == 0) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish(); //close UI in case of success only
            }
        } else {
            showErrorToast(resultCode);
        }
    }

    @Override
    public void showThumbnail(final Uri uri, final MediaItemType mediaType) {
        // not used
    }
}
