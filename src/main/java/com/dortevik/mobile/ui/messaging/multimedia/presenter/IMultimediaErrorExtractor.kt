/*
 * Contract for turning download failures, upload failures and composer media states into the
 * UI-level GetMediaError and AddMediaError values.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter

import com.dortevik.android.asl.multimedia.web.errors.DownloadError
import com.dortevik.android.asl.multimedia.web.errors.UploadError
import com.dortevik.mobile.ui.messaging.multimedia.errors.AddMediaError
import com.dortevik.mobile.ui.messaging.multimedia.errors.GetMediaError

interface IMultimediaErrorExtractor {

    fun extractMediaError(downloadError: DownloadError): GetMediaError

    /**
     * The overload is picked at compile time by the argument's static type; only the upload
     * variant may return null.
     */
    fun extractMediaError(uploadError: UploadError): AddMediaError?

    fun extractMediaErrorFromComposerState(mediaState: ComposerMediaData.MediaState): AddMediaError
}
