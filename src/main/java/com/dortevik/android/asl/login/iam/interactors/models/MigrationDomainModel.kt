/*
 * Data class carrying three endpoint URLs, so instances compare and copy by value.
 */
package com.dortevik.android.asl.login.iam.interactors.models

data class MigrationDomainModel(
    val kazooUrl: String,
    val kazooWebsocketUrl: String,
    val sipServerUrl: String,
)
