/*
 * Turns EditText edits and SwitchPreference clicks into coroutine flows, debounces each by 300 ms
 * and runs a caller action on the values that remain, inside the lifecycle owner's scope. Each
 * private builder checks that it runs on the main thread, registers a listener when collection
 * starts and removes it when collection ends. The text flow emits the current text before any
 * edits, so the action also receives the starting value once the debounce passes.
 */
package com.dortevik.mobile.ui

import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * A burst of edits less than 300 ms apart yields only its last value, so quickly typing "abc"
 * calls the action once, with "abc". Collection stops when the lifecycleScope is cancelled.
 */
@ExperimentalCoroutinesApi
fun EditText.collectTextChanges(
    lifecycleOwner: LifecycleOwner,
    action: (CharSequence) -> Unit
) {
    textChanges()
        .debounce(UPDATE_DEBOUNCE_TIMEOUT_MILLIS)
        .onEach { action(it) }
        .launchIn(lifecycleOwner.lifecycleScope)
}

@ExperimentalCoroutinesApi
fun SwitchPreference.collectPreferenceChanges(
    lifecycleOwner: LifecycleOwner,
    action: (Boolean) -> Unit
) {
    preferenceChanges()
        .debounce(UPDATE_DEBOUNCE_TIMEOUT_MILLIS)
        .onEach { action(it) }
        .launchIn(lifecycleOwner.lifecycleScope)
}

@ExperimentalCoroutinesApi
private fun SwitchPreference.preferenceChanges(): Flow<Boolean> {
    return callbackFlow<Boolean> {
        checkMainThread()

        // trySend does not suspend the click callback. With the default callbackFlow buffer, a
        // value is dropped only when the buffer is full.
        val listener = Preference.OnPreferenceClickListener {
            val value = (it as SwitchPreference).isChecked
            trySend(value)
            // mark the click as handled
            true
        }

        setOnPreferenceClickListener(listener)

        // awaitClose keeps the producer open until the collector goes away and then clears the
        // listener. Without it, callbackFlow fails when its block returns.
        awaitClose { setOnPreferenceClickListener(null) }
    }
}

@ExperimentalCoroutinesApi
private fun EditText.textChanges(): Flow<CharSequence> {
    return callbackFlow<CharSequence> {
        checkMainThread()

        val listener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Send the current text to the flow
                trySend(s)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        }
        addTextChangedListener(listener)

        awaitClose { removeTextChangedListener(listener) }
    }.onStart { emit(text) }
}

/**
 * Throws IllegalStateException with the current thread's name when called off the main thread. The
 * builders reach this check when they are collected.
 */
private fun checkMainThread() {
    check(Looper.myLooper() == Looper.getMainLooper()) {
        "Expected to be called on the main thread but was " + Thread.currentThread().name
    }
}

private const val UPDATE_DEBOUNCE_TIMEOUT_MILLIS: Long = 300
