/*
 * Helpers for writing to LiveData and for firing Unit events on SingleLiveEvent. set and postValue
 * write only when the receiver is a MutableLiveData; otherwise they return null without writing.
 */
package com.dortevik.mobile.viewmodelutils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dortevik.mobile.ui.base.SingleLiveEvent

infix fun <T> LiveData<T>.set(value: T) =
    (this as? MutableLiveData<T>)?.setValue(value)

infix fun <T> LiveData<T>.postValue(value: T) =
    (this as? MutableLiveData<T>)?.postValue(value)

fun SingleLiveEvent<Unit>.notify() = setValue(Unit)

fun SingleLiveEvent<Unit>.notifyOnMain() = postValue(Unit)

@JvmName("notifyEvent") fun notify(event: SingleLiveEvent<Unit>) = event.notify()

@JvmName("notifyEventOnMain") fun notifyOnMain(event: SingleLiveEvent<Unit>) = event.notifyOnMain()

@JvmName("setLiveData") fun <T> set(liveData: LiveData<T>, value: T) = liveData.set(value)
