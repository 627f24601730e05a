/*
 * Binds the fragment_time_period_dnd layout, whose root is a SwipeRefreshLayout, to a LinearLayout
 * container and five CustomRadioItem options. inflate builds the tree and calls bind. bind looks
 * up six children by id and takes the refresh field from the root itself, so refresh and getRoot
 * return the same object. The binding is built only when every lookup succeeds; otherwise the
 * first missing id is reported.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomRadioItem;

public final class FragmentTimePeriodDndBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CustomRadioItem customPeriod;

  @NonNull
  public final CustomRadioItem fourHour;

  @NonNull
  public final CustomRadioItem morning;

  @NonNull
  public final CustomRadioItem oneHour;

  /**
   * Always the same object as rootView; bind fills it from the root, not by an id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final CustomRadioItem turnOff;

  private FragmentTimePeriodDndBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout container, @NonNull CustomRadioItem customPeriod,
      @NonNull CustomRadioItem fourHour, @NonNull CustomRadioItem morning,
      @NonNull CustomRadioItem oneHour, @NonNull SwipeRefreshLayout refresh,
      @NonNull CustomRadioItem turnOff) {
    this.rootView = rootView;
    this.container = container;
    this.customPeriod = customPeriod;
    this.fourHour = fourHour;
    this.morning = morning;
    this.oneHour = oneHour;
    this.refresh = refresh;
    this.turnOff = turnOff;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimePeriodDndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimePeriodDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the SwipeRefreshLayout itself, which bind casts;
    // attaching, when requested, is done on the next line instead.
    View root = inflater.inflate(R.layout.fragment_time_period_dnd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimePeriodDndBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.custom_period;
      CustomRadioItem customPeriod = ViewBindings.findChildViewById(rootView, id);
      if (customPeriod == null) {
        break missingId;
      }

      id = R.id.four_hour;
      CustomRadioItem fourHour = ViewBindings.findChildViewById(rootView, id);
      if (fourHour == null) {
        break missingId;
      }

      id = R.id.morning;
      CustomRadioItem morning = ViewBindings.findChildViewById(rootView, id);
      if (morning == null) {
        break missingId;
      }

      id = R.id.one_hour;
      CustomRadioItem oneHour = ViewBindings.findChildViewById(rootView, id);
      if (oneHour == null) {
        break missingId;
      }

      // This cast sits between lookups and sets no id; if the root is not a SwipeRefreshLayout it
      // throws ClassCastException at once, before turn_off is checked.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      // id is reassigned here, so a missing turn_off is reported under its own name even though
      // the step above left id at one_hour.
      id = R.id.turn_off;
      CustomRadioItem turnOff = ViewBindings.findChildViewById(rootView, id);
      if (turnOff == null) {
        break missingId;
      }

      // This second cast of the root cannot fail, because the same cast already succeeded above.
      return new FragmentTimePeriodDndBinding((SwipeRefreshLayout) rootView, container,
          customPeriod, fourHour, morning, oneHour, refresh, turnOff);
    }
    // For example, if morning is absent, the lookups stop after four_hour, one_hour and turn_off
    // are never checked, and the message names morning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
