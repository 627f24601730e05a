/*
 * Binds the node item layout, a FrameLayout root holding one RadioButton found by the radio_item
 * id. Both inflate overloads inflate that layout and hand the root to bind, which returns a
 * binding only when the radio button is present.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutNodeItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton radioItem;

  private LayoutNodeItemBinding(@NonNull FrameLayout rootView, @NonNull RadioButton radioItem) {
    this.rootView = rootView;
    this.radioItem = radioItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the root take layout params from it; attaching
    // happens next only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_node_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNodeItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.radio_item;
      RadioButton radioItem = ViewBindings.findChildViewById(rootView, id);
      if (radioItem == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type throws ClassCastException.
      return new LayoutNodeItemBinding((FrameLayout) rootView, radioItem);
    }
    // Only a missing radio_item can reach this line, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
