/*
 * Kazoo token and account identifiers returned for one role registration.
 */
package com.dortevik.android.asl.login.iam.webapi.models

class IamKazooDataResponse(
    val kazooAuthToken: String,
    val kazooAccountId: String,
    val kazooAccountName: String,
    val kazooUserId: String,
)
