/*
 * Lists the two kinds of application a role can belong to.
 */
package com.dortevik.android.asl.login.iam.roles.domain.models

enum class AppType {
    Enterprise,
    Office
}
