/*
 * Fetches a node's countries from the app config interactor and turns them into CountryVO items,
 * giving an empty list when the call fails or returns no data.
 */
package com.dortevik.mobile.ui.login

import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.ui.login.signin.view.CountryVO

suspend fun AppConfigInteractor.getCountriesVO(node: Node): List<CountryVO> {
    // A Custom node is looked up under Cert's name; every other node uses its own name.
    val actualNode = if (node == Node.Custom) Node.Cert.name else node.name
    return when (val result = getCountries(actualNode)) {
        is Result.Success -> {
            result.data?.map { it.toCountryVO() } ?: emptyList()
        }
        is Result.Failure ->  emptyList()
    }
}

fun AppConfig.Country.toCountryVO(): CountryVO
        = CountryVO(this.countryKey, this.name)
