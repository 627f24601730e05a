/*
 * Builds a new MessagingSettingManager on each create call and returns it only as
 * IMessagingSettingsManager. It is wired with factory-made repositories, fresh status and
 * unread-count objects, and the external coroutine scope that is read from BaseApp.app at call
 * time.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagingboxes.DidStatusHandler
import com.dortevik.android.asl.messagingboxes.UnreadCountReceiver
import com.dortevik.android.asl.messagingboxes.repository.BoxesCountersRepositoryFactory
import com.dortevik.android.asl.messagingboxes.repository.BoxesRepositoryFactory

class MessagingSettingsManagerFactory {
    companion object {

        /**
         * JvmStatic lets Java code call create directly on the class.
         */
        @JvmStatic
        fun create(): IMessagingSettingsManager {
            return MessagingSettingManager(
                BoxesRepositoryFactory.create(),
                BoxesCountersRepositoryFactory.create(),
                DidStatusHandler(),
                UnreadCountReceiver(),
                BaseApp.app.externalCoroutineScope
            )
        }
    }
}
