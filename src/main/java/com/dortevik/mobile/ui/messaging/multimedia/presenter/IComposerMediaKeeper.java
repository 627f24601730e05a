/*
 * Contract for attachments stored by id: add, remove, look up, and update state, error, id or
 * Uris. In ComposerMediaKeeper, the boolean results report whether an entry with that id existed
 * and was updated.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import android.net.Uri;

import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError;

import java.util.List;

public interface IComposerMediaKeeper {
    List<ComposerMediaData> getMediaData();

    ComposerMediaData getMediaData(String mediaId);

    void addMedia(String id, ComposerMediaData.MediaState state, String mimetype);

    void removeMedia(String id);

    void removeMedia(List<String> ids);

    void removeAllMedia();

    boolean updateMediaId(String id, String newId);

    boolean updateMediaState(String id, ComposerMediaData.MediaState newState);

    boolean updateError(String id, ComposerAttachmentError error);

    boolean updateMediaDataWithThumbnailUri(String id, ComposerMediaData.MediaState newState,
                                            Uri uri);

    boolean updateMediaDataWithFullMediaUri(String id, ComposerMediaData.MediaState newState,
                                            Uri uri);

    /**
     * Returns the ids of all entries that are currently in the given state.
     */
    List<String> getMediaIds(ComposerMediaData.MediaState state);

    boolean isEmpty();

    boolean isMediaUploaded();
}
