/*
 * Pure state transition to a custom node. A ready state becomes a copy of its config with node set
 * to Node.Custom and server replaced, and every other field, such as country, kept as is.
 * NotInitialised is returned as given, so this never creates a config.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.Node

/**
 * Function to set custom node.
 *
 * @param server: Server
 * @return AppConfigState
 */
internal fun customNodeFunction(server: AppConfig.Server, appConfigState: AppConfigState): AppConfigState {
    return when (appConfigState) {
        is AppConfigState.AppConfigReady -> {
            val config = appConfigState.appConfig

            AppConfigState.AppConfigReady(
                config.copy(node = Node.Custom, server = server),
            )
        }

        AppConfigState.NotInitialised -> appConfigState
    }
}
