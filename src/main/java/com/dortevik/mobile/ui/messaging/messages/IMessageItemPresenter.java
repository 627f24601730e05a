/*
 * Presenter contract for one message row: attach its media view, bind messages, report thumbnails
 * shown.
 */
package com.dortevik.mobile.ui.messaging.messages;

import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO;

public interface IMessageItemPresenter {

    void attach(IMessageMediaItemView view);

    void messageBound(MessageItemVO message);

    void thumbnailShown();
}
