/*
 * Operations a composer screen offers its presenter: clearing and enabling input, appending
 * messages, running the attach sheet, and showing, updating or hiding attachment items keyed by
 * media id. It also reports errors and opens viewers, capture apps or a gallery scan.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import android.net.Uri;

import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.errors.AddMediaError;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

public interface IMessagesView {
    void clearMessageTextInput();

    void enableSending(boolean enable);

    void addNewMessages(Iterable<Message> messages);

    void showAttachment(String mediaId, MediaItemType mediaType, Uri mediaUri,
                        boolean showProgress);

    void showAttachBottomSheetDialog();

    void dismissAttachBottomSheetDialog();

    void hideAttachmentEntirely();

    void hideAttachment(String mediaId);

    void showMediaError(AddMediaError error);

    /**
     * One overload takes a local add failure as AddMediaError. The other takes a network failure
     * as UiWebError, like the values getUiWebError produces.
     */
    void updateAttachmentError(String mediaId, AddMediaError error);

    void updateAttachmentError(String mediaId, UiWebError error);

    void openCustomViewer(String mediaId, MediaItemType mediaType, boolean isSent);

    void openCaptureApp(Uri uri, MediaItemType mediaType);

    void startGalleryScanning(String uri);

    void showAttachmentThumbnail(String mediaId, MediaItemType mediaType, Uri uri);

    void setAttachmentReady(String mediaId, boolean ready, MediaItemType mediaType);

    /**
     * Re-keys an item already shown under mediaId so that later calls can address it by
     * newMediaId.
     */
    void updateItemMediaId(String mediaId, String newMediaId);

    void openNativeViewer(Uri uri, String mimeType);
}
