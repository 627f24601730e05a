/*
 * Maps download errors and composer media states onto UI error enums through when expressions with
 * catch-all branches, so values without a specific case fall into a default instead of failing.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter

import com.dortevik.android.asl.multimedia.web.errors.DownloadError
import com.dortevik.android.asl.multimedia.web.errors.UploadError
import com.dortevik.mobile.ui.messaging.multimedia.errors.AddMediaError
import com.dortevik.mobile.ui.messaging.multimedia.errors.GetMediaError

class MultimediaErrorExtractor : IMultimediaErrorExtractor {

    override fun extractMediaError(downloadError: DownloadError): GetMediaError {
        // Only null data and a failed file save get specific results; every other DownloadError
        // becomes UNKNOWN_ERROR.
        return when (downloadError) {
            DownloadError.ERROR_NULL_DATA -> GetMediaError.NULL_DATA
            DownloadError.ERROR_FAILED_TO_SAVE_FILE -> GetMediaError.FAILED_TO_CREATE_DIRECTORY_OR_FILE
            else -> GetMediaError.UNKNOWN_ERROR
        }
    }

    override fun extractMediaError(uploadError: UploadError): AddMediaError? {
        return null
    }

    override fun extractMediaErrorFromComposerState(mediaState: ComposerMediaData.MediaState): AddMediaError {
        // Only the ERROR state reports an UPLOAD problem; any other state yields NO_ERROR, never
        // null.
        return when (mediaState) {
            ComposerMediaData.MediaState.ERROR -> AddMediaError.UPLOAD
            else -> AddMediaError.NO_ERROR
        }
    }
}
