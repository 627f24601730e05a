/*
 * Links the layout_dnd layout to a typed object holding its LinearLayout root and one TextView.
 * inflate builds the view unattached, optionally adds it to the parent, then calls bind. bind
 * needs only dnd_text to be found and otherwise throws a NullPointerException naming it.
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

public final class LayoutDndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dndText;

  /**
   * Same object as rootView, taken by cast in bind rather than looked up.
   */
  @NonNull
  public final LinearLayout dndToolbar;

  private LayoutDndBinding(@NonNull final LinearLayout rootView, @NonNull final TextView dndText,
      @NonNull final LinearLayout dndToolbar) {
    this.rootView = rootView;
    this.dndText = dndText;
    this.dndToolbar = dndToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDndBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDndBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent then needs a non-null parent
    // for addView.
    final View root = inflater.inflate(R.layout.layout_dnd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDndBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dnd_text;
      final TextView dndText = ViewBindings.findChildViewById(rootView, id);
      if (dndText == null) {
        break missingId;
      }

      // No lookup here, so dnd_text is the only id that can be reported missing; a root that is
      // not a LinearLayout throws ClassCastException.
      final LinearLayout dndToolbar = (LinearLayout) rootView;

      return new LayoutDndBinding((LinearLayout) rootView, dndText, dndToolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
