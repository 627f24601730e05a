/*
 * Holds a non-null list of SmsBox values under data.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class SmsBoxesWebModel(
        val data: ArrayList<SmsBox>
)
