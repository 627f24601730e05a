/*
 * Wraps call-forwarding settings as the data object of a user PATCH body.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

internal class UpdateUserCallForwardingPrefsRequest(
    val data: UserAccountPrefsModel
) {
    companion object {
        /**
         * Sets only callForwardingModel on a new model.
         */
        fun from(model: UserCallForwardingModel) = UpdateUserCallForwardingPrefsRequest(
            UserAccountPrefsModel().apply {
                callForwardingModel = model
            }
        )
    }
}
