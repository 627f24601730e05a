/*
 * Presenter side of a chat message item, driving an IMessageItemView from ChatMessageVO data.
 */
package com.dortevik.mobile.ui.chat.messages;

import com.dortevik.mobile.ui.chat.ChatMessageVO;

public interface IMessageItemPresenter {

    void attach(IMessageItemView view);

    void messageBound(ChatMessageVO message);

    void thumbnailShown();
}
