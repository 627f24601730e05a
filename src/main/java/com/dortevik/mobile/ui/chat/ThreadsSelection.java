/*
 * Selection of chat channels keyed by channel id, using the generic toggle rules; a null channel
 * gets a null key.
 */
package com.dortevik.mobile.ui.chat;

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel;

class ThreadsSelection extends RecyclerViewSelection<ChatChannelDomainModel> {


    ThreadsSelection() {
        super();
    }

    ThreadsSelection(Mode mode) {
        super(mode);
    }


    @Override
    String getKey(ChatChannelDomainModel item) {
        return item != null ? item.getId() : null;
    }
}
