/*
 * Receives a count; MediaCountersSumObserver forwards each emitted media-counter sum through it.
 */
package com.dortevik.mobile.ui.home

interface CounterListener {
    fun countsChanged(count: Int)
}
