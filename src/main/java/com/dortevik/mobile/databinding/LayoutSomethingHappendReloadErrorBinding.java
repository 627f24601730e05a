/*
 * Binds layout_something_happend_reload_error, whose LinearLayout root is itself exposed as
 * errorSomethingHappendBlock alongside a reloadButton child. The inflate methods inflate the
 * layout and pass the root to bind, which casts the root and looks up the one child, throwing a
 * NullPointerException that names reload_button if it is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

/**
 * rootView and errorSomethingHappendBlock always refer to the same LinearLayout object, since bind
 * passes the one cast root for both.
 */
public final class LayoutSomethingHappendReloadErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout errorSomethingHappendBlock;

  @NonNull
  public final MaterialButton reloadButton;

  private LayoutSomethingHappendReloadErrorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout errorSomethingHappendBlock, @NonNull MaterialButton reloadButton) {
    this.rootView = rootView;
    this.errorSomethingHappendBlock = errorSomethingHappendBlock;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSomethingHappendReloadErrorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSomethingHappendReloadErrorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned for bind; attaching is done below
    // when requested.
    View root = inflater.inflate(R.layout.layout_something_happend_reload_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSomethingHappendReloadErrorBinding bind(@NonNull View rootView) {
    // The root layout itself is the error block.
    LinearLayout errorSomethingHappendBlock = (LinearLayout) rootView;

    int id;
    // Only reload_button is looked up, so id can only hold R.id.reload_button when the error path
    // runs.
    missingId: {
      id = R.id.reload_button;
      MaterialButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      return new LayoutSomethingHappendReloadErrorBinding((LinearLayout) rootView,
          errorSomethingHappendBlock, reloadButton);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
