/*
 * Result of checking a user, which is either active with a URL or disabled.
 */
package com.dortevik.android.asl.login.iam.interactors.models

sealed class IamUserDomainModel {
    class UserActive(val url: String): IamUserDomainModel()
    object UserDisabled : IamUserDomainModel()
}
