/*
 * Receives the outcome of a media download: the media on success, a DownloadError or WebError with
 * the media id on failure, and the MIME type with its file extension.
 */
package com.dortevik.android.asl.managers;

import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.messaging.MessageMedia;

public interface GetMediaCallback {
    void mediaDownloaded(MessageMedia mediaData, MessageMedia.Type mediaType);
    void mediaDownloadError(String oommaMediaId, MessageMedia.Type mediaType, DownloadError error);
    void mediaDownloadError(String oommaMediaId, MessageMedia.Type mediaType, WebError error);
    void mediaMimetypeReceived(String oommaMediaType, String fileExt);
}
