/*
 * In-memory list of the composer's attachments, keyed by id. Callers add an item with a state and
 * mime type, then move it through states and attach URIs or a web error by id. Lookups scan the
 * list in insertion order and stop at the first match. Readers get either copies (getMediaData),
 * ids filtered by state, or the upload summary from isMediaUploaded.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import android.net.Uri;

import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ComposerMediaKeeper implements IComposerMediaKeeper {

    /**
     * Kept in insertion order. Ids are not checked for uniqueness, so lookups and removals act on
     * the first item with a matching id.
     */
    private final List<ComposerMediaData> mMediaItems;

    ComposerMediaKeeper() {
        this.mMediaItems = new ArrayList<>();
    }

    @Override
    public void addMedia(String id, ComposerMediaData.MediaState state, String mimetype) {
        ComposerMediaData data = new ComposerMediaData(id, state, mimetype);
        mMediaItems.add(data);
    }

    @Override
    public List<ComposerMediaData> getMediaData() {
        return copy(mMediaItems);
    }

    private List<ComposerMediaData> copy(List<ComposerMediaData> mediaDataList) {
        ArrayList<ComposerMediaData> copied = new ArrayList<>();
        for(ComposerMediaData data : mediaDataList) {
            copied.add(new ComposerMediaData(data));
        }
        return copied;
    }

    @Override
    public void removeMedia(String id) {
        removeMediaData(id);
    }

    @Override
    public void removeMedia(List<String> mediaForDeletion) {
        removeMediaData(mediaForDeletion);
    }

    @Override
    public void removeAllMedia() {
        mMediaItems.clear();
    }

    @Override
    public ComposerMediaData updateMediaId(String oldId, String id) {
        ComposerMediaData data = findMediaDataById(oldId);
        if (data != null) {
            data.setId(id);
        }
        return data;
    }

    @Override
    public ComposerMediaData updateMediaState(String mediaId, ComposerMediaData.MediaState newState) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if(data != null) {
            data.setState(newState);
        }
        return data;
    }

    @Override
    public boolean updateMediaMimeType(String mediaId, String newMimeType) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if (data != null) {
            data.setMimeType(newMimeType);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaDataWithThumbnailUri(String mediaId, ComposerMediaData.MediaState state, Uri thumbnailUri) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if(data != null) {
            data.setState(state);
            data.setThumbnailUri(thumbnailUri);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMediaDataWithFullMediaUri(String mediaId, ComposerMediaData.MediaState state, Uri fullMediaUri) {
        ComposerMediaData data = findMediaDataById(mediaId);
        if(data != null) {
            data.setState(state);
            data.setFullMediaUri(fullMediaUri);
            return true;
        }
        return false;
    }

    @Override
    public List<String> getMediaIds(ComposerMediaData.MediaState state) {
        List<String> filtered = new ArrayList<>();
        for(ComposerMediaData data : mMediaItems) {
            // Calls equals on the filter, so a null filter throws NullPointerException; items
            // whose state is null never match.
            if(state.equals(data.getState())) {
                filtered.add(data.getId());
            }
        }
        return filtered;
    }

    private List<String> getAllMediaIds() {
        List<String> filtered = new ArrayList<>();
        for(ComposerMediaData data : mMediaItems) {
            filtered.add(data.getId());
        }
        return filtered;
    }

    @Override
    public boolean isEmpty() {
        return mMediaItems.isEmpty();
    }

    @Override
    public boolean isMediaUploaded() {
        if (isEmpty()) {
            return false;
        }
        for(ComposerMediaData data : mMediaItems) {
            if (!ComposerMediaData.MediaState.UPLOADED.equals(data.getState())) {
                return false;
            }
        }
        return true;
    }

    private void removeMediaData(List<String> mediaIds) {
        for(String mediaId : mediaIds) {
            removeMediaData(mediaId);
        }
    }

    /**
     * Removes at most one item, through the iterator so the list is not changed under the loop. A
     * null id throws NullPointerException when the list is not empty.
     */
    private void removeMediaData(String mediaId) {
        for(Iterator<ComposerMediaData> iterator = mMediaItems.iterator(); iterator.hasNext();) {
            if(mediaId.equals(iterator.next().getId())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Returns the live stored item, so callers that change it change the keeper. A null id throws
     * NullPointerException when the list is not empty.
     */
    private ComposerMediaData findMediaDataById(String mediaId) {
        for(ComposerMediaData data : mMediaItems) {
            if(mediaId.equals(data.getId())) {
                return data;
            }
        }
        return null;
    }

    @Override
    public boolean updateWebError(String id, UiWebError webError) {
        ComposerMediaData data = findMediaDataById(id);
        if(data != null) {
            data.setState(ComposerMediaData.MediaState.WEB_ERROR);
            data.setWebError(webError);
            return true;
        }
        return false;
    }
}
