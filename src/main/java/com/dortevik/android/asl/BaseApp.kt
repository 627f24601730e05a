/*
 * Serves as the base application class: on startup it stores itself in the static app field,
 * installs GlobalErrorHandler for RxJava errors, and wraps the default uncaught-exception handler
 * so that crashes are logged and flushed before the previous handler runs. It also builds a
 * call-session Dagger component on first access and caches it. removeCallSessionComponent clears
 * the component's interactor and notification controller and drops the cache, so the next read of
 * callSessionComponent creates a fresh one. Subclasses supply lifecycle hooks, feature toggles,
 * Firebase project files and optional config.
 */
package com.dortevik.android.asl

import android.app.Application
import com.dortevik.android.asl.init.firebase.ProjectType
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CrashData
import com.dortevik.android.asl.sip.CallNotificationController
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent
import com.dortevik.android.asl.v2.di.callsession.DaggerCallSessionComponent
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class BaseApp : Application() {

    /**
     * Main-thread scope with a SupervisorJob, so one failing child coroutine does not cancel its
     * siblings.
     */
    val externalCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var _callSessionComponent: CallSessionComponent? = null

    override fun onCreate() {
        super.onCreate()

        app = this

        RxJavaPlugins.setErrorHandler(GlobalErrorHandler<Throwable>())

        // The previous handler is captured before it is replaced, so after logging the crash still
        // reaches it; if none was set, the null check skips it.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            (ServiceManager.getInstance().getManager("logger") as ILoggerManager).run {
                logCSLEventSystemCrash(CrashData.run { throwable.toCrashData() }, true)
                flush()
            }
            ASLog.e(throwable.stackTraceToString())
            defaultExceptionHandler?.uncaughtException(thread, throwable)
        }
    }

    abstract fun onAppInitialized()

    abstract fun onAppUninitialized()

    abstract fun getFeaturesToggles(): List<String>

    @Throws(IOException::class)
    abstract fun getFirebaseProjectFile(projectType: ProjectType): InputStream

    /**
     * The app's own settings for the library; null for an app that keeps none.
     */
    open fun getAppConfig(): AppConfig? = null

    val callSessionComponent: CallSessionComponent
        get() {
            return _callSessionComponent ?: DaggerCallSessionComponent
                .factory()
                .create()
                .also { _callSessionComponent = it }
        }

    fun removeCallSessionComponent() {
        // When no component is cached, both calls are skipped and only the null assignment takes
        // effect.
        with(_callSessionComponent) {
            this?.getCallInteractor()?.onCleared()
            this?.getCallNotificationController()?.onCleared(app.applicationContext)
        }
        _callSessionComponent = null
    }

    companion object {
        lateinit var app: BaseApp
            private set
    }
}
