/*
 * Adds the company screen to the call fragment factory. An existing fragment under the tag is
 * reused, COMPANY_TAG builds a CompanyFragment, and every other tag falls through to the parent's
 * call screens.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.company.CompanyFragment;

public class CallFragmentFactory extends AbsCallFragmentFactory {

    public static final String COMPANY_TAG = CompanyFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (COMPANY_TAG.equals(name)) {
            fragment = new CompanyFragment();
        } else {
            fragment = super.getFragment(fm, name);
        }

        return fragment;
    }
}
