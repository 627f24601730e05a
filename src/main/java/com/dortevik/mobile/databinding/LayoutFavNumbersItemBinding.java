/*
 * Holds the phone number and phone type text views of one favourite number row inside a
 * LinearLayout root. inflate creates the row and passes it to bind. bind finds both children by
 * ID, number first, and returns a holder only if both exist.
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

public final class LayoutFavNumbersItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView favPhoneNumber;

  @NonNull
  public final TextView favPhoneType;

  private LayoutFavNumbersItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favPhoneNumber, @NonNull TextView favPhoneType) {
    this.rootView = rootView;
    this.favPhoneNumber = favPhoneNumber;
    this.favPhoneType = favPhoneType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavNumbersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavNumbersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the next lines add the view to it when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fav_numbers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavNumbersItemBinding bind(@NonNull View rootView) {
    int id;
    // If fav_phone_number is absent the search stops at once and the error names it, so
    // fav_phone_type is reported only when the number view was found.
    missingId: {
      id = R.id.fav_phone_number;
      TextView favPhoneNumber = (TextView) rootView.findViewById(id);
      if (favPhoneNumber == null) {
        break missingId;
      }

      id = R.id.fav_phone_type;
      TextView favPhoneType = (TextView) rootView.findViewById(id);
      if (favPhoneType == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast fails.
      return new LayoutFavNumbersItemBinding((LinearLayout) rootView, favPhoneNumber, favPhoneType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
