/*
 * Binds the layout_login_country_non_dropdown_item row, rooted in a RelativeLayout, and exposes
 * its country name text and flag image. Either inflate overload ends in bind, which looks up the
 * two children by ID in order. It throws NullPointerException naming the first one that is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutLoginCountryNonDropdownItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ImageView flagImage;

  private LayoutLoginCountryNonDropdownItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView countryName, @NonNull ImageView flagImage) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.flagImage = flagImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginCountryNonDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginCountryNonDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the root detached, so bind runs on it the same way
    // whether or not it is then added to parent.
    View root = inflater.inflate(R.layout.layout_login_country_non_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginCountryNonDropdownItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.flag_image;
      ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast requires a RelativeLayout root, and any
      // other root type fails here with ClassCastException.
      return new LayoutLoginCountryNonDropdownItemBinding((RelativeLayout) rootView, countryName,
          flagImage);
    }
    // Resources.getResourceName returns the full package:type/entry name, so the message
    // identifies the exact ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
