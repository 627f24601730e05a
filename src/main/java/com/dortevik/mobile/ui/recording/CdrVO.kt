package com.dortevik.mobile.ui.recording

import com.dortevik.android.asl.dto.CallInitialInfoDto
import com.dortevik.android.asl.recording.dto.CdrsResponse
import com.dortevik.android.asl.utils.UnixTimeUtils
import java.io.Serializable

private const val CDR_START_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
private const val CDR_TYPE_INCOMING = "incoming"

/**
 * One call record with its recordings, as the recordings list and the player dialog show it.
 * Serializable, because the player dialog receives it in its arguments.
 */
data class CdrVO(
    val id: String,
    val remoteNumber: String?,
    val nameForView: String,
    val startTimeMs: Long,
    val isIncoming: Boolean,
    val recordIdList: List<String>,
    val numbersForSearch: List<String>
) : Serializable {

    companion object {
        /**
         * The start time is read as UTC "yyyy-MM-dd HH:mm:ss"; a record without one gets 0. The
         * search numbers are those of the matched contact.
         */
        fun from(cdr: CdrsResponse.Cdr, contactInfo: CallInitialInfoDto): CdrVO {
            val numbers = contactInfo.contact?.numbers?.mapNotNull { it.number }.orEmpty()
            return CdrVO(
                id = cdr.id,
                remoteNumber = cdr.remoteNumber,
                nameForView = contactInfo.contactNameOrPhoneNumber.ifBlank {
                    cdr.remoteName ?: cdr.remoteNumber.orEmpty()
                },
                startTimeMs = cdr.startTime?.let {
                    UnixTimeUtils.convertToUnixMs(it, CDR_START_TIME_FORMAT)
                } ?: 0L,
                isIncoming = cdr.type == CDR_TYPE_INCOMING,
                recordIdList = ArrayList(cdr.recordsList.orEmpty()),
                numbersForSearch = ArrayList(numbers)
            )
        }
    }
}
