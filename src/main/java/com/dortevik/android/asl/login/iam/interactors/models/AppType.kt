/*
 * Lists the application types that a role can belong to.
 */
package com.dortevik.android.asl.login.iam.interactors.models

enum class AppType {
    Enterprise,
    @Suppress("unused")
    Office
}
