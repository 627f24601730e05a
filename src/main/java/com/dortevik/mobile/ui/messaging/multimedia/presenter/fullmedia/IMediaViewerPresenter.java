/*
 * Calls from the view: attach starts or restores showing one media id, and detach drops the view.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import android.net.Uri;

import java.io.File;

public interface IMediaViewerPresenter {

    void attach(IMediaViewer viewer, String mediaId);

    void onSharePressed();

    void detach();

    void onShareViewIsReady();

    File getFileFromUri(Uri uri);
}
