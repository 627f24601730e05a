/*
 * Selection over message items that keys each message by its message id.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view;

import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO;
import com.dortevik.mobile.ui.conversation.threads.common.view.RecyclerViewSelection;

public class MessagesSelection extends RecyclerViewSelection<MessageItemVO> {

    MessagesSelection() {
    }

    MessagesSelection(final Mode mode) {
        super(mode);
    }

    /**
     * A null item yields a null key instead of throwing.
     */
    @Override
    public String getKey(final MessageItemVO item) {
        return item != null ? item.getMsgId() : null;
    }
}
