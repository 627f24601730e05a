/*
 * Wraps the layout_preference_call_mode_details layout: a LinearLayout root holding a TextView
 * with the platform title id. Callers inflate it with or without a parent. bind finds the title by
 * id and fails with a NullPointerException naming the missing id.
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

public final class LayoutPreferenceCallModeDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private LayoutPreferenceCallModeDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreferenceCallModeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreferenceCallModeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, and attaching happens below. So
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_preference_call_mode_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreferenceCallModeDetailsBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      // The id comes from the platform R class rather than the app's, so the layout has to carry
      // android:id/title for this lookup to succeed.
      TextView title = rootView.findViewById(android.R.id.title);
      if (title == null) {
        id = android.R.id.title;
        break missingId;
      }
      // The cast assumes the root is a LinearLayout; any other root type raises ClassCastException
      // here.
      return new LayoutPreferenceCallModeDetailsBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
