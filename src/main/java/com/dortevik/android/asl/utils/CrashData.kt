/*
 * Holds one crash record. The companion extension fills it from a throwable: a random id, the
 * current epoch milliseconds, the full stack trace and the class name.
 */
package com.dortevik.android.asl.utils

import android.util.Log
import java.util.UUID

class CrashData(
    var id: String? = null,
    var date: Long = 0,
    var reason: String = "",
    var name: String = ""
) {

    companion object {
        /**
         * Callable as an extension only where the companion member is imported.
         */
        fun Throwable.toCrashData() = CrashData(
            id = UUID.randomUUID().toString(),
            date = System.currentTimeMillis(),
            reason = Log.getStackTraceString(this),
            name = javaClass.name
        )
    }
}
