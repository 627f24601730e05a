package com.dortevik.mobile.testing

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.dortevik.android.asl.appconfig.domain.interactors.DebugAppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.stubs.server.StubAccount
import com.dortevik.stubs.server.StubServer
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app as a device runs it, on the stub servers: starts them, does the device's part of the
 * start (creates each content provider that the manifest declares, as Robolectric does not; Play
 * services are there through PlayServicesOnDevice), and points the app config's server addresses
 * at the stub servers the way the custom-servers debug menu does.
 */
class AppOnStubServer(account: StubAccount = StubAccount()) : AutoCloseable {
    val server: StubServer = StubServer.start(account)

    init {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.orEmpty().sortedByDescending { it.initOrder }.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
            }
        wakeEventBus()
        forgetLastSnackbar()
    }

    /**
     * The tests of a class share one process, and so the app's event bus, but Robolectric empties
     * the main looper after each test. A main-thread event that the last test left queued loses the
     * message that was to deliver it, and the bus then delivers no main-thread event again (the
     * terms' acceptance, for one). One message to its main-thread poster lets it run its queue.
     */
    private fun wakeEventBus() {
        val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }
            .get(ServiceManager.getInstance().eventBus) as Handler
        poster.sendMessage(poster.obtainMessage())
    }

    /**
     * The snackbars' manager is one for the process too. A snackbar that the last test left shown
     * never timed out (the main thread's clock stood still), and while it is still in memory the
     * manager holds the next snackbar until the old one, on the last test's closed screen, reports
     * its hide, which never comes. A new process's manager, as a device starts with, shows it at once.
     */
    private fun forgetLastSnackbar() {
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    private val appConfigManager: AppConfigManager?
        get() = runCatching { ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager }.getOrNull()

    /**
     * Sets the custom node of the debug menu to the stub servers, keeping the rest of the loaded
     * config's server set. Waits first until the app has loaded its config.
     */
    fun pointAppAtStubServers() {
        waitUntil("the app config is loaded") { appConfigManager?.appConfig != null }
        val current = appConfigManager!!.appConfig!!.server
        val custom = current.copy(
            kazoo = current.kazoo.copy(url = server.kazooUrl, websocketUrl = server.kazooWebSocket.url),
            webApiUrl = server.webApiUrl,
            webApiUrlV2 = server.webApiUrlV2,
            iam = current.iam?.copy(apiServerAddress = server.iamUrl),
            chats = current.chats?.copy(mattermostServerUrl = server.chatUrl, mattermostWebsocketUrl = server.chat.websocket.url),
        )
        runBlocking { DebugAppConfigInteractor().setCustomNode(custom) }
        waitUntil("the custom node is active") { appConfigManager?.appConfig?.server?.kazoo?.url == server.kazooUrl }
    }

    /** Runs the main looper and lets the app's background work go on until [done] holds. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting until $what")
            Thread.sleep(50)
        }
    }

    /** The activity that the app started last (an intent of [from] or of the application). */
    fun <T : Activity> startedActivity(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")
        if (intent.component?.className != cls.name) throw AssertionError("started ${intent.component?.className}, not ${cls.name}")
        return Robolectric.buildActivity(cls, intent).setup().also { started[it.get()] = it }.get()
    }

    private val started = HashMap<Activity, ActivityController<out Activity>>()

    /**
     * [closed], a screen that has finished over [back], leaves, and [back] comes to the front again,
     * as the system does it (both given by [startedActivity]).
     */
    fun backFrom(closed: Activity, back: Activity) {
        started.getValue(back).pause().stop()
        started.getValue(closed).pause().stop().destroy()
        started.getValue(back).restart().start().resume()
    }

    override fun close() = server.stop()
}
