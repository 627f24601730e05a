/*
 * Adds a WebError to BaseResult: a result is successful while no web error is set, and setting
 * null clears it again.
 */
package com.dortevik.android.asl.multimedia.web.results;

import com.dortevik.android.asl.multimedia.results.BaseResult;
import com.dortevik.android.asl.multimedia.web.errors.WebError;

public abstract class BaseWebResult extends BaseResult {
    private WebError mWebError;

    public void setWebError(WebError webError) {
        mWebError = webError;
    }

    public boolean isWebRequestSuccessful() {
        return mWebError == null;
    }

    public WebError getWebError() {
        return mWebError;
    }

    /**
     * Subclasses narrow this further by also requiring their own error field to be null.
     */
    @Override
    public boolean isSuccessful() {
        return isWebRequestSuccessful();
    }
}
