/*
 * Picks an avatar source: an extension URL or a personal lookup key.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

sealed class AvatarData {
    class Extension(val url: String?) : AvatarData()
    class Personal(val lookupKey: String?) : AvatarData()
}
