/*
 * Holds the updates to apply after restart and answers feature-toggle queries by delegating to the
 * FeatureToggles it was built with.
 */
package com.dortevik.android.asl.appstate

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.appstate.featuretoggles.FeatureToggles
import com.dortevik.android.asl.managers.Update
import com.dortevik.android.asl.managers.interfaces.IManager

class AppStateManager(
    val updatesAfterRestart: List<Update>,
    private var featureToggles: FeatureToggles
) : IManager {

    fun isFeatureEnabled(feature: Feature) = featureToggles.isEnabled(feature)

    override fun onCleared() {

    }

    /**
     * Reports itself as persistent through IManager.
     */
    override fun isPersistent() = true
}
