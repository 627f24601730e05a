/*
 * Resolves a tag to a cellular settings screen. It returns the fragment the FragmentManager
 * already holds under that tag, or else creates a migration or new-cellular fragment; any other
 * tag returns null.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.settings.CellularMigrationFragment;
import com.dortevik.mobile.ui.settings.CellularNewFragment;

public class CellularFragmentFactory extends AbstractFragmentFactory {

    public static final String CELLULAR_MIGRATION_TAG = CellularMigrationFragment.class.getSimpleName();
    public static final String CELLULAR_NEW_TAG = CellularNewFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        // Looking up first lets a fragment the manager already holds, such as one restored after
        // activity recreation, be returned instead of a duplicate.
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (CELLULAR_MIGRATION_TAG.equals(name)) {
            fragment = new CellularMigrationFragment();
        } else if (CELLULAR_NEW_TAG.equals(name)) {
            fragment = new CellularNewFragment();
        }

        return fragment;
    }
}
