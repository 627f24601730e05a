/*
 * Declares what a composer attachment preview can do: hide, show a type placeholder or a loaded
 * image, toggle its progress bar, media-specific buttons and clickability, and report open and
 * cancel taps to a nested listener.
 */
package com.dortevik.mobile.ui.messaging.multimedia.attachment;

import android.net.Uri;

import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;

public interface IAttachmentView {

    void hide();

    void showProgressBar();

    void hideProgressBar();

    void showMediaSpecificButtons(MediaItemType mediaItemType);

    void show(MediaItemType mediaItemType, Uri uri);

    void show(MediaItemType mediaItemType);

    void setAttachmentClickable(boolean isClickable);

    void addListener(AttachmentListener listener);

    interface AttachmentListener {

        void onOpenAttachmentMedia();

        void onCancelAttachmentMedia();
    }
}
