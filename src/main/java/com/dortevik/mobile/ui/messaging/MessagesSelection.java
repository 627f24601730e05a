/*
 * Selection keyed by a message's server id, or by its client id when the server id is empty, with
 * null returned for a null message.
 */
package com.dortevik.mobile.ui.messaging;

import android.text.TextUtils;

import com.dortevik.android.messaging.Message;

class MessagesSelection extends RecyclerViewSelection<Message> {
    MessagesSelection() {
    }

    MessagesSelection(Mode mode) {
        super(mode);
    }

    @Override
    public String getKey(Message item) {
        if (item != null) {
            String realId = item.getMsgId();
            if (TextUtils.isEmpty(realId)) {
                // local id when real is not set
                realId = item.getClientMsgId();
            }
            return realId;
        }
        return null;
    }
}
