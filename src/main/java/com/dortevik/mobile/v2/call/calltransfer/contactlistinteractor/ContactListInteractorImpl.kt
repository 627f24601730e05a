/*
 * Keeps Kazoo channels refreshed by asking the account preferences manager to fetch them on a
 * repeating timer until told to stop. Start and stop share a single subscription handle, so the
 * timer can be started and stopped again any number of times.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactlistinteractor

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.utils.ASLog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ContactListInteractorImpl @Inject constructor() : ContactListInteractor {

    private val serviceManager = ServiceManager.getInstance()
    /**
     * Starts out already disposed so that the first start call subscribes; a stop makes the next
     * start subscribe again.
     */
    private var disposables: Disposable = Disposables.disposed()

    override fun startRefreshingKazooChannels() {
        // While a timer is running, further start calls do nothing, so ticks are never doubled.
        if (disposables.isDisposed) {
            // With an initial delay of 0 the first fetch happens at once, then every 5 seconds;
            // the tick values themselves are ignored.
            disposables = Observable.interval(0, TICK_INTERVAL, TimeUnit.SECONDS)
                    .subscribe(
                            { accountPreferencesManager.getKazooChannelsAsync() },
                            { error -> ASLog.e("$LOG_TAG getKazooChannelsAsync error: ${error.message}", error) }
                    )
        }
    }

    override fun stopRefreshingKazooChannels() {
        disposables.dispose()
    }

    /**
     * Looked up from the service manager on each tick instead of being cached.
     */
    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    companion object {
        private const val LOG_TAG = "ContactListInteractorImpl: "
        private const val TICK_INTERVAL = 5L
    }
}
