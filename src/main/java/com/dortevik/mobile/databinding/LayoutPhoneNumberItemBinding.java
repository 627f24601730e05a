/*
 * Binds a phone number item layout, a ConstraintLayout root holding a type TextView, an icon
 * ImageView and a number TextView. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up contact_phone_type, phone_icon and phone_number in that order. It returns a
 * binding only when all three exist and otherwise throws a NullPointerException naming the first
 * one it failed to find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutPhoneNumberItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contactPhoneType;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextView phoneNumber;

  private LayoutPhoneNumberItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactPhoneType, @NonNull ImageView phoneIcon,
      @NonNull TextView phoneNumber) {
    this.rootView = rootView;
    this.contactPhoneType = contactPhoneType;
    this.phoneIcon = phoneIcon;
    this.phoneNumber = phoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhoneNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhoneNumberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflater call so that the caller's flag alone decides the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_phone_number_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhoneNumberItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup; with contact_phone_type present and phone_icon absent,
    // the break leaves id as R.id.phone_icon, and phone_number is not checked.
    missingId: {
      id = R.id.contact_phone_type;
      TextView contactPhoneType = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneType == null) {
        break missingId;
      }

      id = R.id.phone_icon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so any other root type throws ClassCastException
      // after the three lookups succeed.
      return new LayoutPhoneNumberItemBinding((ConstraintLayout) rootView, contactPhoneType,
          phoneIcon, phoneNumber);
    }
    // The id is turned into its full resource name so the exception message is readable, not just
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
