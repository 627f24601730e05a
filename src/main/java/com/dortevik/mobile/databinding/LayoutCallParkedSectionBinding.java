/*
 * Wraps a layout whose root is itself a single TextView, so bind needs no child lookups and the
 * root and the callee name field are the same object.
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

public final class LayoutCallParkedSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView callParkedItemCalleeName;

  private LayoutCallParkedSectionBinding(@NonNull TextView rootView,
      @NonNull TextView callParkedItemCalleeName) {
    this.rootView = rootView;
    this.callParkedItemCalleeName = callParkedItemCalleeName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallParkedSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallParkedSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_call_parked_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallParkedSectionBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so without this check a null root would be stored; here it
    // fails at once with a message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView, and both constructor arguments
    // below are this one view.
    TextView callParkedItemCalleeName = (TextView) rootView;

    return new LayoutCallParkedSectionBinding((TextView) rootView, callParkedItemCalleeName);
  }
}
