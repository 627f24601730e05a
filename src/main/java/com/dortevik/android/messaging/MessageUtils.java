/*
 * Shared presence checks so that Message and Thread treat null and empty media lists, or text, the
 * same way.
 */
package com.dortevik.android.messaging;

import android.text.TextUtils;

import java.util.Collection;

public final class MessageUtils {

    public static boolean isMessageMediaPresent(Collection<MessageMedia> media) {
        return (media != null) && !media.isEmpty();
    }

    public static boolean isMessageTextPresent(String text) {
        return !TextUtils.isEmpty(text);
    }
}
