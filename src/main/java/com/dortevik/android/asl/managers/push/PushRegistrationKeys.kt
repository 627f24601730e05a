package com.dortevik.android.asl.managers.push

/**
 * Registration parameters for firebase token registration
 */
object PushRegistrationKeys {
    /**
     * Written as tokenApp on every device by the full push model update.
     */
    const val PUSH_TOKEN_APP = ""
    const val PUSH_APP_NAME = "com.dortevik.office.voip"
}
