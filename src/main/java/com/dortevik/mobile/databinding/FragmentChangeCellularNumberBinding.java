/*
 * Binds a layout whose root is a SwipeRefreshLayout containing a TextInputLayout and a
 * TextInputEditText. bind finds the edit text and then its input layout by id, and throws a
 * NullPointerException naming the first one missing. It fills refresh with the root itself, so
 * getRoot and refresh return the same object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class FragmentChangeCellularNumberBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextInputEditText numberEditText;

  @NonNull
  public final TextInputLayout numberInputLayout;

  @NonNull
  public final SwipeRefreshLayout refresh;

  private FragmentChangeCellularNumberBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextInputEditText numberEditText, @NonNull TextInputLayout numberInputLayout,
      @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.numberEditText = numberEditText;
    this.numberInputLayout = numberInputLayout;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeCellularNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeCellularNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the inflated root, not parent, is bound; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_change_cellular_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeCellularNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The edit text is checked first, so when both views are absent the message names
    // number_edit_text.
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

      // The root is the refresh layout, so it is cast rather than searched for; a root of another
      // type throws ClassCastException here.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      return new FragmentChangeCellularNumberBinding((SwipeRefreshLayout) rootView, numberEditText,
          numberInputLayout, refresh);
    }
    // Reached only after a break, with id holding the numeric id of the missing view, which is
    // turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
