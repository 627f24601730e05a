package com.dortevik.mobile.ui.conversation.messages.common.view;

import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO;

/**
 * Special interface for any kind of the message item presenter (audio, video, image, etc)
 */
public interface IMessageItemPresenter {

    /**
     * Receives the media item view that this presenter drives.
     */
    void attach(IMessageMediaItemView view);

    void messageBound(MessageItemVO item);

    void thumbnailShown();
}
