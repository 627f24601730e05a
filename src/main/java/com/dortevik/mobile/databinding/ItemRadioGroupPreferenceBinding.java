/*
 * Binds the item_radio_group_preference layout, a LinearLayout row with a radio button, icon
 * frame, title, summary and widget frame, to typed fields. Instances come from inflate, which
 * calls bind, or from bind directly. bind looks up five children in a fixed order, the last one
 * under a platform id, and returns only when all resolve. Otherwise it throws with the first
 * missing name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ItemRadioGroupPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton customPrefRadioBtn;

  @NonNull
  public final LinearLayout iconFrame;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Found under the platform's android.R.id.widget_frame, not an app id.
   */
  @NonNull
  public final LinearLayout widgetFrame;

  private ItemRadioGroupPreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton customPrefRadioBtn, @NonNull LinearLayout iconFrame,
      @NonNull TextView summary, @NonNull TextView title, @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.customPrefRadioBtn = customPrefRadioBtn;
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
  public static ItemRadioGroupPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioGroupPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params while the view stays detached. It is added below only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_radio_group_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioGroupPreferenceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A missing view ends the checks at once, so the message names only the first absent id in
    // this order: radio button, icon frame, summary, title, widget frame.
    missingId: {
      id = R.id.custom_pref_radio_btn;
      AppCompatRadioButton customPrefRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (customPrefRadioBtn == null) {
        break missingId;
      }

      id = R.id.icon_frame;
      LinearLayout iconFrame = ViewBindings.findChildViewById(rootView, id);
      if (iconFrame == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout must use the framework id for this frame, or the lookup returns null and bind
      // throws.
      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemRadioGroupPreferenceBinding((LinearLayout) rootView, customPrefRadioBtn,
          iconFrame, summary, title, widgetFrame);
    }
    // Resolves the failing id to a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
