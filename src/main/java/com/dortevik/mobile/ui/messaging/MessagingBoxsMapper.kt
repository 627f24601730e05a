/*
 * Turns a messaging box model into display values: a title from the shared name or the
 * personal-box string, a formatted number, and a count.
 */
package com.dortevik.mobile.ui.messaging

import android.content.Context
import com.dortevik.android.asl.models.MessagingBoxInfoModel
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R

class MessagingBoxsMapper {


    fun map(box: MessagingBoxInfoModel, ctx: Context): MessagingBoxVO {

        val title = if(box.isShared) {

            // Shared box
            box.name ?: ""

        } else {

            // Personal box
            val boxesCount = box.meta?.boxesCount ?: 1
            // boxesCount falls back to 1 when meta or its count is missing, so a lone personal box
            // gets the string with an empty argument.
            if(boxesCount > 1) {

                // The index is shown one-based: index 0 gives "1".
                val nbr = box.meta?.index?.plus(1)

                // Number
                ctx.resources.getString(R.string.box_personal, nbr.toString())
            } else {

                // No number
                ctx.resources.getString(R.string.box_personal, "")
            }
        }

        val formattedNumber = PhoneNumberFormatter.formatNumber(box.number)

        // count is fixed at 0, so the popup adapter hides the counter for mapped boxes.
        return MessagingBoxVO(

            title = title,
            number = formattedNumber,
            count = 0
        )
    }
}
