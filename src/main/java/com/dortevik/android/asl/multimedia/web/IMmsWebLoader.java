/*
 * Contract for moving message media over the web: uploading a media item with its thumbnail for a
 * number, and downloading one stored item by id and type.
 */
package com.dortevik.android.asl.multimedia.web;

import com.dortevik.android.asl.multimedia.web.results.DownloadResult;
import com.dortevik.android.asl.multimedia.web.results.UploadResult;
import com.dortevik.android.messaging.MessageMedia;

import java.io.File;

public interface IMmsWebLoader {
    UploadResult uploadMedia(final MessageMedia messageMedia, final String did, final File mediaFile, final File thumbnailFile, String userName);

    DownloadResult downloadMedia(final String mediaId, final MessageMedia.Type type, final String did);
}
