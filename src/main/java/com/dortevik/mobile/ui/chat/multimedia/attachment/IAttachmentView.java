/*
 * Attachment preview contract: show media by type, with or without a Uri, or hide it. Also control
 * progress bar, type buttons and clickability, and report open or cancel to one listener.
 */
package com.dortevik.mobile.ui.chat.multimedia.attachment;

import android.net.Uri;

import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;

public interface IAttachmentView {

    void hide();

    void show(MediaItemType type, Uri filepath);

    void show(MediaItemType type);

    void showProgressBar();

    void hideProgressBar();

    void showMediaSpecificButtons(MediaItemType type);

    void setAttachmentClickable(boolean isClickable);

    void addListener(AttachmentListener listener);

    interface AttachmentListener {

        void onOpenAttachmentMedia();

        void onCancelAttachmentMedia();
    }
}
