/*
 * Binds layout_toolbar_callforward_without_drop_down, a single-TextView layout, to a holder. bind
 * skips id lookups, checks the root for null, and stores the same TextView as both the root and
 * number.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class LayoutToolbarCallforwardWithoutDropDownBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView number;

  private LayoutToolbarCallforwardWithoutDropDownBinding(@NonNull TextView rootView,
      @NonNull TextView number) {
    this.rootView = rootView;
    this.number = number;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarCallforwardWithoutDropDownBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the root are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarCallforwardWithoutDropDownBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_toolbar_callforward_without_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarCallforwardWithoutDropDownBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast to TextView; any other root type throws ClassCastException before the holder is built.
    TextView number = (TextView) rootView;

    // Both constructor arguments are the one root view.
    return new LayoutToolbarCallforwardWithoutDropDownBinding((TextView) rootView, number);
  }
}
