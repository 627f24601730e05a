/*
 * One-shot events the select-app view model sends to its screen: the debug menu with its
 * preselected option, starting setup from a predefined config or from looked-up customer info, and
 * two kinds of lookup error.
 */
package com.dortevik.mobile.ui.login.selectapp.viewmodel

import com.dortevik.android.asl.selectapp.domain.models.CustomerInfoDomainModel
import com.dortevik.mobile.viewmodelutils.Effect

sealed class SelectAppViewEffect : Effect {

    class ShowAccessCodeDebugMenu(
        val optionsList: List<AccessCodeDebugOption>,
        val checkedOption: AccessCodeDebugOption
    ) : SelectAppViewEffect()

    object StartInitByPredefinedAppConfig : SelectAppViewEffect()

    /**
     * Carries the entered access code alongside the looked-up customer info, so the screen can
     * start setup with both.
     */
    class StartInitByCustomerInfo(
        val customerInfoDomainModel: CustomerInfoDomainModel,
        val accessCode: String
    ) : SelectAppViewEffect()

    object ShowAccessCodeNotRecognizedError : SelectAppViewEffect()

    object ShowGenericError : SelectAppViewEffect()
}
