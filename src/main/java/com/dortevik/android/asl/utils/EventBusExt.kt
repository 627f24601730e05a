/*
 * Registers and unregisters a subscriber on the event bus held by ServiceManager. Each call checks
 * isRegistered first, so a repeated call does nothing.
 */
package com.dortevik.android.asl.utils

import com.dortevik.android.asl.managers.ServiceManager

fun registerBusSubscriber(subscriber: Any) {
    val eventBus = ServiceManager.getInstance().eventBus
    if (!eventBus.isRegistered(subscriber)) eventBus.register(subscriber)
}

fun unregisterBusSubscriber(subscriber: Any) {
    val eventBus = ServiceManager.getInstance().eventBus
    if (eventBus.isRegistered(subscriber)) eventBus.unregister(subscriber)
}
