/*
 * Keeps the in-memory, insertion-ordered list of attachments being composed and tracks each one
 * through its MediaState by id. Mutating calls find an entry by id, change it in place and return
 * false when the id is absent. Reads hand out ComposerMediaData copies, so callers cannot alter
 * stored entries. Ids are not checked for uniqueness, so with duplicates the lookups and removals
 * act on the first match only.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import android.net.Uri;

import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComposerMediaKeeper implements IComposerMediaKeeper {

    /**
     * The only store. The order of entries is the order of addMedia calls, and getMediaIds keeps
     * that order.
     */
    private final List<ComposerMediaData> mMediaItems = new ArrayList<>();

    @Override
    public void addMedia(String id, ComposerMediaData.MediaState state, String mimetype) {
        // The error starts as null and is set only through updateError.
        ComposerMediaData mediaData = new ComposerMediaData(id, state, mimetype, null);
        mMediaItems.add(mediaData);
    }

    @Override
    public List<ComposerMediaData> getMediaData() {
        return copy(mMediaItems);
    }

    @Override
    public ComposerMediaData getMediaData(String mediaId) {
        ComposerMediaData mediaData = findMediaDataById(mediaId);
        // Returns a copy, or null when no entry has the id.
        return mediaData == null ? null : new ComposerMediaData(mediaData);
    }

    private List<ComposerMediaData> copy(List<ComposerMediaData> items) {
        List<ComposerMediaData> result = new ArrayList<>();
        for (ComposerMediaData mediaData : items) {
            result.add(new ComposerMediaData(mediaData));
        }

        return result;
    }

    @Override
    public void removeMedia(String id) {
        removeMediaData(id);
    }

    @Override
    public void removeMedia(List<String> ids) {
        removeMediaData(ids);
    }

    @Override
    public void removeAllMedia() {
        mMediaItems.clear();
    }

    @Override
    public boolean updateMediaId(String id, String newId) {
        // After this call, lookups must use newId, because the old id no longer matches.
        ComposerMediaData mediaData = findMediaDataById(id);
        if (mediaData != null) {
            mediaData.setId(newId);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaState(String id, ComposerMediaData.MediaState newState) {
        ComposerMediaData mediaData = findMediaDataById(id);
        if (mediaData != null) {
            mediaData.setState(newState);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateError(String id, ComposerAttachmentError error) {
        ComposerMediaData mediaData = findMediaDataById(id);
        if (mediaData != null) {
            // Recording an error always moves the entry to ERROR, so it leaves getMediaIds for its
            // old state and makes isMediaUploaded false.
            mediaData.setState(ComposerMediaData.MediaState.ERROR);
            mediaData.setError(error);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaDataWithThumbnailUri(String id, ComposerMediaData.MediaState newState,
                                                   Uri uri) {
        ComposerMediaData mediaData = findMediaDataById(id);
        if (mediaData != null) {
            mediaData.setState(newState);
            mediaData.setThumbnailUri(uri);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaDataWithFullMediaUri(String id, ComposerMediaData.MediaState newState,
                                                   Uri uri) {
        ComposerMediaData mediaData = findMediaDataById(id);
        if (mediaData != null) {
            mediaData.setState(newState);
            mediaData.setFullMediaUri(uri);
            return true;
        }
        return false;
    }

    @Override
    public List<String> getMediaIds(ComposerMediaData.MediaState state) {
        List<String> result = new ArrayList<>();
        for (ComposerMediaData mediaData : mMediaItems) {
            // Calling equals on the argument tolerates entries with a null state. A null argument
            // throws.
            if (state.equals(mediaData.getState())) {
                result.add(mediaData.getId());
            }
        }

        return result;
    }

    private List<String> getAllMediaIds() {
        List<String> result = new ArrayList<>();
        for (ComposerMediaData mediaData : mMediaItems) {
            result.add(mediaData.getId());
        }

        return result;
    }

    @Override
    public boolean isEmpty() {
        return mMediaItems.isEmpty();
    }

    @Override
    public boolean isMediaUploaded() {
        // An empty keeper counts as not uploaded. Two entries, UPLOADED and COMPRESSED, also give
        // false; every entry must be UPLOADED.
        if (isEmpty()) {
            return false;
        }

        for (ComposerMediaData data : mMediaItems) {
            if (!ComposerMediaData.MediaState.UPLOADED.equals(data.getState())) {
                return false;
            }
        }

        return true;
    }

    private void removeMediaData(List<String> mediaIds) {
        for (String mediaId : mediaIds) {
            removeMediaData(mediaId);
        }
    }

    private void removeMediaData(String mediaId) {
        Iterator<ComposerMediaData> iterator = mMediaItems.iterator();
        while (iterator.hasNext()) {
            if (mediaId.equals(iterator.next().getId())) {
                iterator.remove();
                // Stops at the first match, so at most one entry is removed per id. An unknown id
                // changes nothing.
                return;
            }
        }
    }

    private ComposerMediaData findMediaDataById(String id) {
        for (ComposerMediaData mediaData : mMediaItems) {
            // A null id argument throws NullPointerException here, which affects every lookup
            // method.
            if (id.equals(mediaData.getId())) {
                return mediaData;
            }
        }

        return null;
    }
}
