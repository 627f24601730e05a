/*
 * Binds layout_error_toast, a LinearLayout root with one required TextView, custom_toast_message.
 * Each inflate overload builds the tree and passes the root to bind. bind returns the binding or
 * throws a NullPointerException carrying that id's full resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutErrorToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customToastMessage;

  private LayoutErrorToastBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customToastMessage) {
    this.rootView = rootView;
    this.customToastMessage = customToastMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutErrorToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here, and addView below attaches instead; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_error_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrorToastBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.custom_toast_message;
      TextView customToastMessage = ViewBindings.findChildViewById(rootView, id);
      if (customToastMessage == null) {
        break missingId;
      }

      // The single child is the only required view, so any missing-view failure names
      // custom_toast_message.
      return new LayoutErrorToastBinding((LinearLayout) rootView, customToastMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full "package:type/entry" name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
