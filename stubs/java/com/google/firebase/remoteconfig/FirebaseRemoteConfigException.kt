// Stand-in for Firebase Remote Config's exception, which no registry serves here.
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

class FirebaseRemoteConfigException(message: String, val code: Code) : FirebaseException(message) {
    enum class Code {
        UNKNOWN,
        CONFIG_UPDATE_UNAVAILABLE,
    }
}
