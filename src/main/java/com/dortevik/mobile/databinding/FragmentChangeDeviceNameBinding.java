/*
 * Binds a layout rooted at a SwipeRefreshLayout that holds a TextInputEditText and a
 * TextInputLayout. Either inflate overload inflates the layout and calls bind. bind finds both
 * inputs by id and reuses the root as the refresh field, so refresh and getRoot are the same
 * object. A missing input makes bind throw a NullPointerException with that view's resource name.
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

public final class FragmentChangeDeviceNameBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextInputEditText deviceNameEditText;

  @NonNull
  public final TextInputLayout deviceNameInputLayout;

  @NonNull
  public final SwipeRefreshLayout refresh;

  private FragmentChangeDeviceNameBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextInputEditText deviceNameEditText,
      @NonNull TextInputLayout deviceNameInputLayout, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.deviceNameEditText = deviceNameEditText;
    this.deviceNameInputLayout = deviceNameInputLayout;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root rather than parent;
    // addView then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_change_device_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeDeviceNameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // device_name_edit_text is searched first; if it is missing, the input layout is never looked
    // up and the error names the edit text.
    missingId: {
      id = R.id.device_name_edit_text;
      TextInputEditText deviceNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameEditText == null) {
        break missingId;
      }

      id = R.id.device_name_input_layout;
      TextInputLayout deviceNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameInputLayout == null) {
        break missingId;
      }

      // No lookup is done for refresh, since the root itself is the refresh layout; the cast
      // throws ClassCastException if the root is any other type.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      return new FragmentChangeDeviceNameBinding((SwipeRefreshLayout) rootView, deviceNameEditText,
          deviceNameInputLayout, refresh);
    }
    // Reached only after a break, with id holding the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
