/*
 * Gives typed access to the views of the main floating action item: an extended floating action
 * button, its text, an expand icon and a divider, all under a ConstraintLayout root. inflate
 * builds the item and passes it to bind. bind looks up the four children by id in a fixed order
 * and throws a NullPointerException naming the first one missing. Callers then work with the
 * fields directly, with no further lookups.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dortevik.mobile.R;

public final class MainOomaFabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view class at R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton expandActionIcon;

  /**
   * The Material extended floating action button. bind expects this exact type at
   * R.id.main_action_button.
   */
  @NonNull
  public final ExtendedFloatingActionButton mainActionButton;

  @NonNull
  public final TextView mainActionText;

  private MainOomaFabItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageButton expandActionIcon,
      @NonNull ExtendedFloatingActionButton mainActionButton, @NonNull TextView mainActionText) {
    this.rootView = rootView;
    this.divider = divider;
    this.expandActionIcon = expandActionIcon;
    this.mainActionButton = mainActionButton;
    this.mainActionText = mainActionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainOomaFabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since the attach step calls addView on
   * it.
   */
  @NonNull
  public static MainOomaFabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params, while
    // the decision to attach stays with the caller's flag.
    View root = inflater.inflate(R.layout.main_ooma_fab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static MainOomaFabItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so after a break it still names the missing view. The
    // order divider, expand_action_icon, main_action_button, main_action_text decides which id is
    // reported when several are missing.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.expand_action_icon;
      ImageButton expandActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandActionIcon == null) {
        break missingId;
      }

      id = R.id.main_action_button;
      // The found view is assigned to the ExtendedFloatingActionButton type, so a view of another
      // class at this id fails here rather than being reported as missing.
      ExtendedFloatingActionButton mainActionButton = ViewBindings.findChildViewById(rootView, id);
      if (mainActionButton == null) {
        break missingId;
      }

      id = R.id.main_action_text;
      TextView mainActionText = ViewBindings.findChildViewById(rootView, id);
      if (mainActionText == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException.
      return new MainOomaFabItemBinding((ConstraintLayout) rootView, divider, expandActionIcon,
          mainActionButton, mainActionText);
    }
    // For example, a missing expand icon produces a message ending in the package name followed by
    // :id/expand_action_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
