/*
 * Holds the start screen's state and turns user actions into one-shot effects. The init block
 * starts with both options unavailable and waits for ApplicationInitializer to report
 * initialization. It then creates an AppConfigInteractor and recomputes both flags each time that
 * interactor's config becomes ready. handle maps each action to an effect through setViewEffect.
 */
package com.dortevik.mobile.ui.login.start.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigState
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class StartViewModel : BaseViewModel<StartViewState>() {

    init {

        // Both options stay false until an AppConfigReady state arrives.
        viewState = StartViewState(
            isSignInWithEmailAvailable = false,
            isSelectAppAvailable = false
        )

        // The collectors run in viewModelScope, so they stop when the view model is cleared.
        viewModelScope.launch {
            ApplicationInitializer.appIsInitialized.collect { isInitialized ->
                if (isInitialized) {
                    // Each true emission from appIsInitialized creates a new interactor and
                    // launches another collector.
                    val appInteractor = AppConfigInteractor()

                    viewModelScope.launch {
                        appInteractor.appConfigState.collect { state ->
                            when (state) {
                                is AppConfigState.AppConfigReady -> {
                                    // copy keeps any other fields, and both flags are recomputed
                                    // together from the ready config.
                                    viewState = viewState.copy(
                                        isSignInWithEmailAvailable = appInteractor.isSignInWithEmailAvailable(
                                            state.appConfig
                                        )
                                        ,
                                        isSelectAppAvailable = appInteractor.isSelectableApp()
                                    )
                                }

                                else -> {
                                    // Any state other than AppConfigReady leaves viewState
                                    // unchanged.
                                    state is AppConfigState.NotInitialised
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun handle(action: StartUserAction) {
        when (action) {
            is StartUserAction.OpenLoginWithEmail -> openSignInWithEmail()
        }
    }

    private fun openSignInWithEmail() {
        setViewEffect(StartViewEffect.ShowLoginWithEmailScreen)
    }
}
