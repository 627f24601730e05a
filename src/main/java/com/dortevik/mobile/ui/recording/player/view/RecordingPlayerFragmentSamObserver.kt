/*
 * Adapts a Kotlin function to a LiveData Observer and forwards every value to it. Equality and
 * hash code come from the wrapped function, so two adapters around the same function count as one
 * observer.
 */
package com.dortevik.mobile.ui.recording.player.view

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class RecordingPlayerFragmentSamObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(p0: Any?) {
        function(p0)
    }

    override fun equals(o: Any?): Boolean {
        if (o is Observer<*> && o is FunctionAdapter)
            return getFunctionDelegate() == o.getFunctionDelegate()
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
