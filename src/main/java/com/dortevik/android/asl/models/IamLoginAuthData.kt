/*
 * Email and password pair for login, with a factory that rejects missing values.
 */
package com.dortevik.android.asl.models

data class IamLoginAuthData(val email: String, val password: String) {
    companion object {

        /**
         * A whitespace-only email gives null, but a whitespace-only password is accepted.
         */
        fun create(email: String?, password: String?): IamLoginAuthData? {
            return if (email.isNullOrBlank() || password.isNullOrEmpty()) null else IamLoginAuthData(email, password)
        }
    }
}
