/*
 * Process-wide registry that creates managers by name on first request through a ManagerFactory
 * and caches them, with one map for AbsManager instances and one for the IManager instances from
 * getManagerV2. initialize must run first: it stores the application context, which getContext and
 * the lazily built job manager read, and it builds the factory with whatever notification creator
 * was set before it. Every AbsManager created is given the shared job manager. releaseAll and
 * release drop non-persistent managers, and clearInstance discards the singleton, so the next
 * getInstance starts empty and uninitialized.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import com.birbit.android.jobqueue.JobManager
import com.dortevik.android.asl.events.CancelBlockingJobsEvent
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.sip.ISipService
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.JobManagerUtils
import com.dortevik.android.asl.v2.framework.ContextProvider
import org.greenrobot.eventbus.EventBus

class ServiceManager private constructor() : ContextProvider {
    /**
     * throwSubscriberException(true) lets an exception thrown by a subscriber propagate to the
     * code that posted the event, for example out of releaseAll.
     */
    val eventBus: EventBus = EventBus.builder()
        .throwSubscriberException(true)
        .build()
    private var context: Context? = null
    private var _jobManager: JobManager? = null
    private var _notificationCreator: ISipService.NotificationCreator? = null

    /** The application context given to initialize (RetrofitBuilder reads the app's version through it). */
    override fun getContext(): Context = context!!
    private var managerFactory: ManagerFactory? = null
    private val managers: MutableMap<String, AbsManager> = HashMap()
    private val managersV2: MutableMap<String, IManager> = HashMap()

    /**
     * The job manager is built on first read and then kept, and reading it before initialize fails
     * on context!!. It shares the instance lock with getManager, which reads it while holding that
     * lock.
     */
    @get:Synchronized
    val jobManager: JobManager
        get() {
            if (_jobManager == null) {
                _jobManager = JobManagerUtils.prepareJobManager(context!!, MAX_JOB_CONSUMER_COUNT, null)
            }
            return _jobManager!!
        }

    fun setNotificationCreator(notificationCreator: ISipService.NotificationCreator) {
        _notificationCreator = notificationCreator
    }

    @Synchronized
    fun initialize(applicationContext: Context) {
        // This only acts while the context or the factory is missing, so later calls with another
        // context are ignored. After setManagerFactory(null), the next call rebuilds the factory
        // and replaces the context.
        if (context == null || managerFactory == null) {
            context = applicationContext
            managerFactory = ManagerFactory(applicationContext, _notificationCreator)
        }
    }

    fun setManagerFactory(managerFactory: ManagerFactory?) {
        this.managerFactory = managerFactory
    }

    @Synchronized
    fun getManager(managerName: String): IManager {
        var manager = managers[managerName]
        if (manager == null) {
            ASLog.d("$LOG_TAG Create manager instance: $managerName")
            if (managerFactory != null) {
                manager = managerFactory!!.createManagerByName(managerName)
            }
            if (manager == null) {
                throw IllegalStateException("Cannot create manager instance: $managerName")
            }
            // Injecting the job manager here may build it, so getManager needs initialize to have
            // run even when the factory came from setManagerFactory.
            manager.putJobManagerInstance(jobManager)
            managers[managerName] = manager
        }
        return manager
    }

    @Synchronized
    fun getManagerV2(managerName: String): IManager {
        var manager = managersV2[managerName]
        if (manager == null) {
            ASLog.d("$LOG_TAG Create special manager instance: $managerName")
            manager = managerFactory?.createSpecialManagerByName(managerName)
            if (manager != null) {
                managersV2[managerName] = manager
            } else {
                throw IllegalStateException("Cannot create manager instance: $managerName")
            }
        }
        return manager
    }

    @Synchronized
    fun releaseAll() {
        if (managers.isNotEmpty()) {
            val entries = managers.entries.iterator()
            while (entries.hasNext()) {
                val (key, value) = entries.next()
                // A non-persistent manager stays cached when releaseInstance returns false.
                if (!value.isPersistent() && value.releaseInstance()) {
                    entries.remove()
                    ASLog.w("$LOG_TAG Releasing $key manager.")
                }
            }
            // This runs only when the first map had entries, even if none of them was removed.
            jobManager.clear()
            eventBus.post(CancelBlockingJobsEvent())
        }
        if (managersV2.isNotEmpty()) {
            val entries = managersV2.entries.iterator()
            while (entries.hasNext()) {
                val (key, value) = entries.next()
                if (!value.isPersistent()){
                    value.onCleared()
                    entries.remove()
                    ASLog.w("$LOG_TAG Releasing $key managerV2.")
                }
            }
        }
    }

    @Synchronized
    fun release(managerName: String) {
        val manager = managers[managerName]
        if (manager != null) {
            if (manager.isPersistent()) {
                ASLog.e("$LOG_TAG The manager with key '$managerName' is persistent. It can't be removed.")
            } else {
                // Unlike releaseAll, this calls release() and removes the entry whatever that call
                // does. The same name is then also checked in the V2 map.
                manager.release()
                managers.remove(managerName)
            }
        }
        val managerV2 = managersV2[managerName]
        if (managerV2 != null) {
            if (managerV2.isPersistent()) {
                ASLog.e("$LOG_TAG The manager with key '$managerName' is persistent. It can't be removed.")
            } else {
                managerV2.onCleared()
                managersV2.remove(managerName)
            }
        }
    }

    fun clearInstance() {
        // Callers that still hold the old instance keep using it, along with its managers.
        _instance = null
    }

    /** Which app the library serves; it names the app in the user agent. */
    enum class ServiceConfig {
        MOBILE,
        OFFICE
    }

    var config: ServiceConfig = ServiceConfig.MOBILE

    companion object {
        private const val MAX_JOB_CONSUMER_COUNT = 10
        private var _instance: ServiceManager? = null
        private const val LOG_TAG = "ServiceManager:"
        @JvmStatic
        fun getInstance(): ServiceManager {
            if (_instance == null) {
                _instance = ServiceManager()
            }
            return _instance!!
        }

        val instance: ServiceManager
            @JvmName("instanceProperty") get() = getInstance()
    }
}
