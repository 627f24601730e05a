/*
 * Wraps one LoginResult, set in the constructor and exposed through getLoginResult, with no
 * JobResult and no base event class.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.LoginResult;

public class WebLoginEvent {
    private final LoginResult mLoginResult;

    public WebLoginEvent(LoginResult loginResult) {
        this.mLoginResult = loginResult;
    }

    public LoginResult getLoginResult() {
        return mLoginResult;
    }
}
