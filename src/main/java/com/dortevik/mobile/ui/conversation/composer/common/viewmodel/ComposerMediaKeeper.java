/*
 * Holds the composer's media attachments in an insertion-ordered list and tracks each one's id,
 * state, URIs and error. Lookups, updates and removals scan the list and act on the first entry
 * whose id matches; readers receive copies, while update methods mutate the stored entries in
 * place and report whether the id was found. isMediaUploaded summarises whether every item has
 * reached the uploaded state.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel;

import android.net.Uri;

import com.dortevik.android.asl.multimedia.errors.MediaError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComposerMediaKeeper implements IComposerMediaKeeper {

    private final List<ComposerMediaData> mMediaItems = new ArrayList<>();

    /**
     * No check for an existing id, so duplicates can be added; later lookups by that id only ever
     * reach the first one.
     */
    @Override
    public void addMedia(final String id,
                         final ComposerMediaState mediaState, final String mimetype) {
        ComposerMediaData mediaData = new ComposerMediaData(id, mediaState, mimetype, null);
        mMediaItems.add(mediaData);
    }

    @Override
    public List<ComposerMediaData> getMediaData() {
        // Returns a new list of copied entries, so changes to the result never reach the keeper.
        return copy(mMediaItems);
    }

    @Override
    public ComposerMediaData getMediaData(String id) {
        // Null when the id is unknown, otherwise a copy rather than the stored entry.
        ComposerMediaData temp = findMediaDataById(id);
        if (temp == null) {
            return null;
        }
        return new ComposerMediaData(temp);
    }

    private List<ComposerMediaData> copy(final List<ComposerMediaData> from) {
        List<ComposerMediaData> mediaData = new ArrayList<>();
        for (ComposerMediaData m : from) {
            ComposerMediaData temp = new ComposerMediaData(m);
            mediaData.add(temp);
        }
        return mediaData;
    }

    @Override
    public void removeMedia(String mediaId) {
        removeMediaData(mediaId);
    }

    @Override
    public void removeMedia(List<String> mediaIds) {
        removeMediaData(mediaIds);
    }

    @Override
    public void removeAllMedia() {
        mMediaItems.clear();
    }

    @Override
    public boolean updateMediaId(String mediaId, String newMediaId) {
        // The new id is not checked against existing ones, so renaming can create a duplicate that
        // hides a later entry from lookups.
        ComposerMediaData data = findMediaDataById(mediaId);
        if (data != null) {
            data.setId(newMediaId);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaState(String mediaId, ComposerMediaState state) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if (data != null) {
            data.setState(state);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateError(String mediaId, MediaError error) {
        // Recording an error also forces the state to ERROR, so getMediaIds(ERROR) will list this
        // item.
        ComposerMediaData data = findMediaDataById(mediaId);
        if (data != null) {
            data.setState(ComposerMediaState.ERROR);
            data.setError(error);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaDataWithThumbnailUri(String mediaId, ComposerMediaState state,
                                                   Uri thumbnailUri) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if (data != null) {
            data.setState(state);
            data.setThumbnailUri(thumbnailUri);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaDataWithFullMediaUri(String mediaId, ComposerMediaState state,
                                                   Uri fullMediaUri) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if (data != null) {
            data.setState(state);
            data.setFullMediaUri(fullMediaUri);
            return true;
        }
        return false;
    }

    @Override
    public List<String> getMediaIds(ComposerMediaState state) {
        List<String> ids = new ArrayList<>();
        for (ComposerMediaData item : mMediaItems) {
            // Calling equals on the argument means a null state throws instead of matching items
            // whose state is null.
            if (state.equals(item.getState())) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    private List<String> getAllMediaIds() {
        List<String> ids = new ArrayList<>();
        for (ComposerMediaData item : mMediaItems) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Override
    public boolean isEmpty() {
        return mMediaItems.isEmpty();
    }

    @Override
    public boolean isMediaUploaded() {
        // An empty keeper counts as not uploaded, so callers do not treat "nothing attached" as
        // ready.
        if (isEmpty()) {
            return false;
        }
        // One item in any other state fails the whole check: states UPLOADED and ERROR give false,
        // two UPLOADED give true.
        for (ComposerMediaData item : mMediaItems) {
            if (!ComposerMediaState.UPLOADED.equals(item.getState())) {
                return false;
            }
        }
        return true;
    }

    private void removeMediaData(final List<String> mediaIds) {
        for (String id : mediaIds) {
            removeMediaData(id);
        }
    }

    /**
     * Only the first match is removed, because of the break; a duplicated id leaves its later
     * entries in place. A null id throws on equals.
     */
    private void removeMediaData(final String mediaId) {
        for (Iterator<ComposerMediaData> iterator = mMediaItems.iterator(); iterator.hasNext();) {
            if (mediaId.equals(iterator.next().getId())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Returns the live stored entry, not a copy, so the update methods can change it directly; a
     * null id throws.
     */
    private ComposerMediaData findMediaDataById(String mediaId) {
        for (ComposerMediaData item : mMediaItems) {
            if (mediaId.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }
}
