/*
 * Binds layout_dropdown_toolbar, whose root is a MaterialToolbar holding a CategorySelectorView
 * and a title TextView. inflate builds the tree and passes the root to bind. bind finds
 * counter_oval and then toolbar_title, throwing a NullPointerException naming the first id it
 * cannot find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.CategorySelectorView;

public final class LayoutDropdownToolbarBinding implements ViewBinding {
  /**
   * Kept as MaterialToolbar so getRoot returns the toolbar type without a cast at the call site.
   */
  @NonNull
  private final MaterialToolbar rootView;

  /**
   * Typed as the app's CategorySelectorView; the counter_oval view must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final CategorySelectorView counterOval;

  @NonNull
  public final TextView toolbarTitle;

  private LayoutDropdownToolbarBinding(@NonNull MaterialToolbar rootView,
      @NonNull CategorySelectorView counterOval, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.counterOval = counterOval;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDropdownToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDropdownToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; addView below attaches instead, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dropdown_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDropdownToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // counter_oval is checked first, so with neither child present the message names counter_oval,
    // not toolbar_title.
    missingId: {
      id = R.id.counter_oval;
      CategorySelectorView counterOval = ViewBindings.findChildViewById(rootView, id);
      if (counterOval == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root other than a MaterialToolbar throws
      // ClassCastException here after both children were found.
      return new LayoutDropdownToolbarBinding((MaterialToolbar) rootView, counterOval,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
