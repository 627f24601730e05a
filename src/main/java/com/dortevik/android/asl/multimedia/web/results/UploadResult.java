/*
 * Upload outcome that is successful only when neither a WebError nor an UploadError is set.
 */
package com.dortevik.android.asl.multimedia.web.results;

import com.dortevik.android.asl.multimedia.web.errors.UploadError;

public class UploadResult extends BaseWebResult {
    private UploadError mUploadError;

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && mUploadError == null;
    }

    public void setUploadError(UploadError uploadError) {
        mUploadError = uploadError;
    }

    public UploadError getUploadError() {
        return mUploadError;
    }
}
