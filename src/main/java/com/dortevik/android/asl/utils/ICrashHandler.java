package com.dortevik.android.asl.utils;

import android.content.Context;

/**
 * Reports crashes of the app, tagged with the signed-in user.
 */
public interface ICrashHandler {

    void start(Context context);

    /** Tags later reports with the user; empty strings clear it. */
    void setUserId(String login, String accountNumber);
}
