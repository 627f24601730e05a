/*
 * Turns a media error into a user-facing message, read from the given Context's resources. The
 * when is used as an expression, so it must cover every error case the compiler sees for
 * MediaError. Several compression, download and web cases share one message. The two
 * messaging-limit cases take their text from the messaging-limits helpers, not from a plain string
 * resource.
 */
package com.dortevik.mobile.ui.conversation.multimedia.common

import android.content.Context
import com.dortevik.android.asl.multimedia.errors.CompressionMediaError as CompressionError
import com.dortevik.android.asl.multimedia.errors.DownloadError
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.android.asl.multimedia.errors.UploadError
import com.dortevik.android.asl.multimedia.errors.WebError
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getDailyMessageFullUsedLimitText
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getMonthlyMessageFullUsedLimitText

fun MediaError.toDescription(context: Context, mimetype: String? = null): String = with(context) {
    // The label this@toDescription is needed because inside with(context) a bare this means the
    // Context, not the error being described.
    when (this@toDescription) {
        CompressionError.CompressionInternal -> getString(R.string.MmsUnableCompressAttachmentDlgMsg)
        // Failing to open a stream, to save a compressed file or to save a download all show the
        // same file-creation error.
        CompressionError.FailOpenStream, CompressionError.FailSaveFile, DownloadError.FailedToSaveFile ->
            getString(R.string.ErrorFailedToCreateFileOrDirectory)

        CompressionError.FailReadStream -> getString(R.string.MediaEncoderCompressionError)
        CompressionError.MaxSizeExceeded -> getString(R.string.MediaEncoderOverThreshold)
        // A thumbnail that cannot be made shows the same text as an internal compression failure.
        CompressionError.ThumbnailNotApplicable, DownloadError.NoThumbnailButDesired ->
            getString(R.string.MmsUnableCompressAttachmentDlgMsg)

        // The mimetype parameter fills the string's format argument. When the caller leaves it
        // out, null is passed as that argument.
        CompressionError.UnsupportedType, DownloadError.UnsupportedMimeType ->
            getString(R.string.MediaEncoderUnsupportedFormatError, mimetype)

        // A download with no data shows the same upload-failure text as UploadError.
        DownloadError.NoData, UploadError ->
            getString(R.string.FailedToUpload)

        WebError.AirplaneConnection ->
            getString(R.string.ErrorDlgMsgAirplaineMode)

        WebError.InsufficientStorage ->
            getString(R.string.MessagingInboxIsFullMessage)

        WebError.InvalidDevice ->
            getString(R.string.LoginFailedPleaseCheckYourCredentials)

        // These helpers are called on the Context receiver that with(context) supplies.
        WebError.MonthlyLimitReached ->
            getMonthlyMessageFullUsedLimitText()

        WebError.DailyLimitReached ->
            getDailyMessageFullUsedLimitText()

        WebError.NoNetworkConnection ->
            getString(R.string.ErrorDlgMsgNoNetwork)

        WebError.UnableConnection ->
            getString(R.string.ErrorUnableToConnect)
    }
}
