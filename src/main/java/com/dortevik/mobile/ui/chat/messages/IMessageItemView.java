/*
 * View side of a chat message item: a generic or type placeholder, media from a Uri, and a video
 * button toggle.
 */
package com.dortevik.mobile.ui.chat.messages;

import android.net.Uri;

import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;

public interface IMessageItemView {

    void showDefaultPlaceholder();

    void showPlaceholderPreview(MediaItemType type);

    void show(MediaItemType type, Uri filepath);

    void setVideoButtonVisibility(boolean isVisible);
}
