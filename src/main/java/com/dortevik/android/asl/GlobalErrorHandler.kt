/*
 * Routes RxJava errors that reach the global handler. An UndeliverableException's cause is logged,
 * and I/O, socket and interruption errors are dropped. Null-pointer, illegal-argument and
 * illegal-state errors go to the current thread's uncaught-exception handler, and anything else is
 * logged.
 */
package com.dortevik.android.asl

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import java.io.IOException
import java.net.SocketException

class GlobalErrorHandler<T : Throwable> : Consumer<T> {

    override fun accept(e: T) {
        // This check comes first, so a wrapped error is only logged, even when its cause would
        // otherwise be rethrown.
        if (e is UndeliverableException) {
            logError("Undeliverable exception received", e.cause)
            return
        }

        if (e is IOException || e is SocketException) {
            // network errors are ignored
            return
        }

        if (e is InterruptedException) {
            // interrupted blocking code is ignored
            return
        }

        if (e is NullPointerException || e is IllegalArgumentException) {
            // forwarded to the thread's uncaught exception handler
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler?.uncaughtException(currentThread, e)
            return
        }

        if (e is IllegalStateException) {
            // forwarded to the thread's uncaught exception handler
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler?.uncaughtException(currentThread, e)
            return
        }

        logError("Undeliverable exception received, not sure what to do", e)
    }

    /**
     * Logs to ASLog and to the logger manager; the warning text reads "null" when the error or its
     * message is null.
     */
    private fun logError(message: String, error: Throwable?) {
        ASLog.e(message, error)
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventRuntimeWarning("$message: ${error?.message}")
    }
}
