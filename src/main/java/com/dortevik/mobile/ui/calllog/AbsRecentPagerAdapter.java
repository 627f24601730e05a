/*
 * A PagerAdapter whose pages are ready-made CallLogsView instances held in one list. Each page
 * view is also its own key object, so instantiateItem adds the list entry to the container and
 * returns it, destroyItem removes it again, and isViewFromObject compares identity. The list
 * starts empty and is exposed through getCallLogsViewList, while subclasses supply the tab titles.
 * The refresh animation methods fan out to every page, and isRefreshing reports true if any page
 * is refreshing.
 */
package com.dortevik.mobile.ui.calllog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

abstract class AbsRecentPagerAdapter extends PagerAdapter {
    /**
     * The page count is the size of this list; destroyItem only detaches a view from the
     * container, so the view stays here and is re-added when the page comes back.
     */
    List<CallLogsView> mCallLogsViewList = new ArrayList<>();
    protected final Context mContext;

    AbsRecentPagerAdapter(final Context context) {
        mContext = context;
    }

    List<CallLogsView> getCallLogsViewList() {
        return mCallLogsViewList;
    }

    /**
     * Wires the listener so that refresh and scroll-to-bottom events from this page reach whoever
     * created it.
     */
    CallLogsView createCallLogsView(final String callLogType, final RecentListener listener) {
        final CallLogsView recentsView = new CallLogsView(mContext, callLogType);
        recentsView.setRecentListener(listener);
        return recentsView;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mCallLogsViewList.get(position));
        return mCallLogsViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mCallLogsViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return getTabText(position);
    }

    abstract protected String getTabText(final int position);

    public void showRefreshAnimationTop() {
        for (CallLogsView view : mCallLogsViewList) {
            view.showRefreshAnimationTop();
        }
    }

    public void showRefreshAnimationBottom() {
        for (CallLogsView view : mCallLogsViewList) {
            view.showRefreshAnimationBottom();
        }
    }

    public void hideRefreshAnimation() {
        for (CallLogsView view : mCallLogsViewList) {
            view.hideRefreshAnimation();
        }
    }

    /**
     * With an empty list this returns false, so callers then go ahead with a fetch.
     */
    boolean isRefreshing() {
        for (CallLogsView view : mCallLogsViewList) {
            if (view.isRefreshing()) {
                return true;
            }
        }

        return false;
    }
}
