/*
 * A base fragment for the recents screen that hosts a ViewPager of call log pages, with the
 * adapter, page limit and call log type supplied by subclasses. onCreateView only finds the pager,
 * and the adapter is attached later in onActivityCreated, so mAdapter stays null until then. A
 * resume while visible, the refresh menu item, a missed-call push event and the page refresh
 * callback all end in getCallLogs(). Scrolling to the bottom instead asks for earlier calls. The
 * fragment is subscribed to the event bus from onActivityCreated until onDestroyView, and each
 * stop clears the missed-call notification and count.
 */
package com.dortevik.mobile.ui.calllog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dortevik.android.asl.events.PushNotifMissedCallEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallLogsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.TabsHandler;
import com.dortevik.mobile.utilities.NotificationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsRecentFragment extends BaseFragment implements RecentListener {
    //ui
    protected ViewPager mViewPager;
    protected RecentPagerAdapter mAdapter;

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.recents));
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_RECENTS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called, so the
        // refresh action would not appear.
        setHasOptionsMenu(true);

        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_layout, container, false);
        mViewPager = root.findViewById(R.id.viewpager);

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupViewPager dereferences mViewPager, which onCreateView has already assigned, and
        // creates mAdapter, which every later refresh path uses.
        setupViewPager();

        final FragmentActivity activity = getActivity();
        // Only a host that implements TabsHandler is given the pager; any other activity simply
        // gets no tabs wiring.
        if (activity instanceof TabsHandler) {
            TabsHandler handler = (TabsHandler) activity;
            handler.setViewPager(mViewPager);
        }

        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // greenrobot EventBus throws if an already registered subscriber registers again, so the
        // check keeps a re-run of onActivityCreated from failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    private void setupViewPager() {
        mAdapter = prepareAdapter();
        mViewPager.setAdapter(mAdapter);
        // The page limit from the subclass sets how many pages on each side of the current one the
        // pager keeps alive.
        mViewPager.setOffscreenPageLimit(getPageLimit());
    }

    abstract protected RecentPagerAdapter prepareAdapter();

    abstract protected  int getPageLimit();

    @Override
    public void onResume() {
        super.onResume();

        // Only the fragment the user can see fetches on resume, so hidden instances do not start
        // requests.
        if (getUserVisibleHint()) {
            getCallLogs();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs on every stop: the system notification for missed calls is cancelled, and the
        // manager's missed-call counter is reset as well.
        NotificationUtils.cancelMissedCallsNotification(getContext());
        ((ICallLogsManager) ServiceManager.getInstance().getManager("calllogs")).resetMissedCallsCount();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_call_logs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // While any page still shows a refresh, a second request is not started, but the
                // tap is still consumed by returning true.
                if (!mAdapter.isRefreshing()) {
                    getCallLogs();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // This mirrors the guarded registration, so unregistering a fragment that never registered
        // cannot throw.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Every page shows the top refresh animation, then the manager is asked for calls of the
     * current type with the "all" filter; the request is asynchronous, so this returns at once.
     */
    protected void getCallLogs() {
        mAdapter.showRefreshAnimationTop();
        ((ICallLogsManager) ServiceManager.getInstance().getManager("calllogs")).getCallsAsync(getCurrentCallLogType(), "all");
    }

    /**
     * MAIN delivery runs this on the UI thread, which mAdapter and the page views require; the
     * same isRefreshing guard avoids overlapping requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotifMissedCallEvent(PushNotifMissedCallEvent event) {
        if (!mAdapter.isRefreshing()) {
            getCallLogs();
        }
    }

    @Override
    public void onRecentRefresh() {
        getCallLogs();
    }

    @Override
    public void onRecentScrollToBottom() {
        // Loads older entries for the current type and shows the animation at the bottom of every
        // page instead of the top.
        mAdapter.showRefreshAnimationBottom();
        ((ICallLogsManager) ServiceManager.getInstance().getManager("calllogs")).getEarlierCallsAsync(getCurrentCallLogType(), "all");
    }

    /**
     * Decides which call log type both the refresh and the earlier-calls requests ask for.
     */
    abstract protected ICallLogsManager.CallLogType getCurrentCallLogType();
}
