// Stand-in for Firebase Remote Config's fetch info, which no registry serves here.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigInfo internal constructor(
    val lastFetchStatus: Int,
    val fetchTimeMillis: Long,
)
