/*
 * Selection of chat messages, keyed by message id; a null message gets a null key.
 */
package com.dortevik.mobile.ui.chat;

class MessagesSelection extends RecyclerViewSelection<ChatMessageVO> {

    MessagesSelection() {
        super();
    }

    MessagesSelection(Mode mode) {
        super(mode);
    }

    @Override
    String getKey(ChatMessageVO item) {
        return item != null ? item.getId() : null;
    }
}
