/*
 * Stateless collector of Boolean update events. It only writes a debug log for each emitted value
 * and changes no state; the log text itself says the update applies on the next launch.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.flow.FlowCollector

internal object AppConfigUpdateCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        ASLog.d("AppConfigManagerImpl: appConfigUpdateEvent: updated = $value, will be activated on next launch")
    }
}
