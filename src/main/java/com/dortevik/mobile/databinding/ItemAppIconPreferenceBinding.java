/*
 * Binds one app icon preference item: a LinearLayout root with a radio button, an icon image and a
 * title text. inflate builds the item and calls bind, which requires all three ids in order and
 * throws on the first missing one.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ItemAppIconPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton customPrefRadioBtn;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ItemAppIconPreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton customPrefRadioBtn, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.customPrefRadioBtn = customPrefRadioBtn;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppIconPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppIconPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_icon_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppIconPreferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // custom_pref_radio_btn is checked first, then icon, then title, so with several missing
      // only the first is named.
      id = R.id.custom_pref_radio_btn;
      RadioButton customPrefRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (customPrefRadioBtn == null) {
        break missingId;
      }

      // The generic lookup is cast to ImageView on assignment, so a view of another type under
      // R.id.icon throws ClassCastException instead of returning null.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ItemAppIconPreferenceBinding((LinearLayout) rootView, customPrefRadioBtn, icon,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
