/*
 * Holds typed references to the country name, flag image and selector views of the
 * layout_login_country_dropdown_item row, which is rooted in a LinearLayout. Both inflate
 * overloads funnel into bind, which resolves the three children in a fixed order. It throws at the
 * first one missing and names its resource. All fields are final, so a built binding keeps the
 * same views for its whole life.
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

public final class LayoutLoginCountryDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final ImageView selector;

  private LayoutLoginCountryDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countryName, @NonNull ImageView flagImage, @NonNull ImageView selector) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.flagImage = flagImage;
    this.selector = selector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginCountryDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginCountryDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent here to build layout params; attaching is left to the check
    // below, which calls addView on parent, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_login_country_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginCountryDropdownItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // id always holds the ID being looked up, so after a break it names the missing view; for
    // example, if flag_image is absent, country_name has already been found, the selector lookup
    // never runs, and the message reports flag_image.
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

      id = R.id.selector;
      ImageView selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      return new LayoutLoginCountryDropdownItemBinding((LinearLayout) rootView, countryName,
          flagImage, selector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
