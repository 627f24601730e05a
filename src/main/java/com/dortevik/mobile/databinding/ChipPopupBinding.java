/*
 * Binds the chip popup layout, a LinearLayout with a delete icon, an icon, a subtitle and a title.
 * inflate creates the root without attaching it, adds it to the parent when asked, and defers to
 * bind. bind resolves the four children by id in the order delete icon, icon, subtitle, title, and
 * throws a NullPointerException naming the first one absent. Otherwise it returns a binding whose
 * fields all refer to views inside the given root.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ChipPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chipPopupDeleteIcon;

  @NonNull
  public final ImageView chipPopupIcon;

  @NonNull
  public final TextView chipPopupSubtitle;

  @NonNull
  public final TextView chipPopupTitle;

  private ChipPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chipPopupDeleteIcon, @NonNull ImageView chipPopupIcon,
      @NonNull TextView chipPopupSubtitle, @NonNull TextView chipPopupTitle) {
    this.rootView = rootView;
    this.chipPopupDeleteIcon = chipPopupDeleteIcon;
    this.chipPopupIcon = chipPopupIcon;
    this.chipPopupSubtitle = chipPopupSubtitle;
    this.chipPopupTitle = chipPopupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back with no parent, and attaching it is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chip_popup, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipPopupBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // After a break, id holds the failed lookup's id, for example chip_popup_subtitle if only that
    // view is missing.
    missingId: {
      id = R.id.chip_popup_delete_icon;
      ImageView chipPopupDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (chipPopupDeleteIcon == null) {
        break missingId;
      }

      id = R.id.chip_popup_icon;
      ImageView chipPopupIcon = ViewBindings.findChildViewById(rootView, id);
      if (chipPopupIcon == null) {
        break missingId;
      }

      id = R.id.chip_popup_subtitle;
      TextView chipPopupSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (chipPopupSubtitle == null) {
        break missingId;
      }

      id = R.id.chip_popup_title;
      TextView chipPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (chipPopupTitle == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root throws ClassCastException.
      return new ChipPopupBinding((LinearLayout) rootView, chipPopupDeleteIcon, chipPopupIcon,
          chipPopupSubtitle, chipPopupTitle);
    }
    // getResourceName maps the numeric id back to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
