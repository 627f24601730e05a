/*
 * Holds the dial pad view and the dialed digits field of one LinearLayout layout. inflate creates
 * the view tree and passes it to bind, which finds the two children by ID, dial pad first. The
 * holder is built only when both exist, and the first missing ID is reported in a
 * NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.FixedEditText;
import com.dortevik.mobile.ui.dialpad.DialpadView;

public final class LayoutDialpadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialpadView dialPad;

  @NonNull
  public final FixedEditText dialedDigits;

  private LayoutDialpadBinding(@NonNull LinearLayout rootView, @NonNull DialpadView dialPad,
      @NonNull FixedEditText dialedDigits) {
    this.rootView = rootView;
    this.dialPad = dialPad;
    this.dialedDigits = dialedDigits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialpadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_dialpad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialpadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialPad;
      // Throws ClassCastException if the view with this ID is not a DialpadView.
      DialpadView dialPad = (DialpadView) rootView.findViewById(id);
      if (dialPad == null) {
        break missingId;
      }

      id = R.id.dialed_digits;
      // Throws ClassCastException if the view with this ID is not a FixedEditText.
      FixedEditText dialedDigits = (FixedEditText) rootView.findViewById(id);
      if (dialedDigits == null) {
        break missingId;
      }

      // Reached only if both lookups returned views, and the root must be a LinearLayout.
      return new LayoutDialpadBinding((LinearLayout) rootView, dialPad, dialedDigits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
