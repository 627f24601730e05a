package com.dortevik.mobile.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Implemented by a screen whose tab bar follows the pages of a fragment's view pager.
 */
public interface TabsHandler {

    void setViewPager(ViewPager viewPager);
}
