/*
 * Wraps a layout whose root is itself the app's MaterialCalendarGridView, so the root and the
 * monthGrid field are the same view. Either inflate overload builds the layout and passes it to
 * bind. bind only casts the root and looks nothing up by id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialCalendarGridView;

public final class MtrlCalendarMonthBinding implements ViewBinding {
  @NonNull
  private final MaterialCalendarGridView rootView;

  /**
   * The same object as the private root; getRoot and monthGrid can be used interchangeably.
   */
  @NonNull
  public final MaterialCalendarGridView monthGrid;

  private MtrlCalendarMonthBinding(@NonNull MaterialCalendarGridView rootView,
      @NonNull MaterialCalendarGridView monthGrid) {
    this.rootView = rootView;
    this.monthGrid = monthGrid;
  }

  @Override
  @NonNull
  public MaterialCalendarGridView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent adds the grid to parent, so it requires a non-null parent.
   */
  @NonNull
  public static MtrlCalendarMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the grid that parent's layout params.
    View root = inflater.inflate(R.layout.mtrl_calendar_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarMonthBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail, so this explicit null check is the only
    // NullPointerException bind throws with a message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MaterialCalendarGridView throws ClassCastException here.
    MaterialCalendarGridView monthGrid = (MaterialCalendarGridView) rootView;

    // The root is passed twice: as the binding root and as monthGrid.
    return new MtrlCalendarMonthBinding((MaterialCalendarGridView) rootView, monthGrid);
  }
}
