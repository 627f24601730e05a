/*
 * Binds the fragment_add_number_to_block_list layout: a FrameLayout root holding a Material
 * TextInputEditText and its TextInputLayout. inflate creates the tree and hands its root to bind.
 * bind finds both views by id, the edit text first, and builds the instance or throws, naming the
 * first missing id. The binding holds references only and neither reads nor sets any text.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class FragmentAddNumberToBlockListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * In Material text fields, the TextInputLayout carries the hint and error display, while the
   * nested edit text holds the typed text, so the two are bound as separate fields.
   */
  @NonNull
  public final TextInputEditText numberEditText;

  @NonNull
  public final TextInputLayout numberInputLayout;

  private FragmentAddNumberToBlockListBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText numberEditText, @NonNull TextInputLayout numberInputLayout) {
    this.rootView = rootView;
    this.numberEditText = numberEditText;
    this.numberInputLayout = numberInputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddNumberToBlockListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddNumberToBlockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false returns the layout root for bind. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_add_number_to_block_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddNumberToBlockListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.number_edit_text;
      TextInputEditText numberEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberEditText == null) {
        break missingId;
      }

      id = R.id.number_input_layout;
      TextInputLayout numberInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberInputLayout == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the FrameLayout cast is the final check.
      return new FragmentAddNumberToBlockListBinding((FrameLayout) rootView, numberEditText,
          numberInputLayout);
    }
    // Turns the failed id into its resource name. For example, the message ends in
    // id/number_input_layout when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
