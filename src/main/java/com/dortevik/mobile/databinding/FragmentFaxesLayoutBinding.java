/*
 * Binds the views of the fragment_faxes_layout resource to typed final fields, so callers reach
 * each one without repeated lookups. Callers get an instance from either inflate overload, which
 * builds the view tree and hands it to bind, or call bind directly on a tree that already exists.
 * bind fetches every required child in a fixed order and either returns a fully populated binding
 * or throws, naming the first id it could not find. An instance holds nothing but these
 * references, set once in the private constructor.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.OomaFab;
import com.dortevik.mobile.ui.views.common.OomaFabItem;

public final class FragmentFaxesLayoutBinding implements ViewBinding {
    /**
     * Same object as refresh. bind casts the inflated root to this type, so the layout's top
     * element must be a SwipeStateRefreshLayout or binding fails with ClassCastException.
     */
    @NonNull
    private final SwipeStateRefreshLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final TextView dateClear;

    @NonNull
    public final FrameLayout dateLayout;

    @NonNull
    public final TextView dateRange;

    @NonNull
    public final OomaFab fab;

    @NonNull
    public final OomaFabItem itemAttach;

    @NonNull
    public final OomaFabItem itemScan;

    /**
     * Not looked up by id: it is the root view itself, so this field and getRoot return one
     * instance.
     */
    @NonNull
    public final SwipeStateRefreshLayout refresh;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewpager;

    private FragmentFaxesLayoutBinding(@NonNull SwipeStateRefreshLayout rootView, @NonNull AppBarLayout appbar,
            @NonNull ConstraintLayout constraintLayout, @NonNull TextView dateClear,
            @NonNull FrameLayout dateLayout, @NonNull TextView dateRange, @NonNull OomaFab fab,
            @NonNull OomaFabItem itemAttach, @NonNull OomaFabItem itemScan,
            @NonNull SwipeStateRefreshLayout refresh, @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewpager) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.constraintLayout = constraintLayout;
        this.dateClear = dateClear;
        this.dateLayout = dateLayout;
        this.dateRange = dateRange;
        this.fab = fab;
        this.itemAttach = itemAttach;
        this.itemScan = itemScan;
        this.refresh = refresh;
        this.tabLayout = tabLayout;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public SwipeStateRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to derive layout params from, so the returned
     * root is detached and carries none from a parent.
     */
    @NonNull
    public static FragmentFaxesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFaxesLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, so the inflater returns the layout's own root rather
        // than parent; parent still supplies layout params, and the add is done here.
        // Precondition: parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_faxes_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this layout. Each id is searched for under it, and any absent
     * view aborts with NullPointerException rather than yielding a half-filled binding.
     */
    @NonNull
    public static FragmentFaxesLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a failed check jumps past it with id still holding the id just tried. For
        // example, if appbar is found but constraint_layout is not, id is R.id.constraint_layout
        // and the message names that view.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.constraint_layout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.date_clear;
            TextView dateClear = ViewBindings.findChildViewById(rootView, id);
            if (dateClear == null) {
                break missingId;
            }

            id = R.id.date_layout;
            FrameLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.date_range;
            TextView dateRange = ViewBindings.findChildViewById(rootView, id);
            if (dateRange == null) {
                break missingId;
            }

            id = R.id.fab;
            OomaFab fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.item_attach;
            OomaFabItem itemAttach = ViewBindings.findChildViewById(rootView, id);
            if (itemAttach == null) {
                break missingId;
            }

            id = R.id.item_scan;
            OomaFabItem itemScan = ViewBindings.findChildViewById(rootView, id);
            if (itemScan == null) {
                break missingId;
            }

            // No lookup and no null check here, because the refresh view is the root itself; this
            // cast throws ClassCastException if the root is some other type.
            SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
            if (viewpager == null) {
                break missingId;
            }

            return new FragmentFaxesLayoutBinding((SwipeStateRefreshLayout) rootView, appbar,
                    constraintLayout, dateClear, dateLayout, dateRange, fab, itemAttach, itemScan,
                    refresh, tabLayout, viewpager);
        }
        // Reached only through a break; getResourceName turns the failing id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
