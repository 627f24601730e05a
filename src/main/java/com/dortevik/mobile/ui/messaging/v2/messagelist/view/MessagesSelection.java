/*
 * Tracks the selection of message list items, keyed by each item's message id; a null item gives a
 * null key. The package-private constructors take either the default or a given Mode.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view;

import com.dortevik.mobile.ui.messaging.RecyclerViewSelection;
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO;

public class MessagesSelection extends RecyclerViewSelection<MessageItemVO> {

    MessagesSelection() {
        super();
    }

    MessagesSelection(Mode mode) {
        super(mode);
    }

    @Override
    public String getKey(MessageItemVO item) {
        return item != null ? item.getMsgId() : null;
    }
}
