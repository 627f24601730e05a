package com.dortevik.android.asl.login.iam.roles.domain.models

enum class IamRoleType(val value: String) {
    Owner("Owner"),
    User("User");

    companion object {
        /**
         * Matches by case-insensitive substring of the enum value, with Owner checked first, so
         * "own" gives Owner. An unmatched role falls back to User.
         */
        fun getFrom(role: String): IamRoleType {
            for (iamRole in values()) {
                if (iamRole.value.contains(role, ignoreCase = true)) return iamRole
            }
            return User
        }
    }
}
