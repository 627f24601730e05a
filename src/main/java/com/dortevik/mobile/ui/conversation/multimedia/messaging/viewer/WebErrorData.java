/*
 * Mutable holder for a single WebError, which stays null until it is set.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import com.dortevik.android.asl.multimedia.errors.WebError;

public class WebErrorData {

    private WebError mWebError;

    public WebError getWebError() {
        return mWebError;
    }

    public void setWebError(WebError webError) {
        this.mWebError = webError;
    }
}
