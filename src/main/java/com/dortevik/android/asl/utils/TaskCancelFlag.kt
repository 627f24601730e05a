/*
 * Exposes a read-only cancelled state for a task to check.
 */
package com.dortevik.android.asl.utils

interface TaskCancelFlag {
    val isCancelled: Boolean
}
