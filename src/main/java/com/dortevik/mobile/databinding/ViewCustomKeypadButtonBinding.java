/*
 * Binds the view_custom_keypad_button layout, whose root is a DialpadKeyButton holding a
 * DialpadTextView and an ImageView. inflate builds the tree and passes it to bind. bind finds both
 * children by id and casts the root, throwing NullPointerException naming the first child it
 * cannot find.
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

public final class ViewCustomKeypadButtonBinding implements ViewBinding {
  /**
   * Typed as DialpadKeyButton, so getRoot returns the key itself and callers need no further cast.
   */
  @NonNull
  private final DialpadKeyButton rootView;

  @NonNull
  public final ImageView dialpadKeyLetters;

  @NonNull
  public final DialpadTextView dialpadKeyNumber;

  private ViewCustomKeypadButtonBinding(@NonNull DialpadKeyButton rootView,
      @NonNull ImageView dialpadKeyLetters, @NonNull DialpadTextView dialpadKeyNumber) {
    this.rootView = rootView;
    this.dialpadKeyLetters = dialpadKeyLetters;
    this.dialpadKeyNumber = dialpadKeyNumber;
  }

  @Override
  @NonNull
  public DialpadKeyButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomKeypadButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomKeypadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The key is created unattached; when attachToParent is true it is added to the end of
    // parent's child list.
    View root = inflater.inflate(R.layout.view_custom_keypad_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomKeypadButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // dialpad_key_letters is checked before dialpad_key_number, so it is the one reported when
      // both are missing.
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

      // The cast runs only after both lookups succeed; a root of another type then throws
      // ClassCastException.
      return new ViewCustomKeypadButtonBinding((DialpadKeyButton) rootView, dialpadKeyLetters,
          dialpadKeyNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
