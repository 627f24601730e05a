/*
 * Maps role strings from the service onto a fixed set of role types.
 */
package com.dortevik.android.asl.login.iam.interactors.models

enum class IamRoleType (val value: String) {
    Owner("Owner"),
    User("User");
    companion object {
        /**
         * Never fails: any string that matches no entry falls back to User.
         */
        fun getFrom(role: String): IamRoleType {
            values().forEach {
                // Substring match, tried in declaration order. For example, "owner" or "Own"
                // yields Owner, while "admin" matches nothing and falls through to User.
                if (it.value.contains(role, ignoreCase = true)) {
                    return it
                }
            }
            return User
        }
    }
}
