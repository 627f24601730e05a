/*
 * Binds the zero-key variant of the dialpad key layout to its letters ImageView and its number
 * DialpadTextView, and also exposes the root button as the extra field zero. Inflation follows the
 * same path as the other key bindings: either inflate overload ends in bind, which checks the
 * children in a fixed order and reports the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.dialpad.DialpadKeyButton;
import com.dortevik.mobile.ui.dialpad.DialpadTextView;

public final class AospDialpadKeyZeroBinding implements ViewBinding {
  @NonNull
  private final DialpadKeyButton rootView;

  @NonNull
  public final ImageView dialpadKeyLetters;

  @NonNull
  public final DialpadTextView dialpadKeyNumber;

  /**
   * The field zero always holds the same object as rootView, because bind builds it from the root
   * rather than from a child lookup.
   */
  @NonNull
  public final DialpadKeyButton zero;

  private AospDialpadKeyZeroBinding(@NonNull DialpadKeyButton rootView,
      @NonNull ImageView dialpadKeyLetters, @NonNull DialpadTextView dialpadKeyNumber,
      @NonNull DialpadKeyButton zero) {
    this.rootView = rootView;
    this.dialpadKeyLetters = dialpadKeyLetters;
    this.dialpadKeyNumber = dialpadKeyNumber;
    this.zero = zero;
  }

  @Override
  @NonNull
  public DialpadKeyButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AospDialpadKeyZeroBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload forwards a null parent and false, so the result is detached and has no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AospDialpadKeyZeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take that parent's layout
    // params, and addView then attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.aosp_dialpad_key_zero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AospDialpadKeyZeroBinding bind(@NonNull View rootView) {
    int id;
    // A break carries out the id set just before the lookup that failed, so the error message
    // names that view.
    missingId: {
      id = R.id.dialpad_key_letters;
      ImageView dialpadKeyLetters = ViewBindings.findChildViewById(rootView, id);
      if (dialpadKeyLetters == null) {
        break missingId;
      }

      id = R.id.dialpad_key_number;
      DialpadTextView dialpadKeyNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialpadKeyNumber == null) {
        break missingId;
      }

      // No lookup happens here, so this step cannot break out of the block; with the cast on the
      // next line, binding.zero == binding.getRoot().
      DialpadKeyButton zero = (DialpadKeyButton) rootView;

      return new AospDialpadKeyZeroBinding((DialpadKeyButton) rootView, dialpadKeyLetters,
          dialpadKeyNumber, zero);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
