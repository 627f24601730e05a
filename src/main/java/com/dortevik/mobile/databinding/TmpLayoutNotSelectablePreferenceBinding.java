/*
 * Binds tmp_layout_not_selectable_preference: a LinearLayout row with an icon, an icon frame,
 * title and summary texts, and a widget frame. bind looks up the five children in order, mixing
 * platform ids (icon, summary, title, widget_frame) with the app-defined icon_frame. The holder is
 * built only when all five are present. The first absent id ends the lookup and becomes the name
 * in the thrown NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.internal.PreferenceImageView;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class TmpLayoutNotSelectablePreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the AndroidX preference PreferenceImageView, so the view under android.R.id.icon must
   * be of that class or bind throws ClassCastException.
   */
  @NonNull
  public final PreferenceImageView icon;

  @NonNull
  public final LinearLayout iconFrame;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private TmpLayoutNotSelectablePreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull PreferenceImageView icon, @NonNull LinearLayout iconFrame,
      @NonNull TextView summary, @NonNull TextView title, @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconFrame = iconFrame;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TmpLayoutNotSelectablePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TmpLayoutNotSelectablePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent lends layout params only. Attaching is left to the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tmp_layout_not_selectable_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TmpLayoutNotSelectablePreferenceBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      // The order of these lookups fixes which id is reported: with icon and title both absent,
      // the message names android:id/icon.
      PreferenceImageView icon = rootView.findViewById(android.R.id.icon);
      if (icon == null) {
        id = android.R.id.icon;
        break missingId;
      }
      // icon_frame is the only id taken from the app's R class; the rest come from android.R.
      LinearLayout iconFrame = rootView.findViewById(R.id.icon_frame);
      if (iconFrame == null) {
        id = R.id.icon_frame;
        break missingId;
      }
      TextView summary = rootView.findViewById(android.R.id.summary);
      if (summary == null) {
        id = android.R.id.summary;
        break missingId;
      }
      TextView title = rootView.findViewById(android.R.id.title);
      if (title == null) {
        id = android.R.id.title;
        break missingId;
      }
      LinearLayout widgetFrame = rootView.findViewById(android.R.id.widget_frame);
      if (widgetFrame == null) {
        id = android.R.id.widget_frame;
        break missingId;
      }
      // The root must be a LinearLayout; the children are already verified when this cast runs.
      return new TmpLayoutNotSelectablePreferenceBinding((LinearLayout) rootView, icon, iconFrame,
          summary, title, widgetFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
