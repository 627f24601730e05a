/*
 * Callback contract for the steps of adding media to a message: thumbnail ready, upload finished
 * or failed, compression finished or failed. Each call names the media by its ID, except
 * mediaCompressed, which passes the whole MessageMedia.
 */
package com.dortevik.android.asl.managers;

import android.net.Uri;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.messaging.MessageMedia;

public interface AddMediaCallback  {

    void     mediaThumbnailReady (String mediaID, Uri thumbURI);
    void     mediaUploaded       (String mediaID, String URI);

    void     mediaUploadError    (String mediaID, UploadError error);
    void     mediaUploadError    (String mediaID, WebError error);

    void     mediaCompressed     (MessageMedia messageMedia);
    void     mediaCompressError  (String mediaID, CompressionError error);
}
