// Stand-in for Firebase Remote Config's value, which no registry serves here.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue internal constructor(
    private val value: String,
) {
    fun asString(): String = value
}
