/*
 * Callbacks the presenter uses to render the full-media screen: loading, placeholder, thumbnail,
 * full media, errors and sharing. On a download error the presenter calls fullMediaDownloadError
 * and then showError or showWebError. After full media arrives it calls fullMediaDownloaded, then
 * possibly startGalleryScanning and showSharing.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import android.net.Uri;

import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

/**
 * Interface to call methods which have to work with UI
 */
public interface IMediaViewer {

    void startLoadingFullMedia();

    void showSharing();

    void startGalleryScanning(String folder);

    void showError();

    void showWebError(UiWebError error);

    void showThumbnail(Uri thumbnailUri, MediaItemType type);

    void fullMediaDownloaded(Uri mediaUri, String mimeType);

    void showPlaceholderPreview(MediaItemType type);

    void fullMediaDownloadError();

    void share(Uri mediaUri, String mimeType);

}
