/*
 * Shape of one role registration returned by the roles endpoint, including the optional
 * registration and resource blocks the mapper reads.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.newfusion

internal class NewFusionRolesResponse(
    val id: Long,
    val resourceId: Long,
    val resourceExternalId: String,
    val application: String,
    val role: String,
    val active: Boolean,

    val data: RegistrationData?,
    val resource: Resource?,
) {
    /**
     * The mapper reads the extension and user name from this block, and treats a missing block
     * like a blank extension.
     */
    class RegistrationData(
        val origin: String,
        val extension: String,
        val kazooUserId: String,
        val phoneNumber: String,
        val kazooUserName: String
    )

    /**
     * The mapper reads the origin (app type) and the account name here, and falls back to defaults
     * when either level is null.
     */
    class Resource(
        val data: ResourceData?
    ) {
        class ResourceData(
            val origin: String,
            val kazooAccountId: String,
            val kazooAccountName: String
        )
    }
}
