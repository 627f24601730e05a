/*
 * Binds the contact picker layout, a LinearLayout root with three buttons, to typed final fields.
 * Either inflate overload builds the view tree and hands it to bind, which looks each button up
 * once so callers never repeat findViewById.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class FragmentContactPickerBinding implements ViewBinding {
  /**
   * The view handed to bind, kept as its concrete LinearLayout type so getRoot returns it without
   * a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCall1003;

  @NonNull
  public final Button buttonCallFew;

  @NonNull
  public final Button buttonOpenDialpad;

  private FragmentContactPickerBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCall1003, @NonNull Button buttonCallFew,
      @NonNull Button buttonOpenDialpad) {
    this.rootView = rootView;
    this.buttonCall1003 = buttonCall1003;
    this.buttonCallFew = buttonCallFew;
    this.buttonOpenDialpad = buttonOpenDialpad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so that bind runs on the new tree first; passing attachToParent true with a
   * null parent makes addView throw.
   */
  @NonNull
  public static FragmentContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent even without attaching lets the inflater build the root's layout params from
    // it.
    View root = inflater.inflate(R.layout.fragment_contact_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_call_1003;
      Button buttonCall1003 = rootView.findViewById(id);
      if (buttonCall1003 == null) {
        break missingId;
      }

      id = R.id.button_call_few;
      Button buttonCallFew = rootView.findViewById(id);
      if (buttonCallFew == null) {
        break missingId;
      }

      id = R.id.button_open_dialpad;
      Button buttonOpenDialpad = rootView.findViewById(id);
      if (buttonOpenDialpad == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentContactPickerBinding((LinearLayout) rootView, buttonCall1003,
          buttonCallFew, buttonOpenDialpad);
    }
    // Reached only through a break, so id is the lookup that failed, for example the dialpad
    // button's id when the other two were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
