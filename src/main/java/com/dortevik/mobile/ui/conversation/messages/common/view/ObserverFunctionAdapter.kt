/*
 * Wraps a Kotlin function as a LiveData Observer. Equality is based on the wrapped function, so
 * two adapters around the same function compare equal.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: Function1<*, Unit>
) : Observer<Any?>, FunctionAdapter {

    @Suppress("unchecked_cast")
    override fun onChanged(value: Any?) {
        (function as Function1<Any?, Unit>).invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        val thisFun = functionDelegate
        // Anything that is not an Observer function adapter yields null. That never equals the
        // non-null function, so the result is false.
        val thatFun = if (other is Observer<*> && other is FunctionAdapter) {
            other.functionDelegate
        } else {
            null
        }
        return thisFun == thatFun
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
