/*
 * Presenter contract a viewer fragment calls: attach and detach around its started period, plus
 * share and file lookup requests.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.net.Uri;

import java.io.File;

public interface IMediaViewerPresenter {

    void attach(IMediaViewer view, String mediaId);

    void detach();

    File getFileFromUri(Uri contentUri);

    void onShareViewIsReady();

    void onSharePressed();

}
