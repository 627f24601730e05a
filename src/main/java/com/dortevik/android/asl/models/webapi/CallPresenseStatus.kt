/*
 * Two presence states for an extension: Default, or InCall during a call.
 */
package com.dortevik.android.asl.models.webapi

enum class CallPresenseStatus {
    Default,
    InCall
}
