/*
 * One role registration from the roles endpoint. Both nested data objects are nullable, so the
 * mapper and the appType extension read them with safe calls; resource origin decides Enterprise
 * or Office.
 */
package com.dortevik.android.asl.login.iam.webapi.models

class IamRolesResponse(
    val id: Long,
    val resourceId: Long,
    val resourceExternalId: String,
    val application: String,
    val role: String,
    val active: Boolean,
    val data: RegistrationData?,
    val resource: Resource?
) {
    class Resource(val data: ResourceData?) {
        class ResourceData(
            val origin: String, // OE Enterprise
            val kazooAccountId: String,
            val kazooAccountName: String
        )
    }

    class RegistrationData(
        val origin: String,//OE Enterprise
        val extension: String,
        val kazooUserId: String,
        val phoneNumber: String,
        val kazooUserName: String
    )
}
