/*
 * Holds one role registration as returned by the roles endpoint. The nested Resource and Data hold
 * the account details the mapper reads, and either level may be null.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.oldfusion

class OldFusionRolesResponse(
    val id : Long,
    val resourceId : Long,
    val resourceExternalId : String,
    val application : String,
    val role : String,
    val active : Boolean,
    val resource : Resource?
    ) {
    class Resource(
        val data: Data?
    ) {
        class Data(
            val origin: String,
            val kazooUserId: String,
            val extension: String,
            val kazooUserName: String,
            val kazooUserType: String,
            val kazooAccountName: String
        )
    }
}
