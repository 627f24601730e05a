package com.dortevik.mobile.v2.messaging

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigState
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The app config as a fetched remote config with [features] on would set it (and [server]'s
 * changes to its server addresses). The app is opened from the launcher first, which loads the
 * config, and pointed at the stub servers.
 */
fun AppOnStubServer.turnOn(vararg features: AppConfigFeature, server: (AppConfig.Server) -> AppConfig.Server = { it }) {
    val ctx = RuntimeEnvironment.getApplication()
    Robolectric.buildActivity(LoginActivity::class.java, ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)).setup()
    pointAppAtStubServers()
    val manager = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
    val field = manager.javaClass.getDeclaredField("_appConfigStateFlow").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    val state = field.get(manager) as MutableStateFlow<AppConfigState>
    val config = manager.appConfig!!
    state.value = AppConfigState.AppConfigReady(config.copy(features = config.features + features.map { it to true },
        server = server(config.server)))
}
