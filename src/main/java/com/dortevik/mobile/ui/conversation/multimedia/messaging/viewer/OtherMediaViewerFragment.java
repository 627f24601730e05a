/*
 * Viewer for media with no in-app preview. It shows a placeholder image and a downloading label,
 * and once the full media arrives it hands the file to an external app. The loading, downloaded
 * and error hooks each call the base class first and then only toggle the downloading label.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType;
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaHelper;
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper;

public class OtherMediaViewerFragment extends BaseViewerFragment {

    private ImageView mPreviewImageView;
    private TextView mDownloadingTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_others, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewImageView = (ImageView) view.findViewById(R.id.preview);
        // The placeholder is set here and is never replaced, because showThumbnail does nothing in
        // this viewer.
        mPreviewImageView.setImageResource(MultimediaViewsHelper.getDefaultMediaPlaceholder());
        mDownloadingTextView = (TextView) view.findViewById(R.id.downloading);
    }

    @Override
    public void startLoadingFullMedia() {
        super.startLoadingFullMedia();
        mDownloadingTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void fullMediaDownloaded(Uri mediaUri, String mimeType) {
        super.fullMediaDownloaded(mediaUri, mimeType);
        // INVISIBLE keeps the label's space in the layout, so the preview does not shift when the
        // label hides.
        mDownloadingTextView.setVisibility(View.INVISIBLE);
        startNativeApp(mediaUri, mimeType);
    }

    @Override
    public void fullMediaDownloadError() {
        super.fullMediaDownloadError();
        mDownloadingTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected ImageView getMediaImageView() {
        return mPreviewImageView;
    }

    /**
     * Thumbnails are ignored, so the placeholder set in onViewCreated stays in place.
     */
    @Override
    public void showThumbnail(Uri thumbnailUri, MediaItemType mediaItemType) {

    }

    private void startNativeApp(Uri mediaUri, String mimeType) {
        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance()
                .getManager("messaging_manager");
        // The external app receives a content URI converted from the file URI by the messaging
        // manager.
        Uri contentUriFromFileUri = messagingManager.getContentUriFromFileUri(mediaUri);
        int errorId = MultimediaHelper.startExternalMediaViewerApp(contentUriFromFileUri,
                                                                   mimeType,
                                                                   requireContext());
        // A result of 0 means the external app was started, so the hosting activity closes. Any
        // other value goes to showErrorToast and the viewer stays open.
        if(errorId == 0) {
            Activity activity = getActivity();
            // getActivity can return null when the fragment is not attached, in which case finish
            // is skipped.
            if(activity != null) {
                activity.finish();
            }
        } else {
            showErrorToast(errorId);
        }
    }


}
