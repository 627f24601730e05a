/*
 * Maps download and upload errors, and composer attachment states, to the UI enums GetMediaError
 * and AddMediaError that presenters report.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.mobile.ui.chat.multimedia.errors.AddMediaError;
import com.dortevik.mobile.ui.chat.multimedia.errors.GetMediaError;

public interface IMultimediaErrorExtractor {
    GetMediaError extractMediaError(DownloadError error);
    AddMediaError extractMediaError(UploadError error);
    AddMediaError extractMediaErrorFromComposerState(ComposerMediaData.MediaState mediaState);
}
