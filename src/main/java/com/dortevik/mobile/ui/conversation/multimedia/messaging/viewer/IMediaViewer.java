/*
 * Callbacks a media viewer presenter makes on its view: download start and results, thumbnail and
 * placeholder display, errors, gallery scanning and sharing. BaseViewerFragment implements them.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.net.Uri;

import com.dortevik.android.asl.multimedia.errors.WebError;
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType;

public interface IMediaViewer {

    void fullMediaDownloaded(Uri mediaUri, String mimeType);

    void startGalleryScanning(String path);

    void fullMediaDownloadError();

    void showThumbnail(Uri uri, MediaItemType messageData);

    void startLoadingFullMedia();

    void showPlaceholderPreview(MediaItemType messageData);

    void showError();

    void showWebError(WebError webError);

    void share(Uri mediaUri, String mimeType);

    void showSharing();

}
