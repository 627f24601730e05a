/*
 * Contract for the composer's attachment store, keyed by media id. Items are added with a state
 * and a mime type and then changed by id. The update methods report a missing id by returning null
 * or false. getMediaIds filters by state, and isMediaUploaded tells whether every item has
 * finished uploading.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import android.net.Uri;

import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

import java.util.List;

interface IComposerMediaKeeper {
    void addMedia(String id, ComposerMediaData.MediaState state, String mimetype);
    List<ComposerMediaData> getMediaData();
    void removeMedia(String mediaId);
    void removeMedia(List<String> mediaIds);
    void removeAllMedia();
    ComposerMediaData updateMediaId(String oldId, String newId);
    ComposerMediaData updateMediaState(String mediaId, ComposerMediaData.MediaState newState);
    boolean updateMediaDataWithThumbnailUri(String mediaId, ComposerMediaData.MediaState state, Uri thumbnailUri);
    boolean updateMediaDataWithFullMediaUri(String mediaId, ComposerMediaData.MediaState state, Uri fullMediaUri);
    boolean updateWebError(String id, UiWebError webError);
    boolean updateMediaMimeType(String mediaId, String newMimeType);
    List<String> getMediaIds(ComposerMediaData.MediaState filter);
    boolean isEmpty();
    boolean isMediaUploaded();
}
