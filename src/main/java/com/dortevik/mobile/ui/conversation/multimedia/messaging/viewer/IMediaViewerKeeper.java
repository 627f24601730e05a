/*
 * Holds the viewer's loading state, media and thumbnail details and last web error for a
 * presenter. It hands them out as MediaViewerData and updates them from domain models or errors.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import com.dortevik.android.asl.multimedia.errors.WebError;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel.MediaType;

interface IMediaViewerKeeper {

    MediaViewerData getMediaViewerData();

    void setMediaViewerState(MediaViewerData.State state);

    void updateMediaData(MediaDomainModel model, MediaType mediaType);

    void updateWebError(WebError error);
}
