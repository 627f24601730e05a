/*
 * Binds the item_list_messaging_template layout to its body, name and three-dots button. Callers
 * get an instance from one of the inflate overloads, which then call bind, or from bind on a root
 * they already hold. bind requires all three children and, if one is absent, throws with the name
 * of the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ItemListMessagingTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton threeDotsButton;

  /**
   * Private, so every instance comes from bind and has passed its null checks.
   */
  private ItemListMessagingTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView body, @NonNull TextView name, @NonNull ImageButton threeDotsButton) {
    this.rootView = rootView;
    this.body = body;
    this.name = name;
    this.threeDotsButton = threeDotsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListMessagingTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListMessagingTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params that fit the
    // parent. The separate addView keeps attaching optional.
    View root = inflater.inflate(R.layout.item_list_messaging_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListMessagingTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The checks run body, then name, then three_dots_button. The first null ends the block, so
    // later ids are not searched.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.three_dots_button;
      ImageButton threeDotsButton = ViewBindings.findChildViewById(rootView, id);
      if (threeDotsButton == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root must be a ConstraintLayout or the
      // cast throws.
      return new ItemListMessagingTemplateBinding((ConstraintLayout) rootView, body, name,
          threeDotsButton);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
