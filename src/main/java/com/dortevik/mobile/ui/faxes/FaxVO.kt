package com.dortevik.mobile.ui.faxes

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.faxes.dto.FaxesResponse
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.mobile.utilities.RelativeDateTimeUtils

/**
 * One row of the faxes list: the sender, the formatted receive date and the page count, with the
 * row's highlight (a newly received fax) and download progress flags.
 */
data class FaxVO(
    val id: String,
    val number: String,
    val name: String,
    val date: String,
    val pageCount: Int,
    var marked: Boolean = false,
    val isLoading: Boolean = false
) {
    /**
     * The contact name when one is known, otherwise the number.
     */
    val nameForView: String
        get() = name.ifBlank { number }

    companion object {
        /**
         * The fax timestamp is a Gregorian-seconds value from the inbox API.
         */
        fun from(fax: FaxesResponse.Fax, name: String): FaxVO {
            val number = fax.fromNumber ?: ""
            return FaxVO(
                id = fax.id,
                number = number,
                name = name,
                date = RelativeDateTimeUtils.formatDateTime(
                    BaseApp.app.applicationContext,
                    KazooUtils.gregorianTimestampToUnix(fax.timestamp)
                ),
                pageCount = fax.docInfo?.pagesCount ?: 0
            )
        }
    }
}
