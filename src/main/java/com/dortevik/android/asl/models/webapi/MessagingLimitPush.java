/*
 * A push model that carries a limit message; the text is fixed at construction and has no setter.
 */
package com.dortevik.android.asl.models.webapi;

public class MessagingLimitPush extends MessagingPushModel {

    public static final String INFO = "info";

    private String mLimitMessage;

    public MessagingLimitPush(String limitMessage) {
        mLimitMessage = limitMessage;
    }

    public String getLimitMessage() {
        return mLimitMessage;
    }
}
