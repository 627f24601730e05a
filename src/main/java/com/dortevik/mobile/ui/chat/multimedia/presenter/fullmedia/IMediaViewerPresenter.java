/*
 * Calls the media screen makes into its presenter: attach with a media id, detach, sharing events
 * and file lookup.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import android.net.Uri;

import java.io.File;

public interface IMediaViewerPresenter {
    void attach(IMediaViewer mediaViewer, String mediaId);
    void detach();
    void onSharePressed();
    void onShareViewIsReady();
    File getFileFromUri(Uri itemUri);
}
