/*
 * Passes NotificationEvent objects from the shared ServiceManager event bus to a fixed list of
 * clients. start registers this controller with the bus and stop unregisters it. While registered,
 * each posted event arrives on the main thread and goes to every client in list order.
 */
package com.dortevik.mobile.base

import com.dortevik.android.asl.base.notifications.NotificationEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.ui.faxes.FaxesNotificationController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobalNotificationController {
    val clients = listOf<GlobalNotificationControllerClient>(
        FaxesNotificationController()
    )

    fun start(){
        subscribeToEvents()
    }

    fun stop() {
        unsubscribeToEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: NotificationEvent) {
        // Each client's Boolean result is ignored, so every client sees every event, even after an
        // earlier one handled it.
        clients.forEach { client ->
            client.handleNotification(event)
        }
    }

    private fun subscribeToEvents() {
        ServiceManager.getInstance().eventBus.run {
            // The isRegistered check lets start run repeatedly without a second registration,
            // which EventBus would reject.
            if (!isRegistered(this@GlobalNotificationController)) {
                register(this@GlobalNotificationController)
            }
        }
    }

    private fun unsubscribeToEvents() {
        ServiceManager.getInstance().eventBus.run {
            if (isRegistered(this@GlobalNotificationController)) {
                unregister(this@GlobalNotificationController)
            }
        }
    }
}
