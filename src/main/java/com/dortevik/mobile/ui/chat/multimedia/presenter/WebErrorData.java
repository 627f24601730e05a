/*
 * Holds an optional UI web error, which ComposerMediaData inherits and carries for each
 * attachment.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

public class WebErrorData {
    private UiWebError mWebError;

    public WebErrorData() {}

    /**
     * Used by ComposerMediaData's copy constructor, so copies keep the error.
     */
    WebErrorData(WebErrorData webErrorData) {
        this.mWebError = webErrorData.getWebError();
    }

    public UiWebError getWebError() {
        return mWebError;
    }

    public void setWebError(UiWebError webError) {
        this.mWebError = webError;
    }
}
