/*
 * Callback surface the presenter drives on the media screen: loading, placeholder and thumbnail
 * previews, the finished full media, download and web errors, sharing, and a gallery scan of a
 * folder path.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import android.net.Uri;

import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

public interface IMediaViewer {
    void fullMediaDownloaded(Uri mediaUri, String mimetype);
    void fullMediaDownloadError();
    void startGalleryScanning(String mediaPath);
    void showPlaceholderPreview(MediaItemType mimetype);
    void showThumbnail(Uri thumbnailUri, MediaItemType type);
    void share(Uri mediaUri, String mimetype);
    void showSharing();
    void startLoadingFullMedia();
    void showError();
    void showWebError(UiWebError error);
}
