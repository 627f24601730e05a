package com.dortevik.android.asl.managers

/**
 * A piece of work the app runs once after it restarts (refreshing settings the server may have
 * changed meanwhile).
 */
fun interface Update {
    fun execute()
}
