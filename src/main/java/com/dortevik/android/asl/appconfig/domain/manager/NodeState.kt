/*
 * Delegates a node switch to the manager's selectNewNodeInternal. A null country list is passed on
 * as an empty list, and a null result from the manager keeps the current state.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.Node

internal fun setNodeFunction(
    impl: AppConfigManagerImpl,
    node: Node, selectedNodeCountries: List<AppConfig.Country>?,  appConfigState: AppConfigState,
): AppConfigState {
    return impl.selectNewNodeInternal(node.name, selectedNodeCountries.orEmpty(), appConfigState) ?: appConfigState
}
