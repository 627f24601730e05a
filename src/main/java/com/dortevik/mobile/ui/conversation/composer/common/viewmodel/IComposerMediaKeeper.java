/*
 * Contract for storing composer media by string id and following each item's state, URIs and
 * error. Update methods return whether the id was found; getMediaData has a list form and a
 * single-id form.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel;

import android.net.Uri;

import com.dortevik.android.asl.multimedia.errors.MediaError;

import java.util.List;

/**
 * The implementation in this package returns copies from both getMediaData forms and null for an
 * unknown id.
 */
public interface IComposerMediaKeeper {

    void addMedia(final String id,
                  final ComposerMediaState mediaState, final String mimetype);

    List<ComposerMediaData> getMediaData();

    ComposerMediaData getMediaData(String id);

    void removeMedia(final String id);

    void removeMedia(final List<String> ids);

    void removeAllMedia();

    boolean updateMediaId(String id, String newId);

    boolean updateMediaState(final String id, final ComposerMediaState state);

    boolean updateError(final String id, MediaError error);

    boolean updateMediaDataWithThumbnailUri(final String id, final ComposerMediaState state,
                                            final Uri thumbnailUri);

    boolean updateMediaDataWithFullMediaUri(final String id, final ComposerMediaState state,
                                            final Uri fullMediaUri);

    /**
     * Lists ids of items currently in the given state, in insertion order.
     */
    List<String> getMediaIds(final ComposerMediaState state);

    boolean isEmpty();

    /**
     * Expected to be false when there are no items.
     */
    boolean isMediaUploaded();
}
