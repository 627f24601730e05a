/*
 * Binds the fragment_main_voicemail_layout layout, whose root is a SwipeStateRefreshLayout, to a
 * nested ConstraintLayout, a date-range text with its clear image and frame, a TabLayout and a
 * ViewPager2. bind finds six child views by id in a fixed order and takes the root itself as the
 * refresh field. It builds the binding only when nothing is missing; a missing child ends the
 * sequence with a NullPointerException naming its id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentMainVoicemailLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView dateClear;

  @NonNull
  public final FrameLayout dateLayout;

  @NonNull
  public final TextView dateRange;

  /**
   * Always the same object as rootView: bind fills it from the root by cast, not by id lookup, so
   * getRoot() and refresh refer to one view.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  private FragmentMainVoicemailLayoutBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView dateClear,
      @NonNull FrameLayout dateLayout, @NonNull TextView dateRange,
      @NonNull SwipeStateRefreshLayout refresh, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.dateClear = dateClear;
    this.dateLayout = dateLayout;
    this.dateRange = dateRange;
    this.refresh = refresh;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainVoicemailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainVoicemailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_voicemail_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it; the returned
    // root is unaffected because attachToRoot was false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainVoicemailLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.date_clear;
      ImageView dateClear = ViewBindings.findChildViewById(rootView, id);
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

      // refresh is the root, so it is cast rather than looked up by id. This cast sits between the
      // date_range and tab_layout lookups, so a root of another type throws ClassCastException
      // here, before tab_layout or viewpager is checked.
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

      // rootView is cast a second time to the same type; it already passed the cast above, so this
      // one cannot fail.
      return new FragmentMainVoicemailLayoutBinding((SwipeStateRefreshLayout) rootView,
          constraintLayout, dateClear, dateLayout, dateRange, refresh, tabLayout, viewpager);
    }
    // The message names whichever of the six ids was first not found, e.g. a missing tab_layout
    // yields a name ending in id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
