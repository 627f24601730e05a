/*
 * Computes the state after a country change. For a ready state it asks the repository for the
 * config of the current node with the new key and turns it into a state. A repository failure, a
 * null state, or NotInitialised returns the input state unchanged.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import kotlin.jvm.internal.Ref

/**
 * Function to set country key.
 *
 * @param impl AppConfigManagerImpl
 * @param previouslySelectedCountryKey Ref.ObjectRef<String>
 * @param countryKey String
 * @param appConfigState AppConfigState
 * @return AppConfigState
 */
internal fun setCountryKeyFunction(
    impl: AppConfigManagerImpl,
    previouslySelectedCountryKey: Ref.ObjectRef<String?>, countryKey: String, appConfigState: AppConfigState,
): AppConfigState {
    return when (appConfigState) {
        is AppConfigState.AppConfigReady -> {
            // The previous key is stored in the caller's ref before the lookup, so it stays
            // available even when the lookup fails.
            previouslySelectedCountryKey.element = appConfigState.getConfig()?.country?.countryKey
            when (val result = impl.appConfigRepository.getAppConfig(appConfigState.appConfig.node.name, countryKey)) {
                is Result.Success -> {
                    // with(impl) supplies the manager as receiver for getState; a null result
                    // keeps the current state.
                    with(impl) { result.data.getState() } ?: appConfigState
                }

                is Result.Failure -> appConfigState
            }
        }

        AppConfigState.NotInitialised -> appConfigState
    }
}
