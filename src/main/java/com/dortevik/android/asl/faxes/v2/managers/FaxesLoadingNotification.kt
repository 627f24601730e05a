/*
 * Marks the start and the end of a fax data update.
 */
package com.dortevik.android.asl.faxes.v2.managers

sealed class FaxesLoadingNotification : FaxesNotification() {
    object OnUpdateDataStart : FaxesLoadingNotification()
    object OnUpdateDataFinish : FaxesLoadingNotification()
}
