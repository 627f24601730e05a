/*
 * Wraps the layout_preference_version layout into a holder with its LinearLayout root and the
 * TextView carrying the platform title id. inflate produces the view tree and hands it to bind,
 * which resolves the title or throws.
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

import com.dortevik.mobile.R;

public final class LayoutPreferenceVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind after the title lookup has passed.
   */
  private LayoutPreferenceVersionBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreferenceVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not turned into layout
    // params, since the inflater has no parent to generate them for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreferenceVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_preference_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreferenceVersionBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      // When this lookup fails, the resource name goes into the exception message, e.g. "Missing
      // required view with ID: android:id/title".
      TextView title = rootView.findViewById(android.R.id.title);
      if (title == null) {
        id = android.R.id.title;
        break missingId;
      }
      return new LayoutPreferenceVersionBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
