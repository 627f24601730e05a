/*
 * Gson model of migration details, checked by needMigrate.
 */
package com.dortevik.android.asl.login.iam.webapi.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

class MigrationData(
    @SerializedName("kazooAccountId") val kazooAccountId: String,
    @SerializedName("kazooUserId") val kazooUserId: String,
    @SerializedName("placement") val placement: String?,
    @SerializedName("kazooUrl") val kazooUrl: String,
    @SerializedName("kazooWebsocketUrl") val kazooWebsocketUrl: String,
    @SerializedName("kazooSipServer") val kazooSipServer: String) {


    fun needMigrate(): Boolean {
        // True only when placement is oci in any letter case and all three server fields are
        // non-empty. For example, OCI with all three set gives true, and a null placement gives
        // false.
        return placement?.lowercase(Locale.ROOT) == "oci" && !kazooUrl.isNullOrEmpty() && !kazooWebsocketUrl.isNullOrEmpty() && !kazooSipServer.isNullOrEmpty()
    }
}
