/*
 * Top-level user reply whose data is null when it is absent from the JSON.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

internal class UserAccountPrefsResponse(
    val data: UserAccountPrefsModel?
)
