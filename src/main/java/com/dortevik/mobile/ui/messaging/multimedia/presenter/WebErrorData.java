/*
 * Holds one UI web error, which is null until set. The package-private copy constructor takes the
 * same error reference from another instance, so both instances share one object.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

public class WebErrorData {

    private UiWebError mWebError;

    public WebErrorData() {
    }

    WebErrorData(WebErrorData data) {
        mWebError = data.getWebError();
    }

    public UiWebError getWebError() {
        return mWebError;
    }

    public void setWebError(UiWebError mWebError) {
        this.mWebError = mWebError;
    }

}
