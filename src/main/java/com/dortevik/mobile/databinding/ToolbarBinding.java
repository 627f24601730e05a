/*
 * Binds the toolbar layout, whose root is an AppBarLayout containing a ColoredMaterialToolbar, a
 * LinearLayout and two TextViews. bind uses the root both as rootView and as the appbar field. It
 * then resolves the four descendants by id and throws on the first one it cannot find. Both
 * inflate overloads end in bind, so every instance has all of its fields set.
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

import com.google.android.material.appbar.AppBarLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.theme.ColoredMaterialToolbar;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * The same object as rootView, filled by a cast rather than by an id lookup.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView callsNotSupportedWarning;

  @NonNull
  public final TextView dndText;

  @NonNull
  public final LinearLayout dndToolbar;

  @NonNull
  public final ColoredMaterialToolbar toolbar;

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull TextView callsNotSupportedWarning, @NonNull TextView dndText,
      @NonNull LinearLayout dndToolbar, @NonNull ColoredMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.callsNotSupportedWarning = callsNotSupportedWarning;
    this.dndText = dndText;
    this.dndToolbar = dndToolbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the AppBarLayout is attached, if at all, by the
    // addView call below.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Because the cast comes first, a root that is not an AppBarLayout fails with
      // ClassCastException before any lookup, not with the missing-view exception.
      AppBarLayout appbar = (AppBarLayout) rootView;

      id = R.id.calls_not_supported_warning;
      TextView callsNotSupportedWarning = ViewBindings.findChildViewById(rootView, id);
      if (callsNotSupportedWarning == null) {
        break missingId;
      }

      id = R.id.dnd_text;
      TextView dndText = ViewBindings.findChildViewById(rootView, id);
      if (dndText == null) {
        break missingId;
      }

      id = R.id.dnd_toolbar;
      LinearLayout dndToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dndToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ColoredMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarBinding((AppBarLayout) rootView, appbar, callsNotSupportedWarning, dndText,
          dndToolbar, toolbar);
    }
    // This line is reached only after a break, so id always names one of the four looked-up views,
    // never the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
