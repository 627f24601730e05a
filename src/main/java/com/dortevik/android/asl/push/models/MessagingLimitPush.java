/*
 * Push reporting a messaging limit, with subcategory constants for the storage limit and the
 * monthly limit and a message describing the limit. The timestamp and other common fields come
 * from the parent model.
 */
package com.dortevik.android.asl.push.models;

import android.text.TextUtils;

import com.dortevik.android.asl.utils.Copyable;

import java.util.Objects;

public class MessagingLimitPush extends MessagingPushModel implements Copyable<MessagingLimitPush> {

    public static final String SUBCATEGORY_STORAGE_LIMIT = "account-sms-storage-limit";
    public static final String SUBCATEGORY_MESSAGES_LIMIT = "account-sms-monthly-limit";

    private final String limitMessage;

    public MessagingLimitPush(String limitMessage) {
        this.limitMessage = limitMessage;
    }

    public String getLimitMessage() {
        return limitMessage;
    }

    /**
     * Two pushes are equal only when both subcategory and limit message are non-empty and match.
     * For example, two pushes with subcategory "account-sms-monthly-limit" and a null message are
     * not equal, though they hash alike. An object always still equals itself through the identity
     * check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessagingLimitPush that = (MessagingLimitPush) o;
        String thisSubcategory = getSubcategory();
        String anotherSubcategory = that.getSubcategory();
        String thisLimitMessage = getLimitMessage();
        String anotherLimitMessage = that.getLimitMessage();
        return !TextUtils.isEmpty(thisSubcategory) && thisSubcategory.equals(anotherSubcategory) &&
                !TextUtils.isEmpty(thisLimitMessage) && thisLimitMessage.equals(anotherLimitMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSubcategory(), getLimitMessage());
    }

    /**
     * Builds a new instance carrying the limit message, category, subcategory, local number, data
     * and timestamp.
     */
    @Override
    public MessagingLimitPush copy() {
        MessagingLimitPush push = new MessagingLimitPush(getLimitMessage());
        push.setCategory(getCategory());
        push.setSubcategory(getSubcategory());
        push.setLocalNumber(getLocalNumber());
        push.setData(getData());
        push.setTimestamp(getTimestamp());
        return push;
    }
}
