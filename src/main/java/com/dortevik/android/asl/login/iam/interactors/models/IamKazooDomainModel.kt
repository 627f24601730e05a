/*
 * Holds the auth token, account and user values for one Kazoo account.
 */
package com.dortevik.android.asl.login.iam.interactors.models

class IamKazooDomainModel(val kazooAuthToken: String, val kazooAccountId: String, val kazooAccountName: String, val kazooUserId: String)
