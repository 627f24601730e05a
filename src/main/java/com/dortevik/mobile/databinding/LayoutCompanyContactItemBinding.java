/*
 * Binds the company contact row layout. bind finds six child views by id, and it also reuses the
 * cast root as the public relativeLayout field. Everything is passed to the private constructor,
 * whose fields calling code reads directly. Both inflate overloads funnel into bind, so any path
 * that inflates this layout fails the same way when a required view is absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCompanyContactItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView companyContactImage;

  @NonNull
  public final TextView companyContactName;

  @NonNull
  public final LinearLayout companyLabels;

  @NonNull
  public final TextView extensionNumber;

  /**
   * Despite its name this is a ConstraintLayout, and bind fills it with the root itself. It is
   * therefore the same object getRoot returns, not a nested child.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final ImageView userPresenceIcon;

  @NonNull
  public final TextView userPresenceText;

  private LayoutCompanyContactItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView companyContactImage, @NonNull TextView companyContactName,
      @NonNull LinearLayout companyLabels, @NonNull TextView extensionNumber,
      @NonNull ConstraintLayout relativeLayout, @NonNull ImageView userPresenceIcon,
      @NonNull TextView userPresenceText) {
    this.rootView = rootView;
    this.companyContactImage = companyContactImage;
    this.companyContactName = companyContactName;
    this.companyLabels = companyLabels;
    this.extensionNumber = extensionNumber;
    this.relativeLayout = relativeLayout;
    this.userPresenceIcon = userPresenceIcon;
    this.userPresenceText = userPresenceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCompanyContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCompanyContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; it only uses parent for layout params. The addView
    // call below attaches the view when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_company_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCompanyContactItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its search, so the break leaves id pointing at the view that
      // could not be found. Lookups run in this order, and later views are not checked once one is
      // missing.
      id = R.id.company_contact_image;
      ImageView companyContactImage = ViewBindings.findChildViewById(rootView, id);
      if (companyContactImage == null) {
        break missingId;
      }

      id = R.id.company_contact_name;
      TextView companyContactName = ViewBindings.findChildViewById(rootView, id);
      if (companyContactName == null) {
        break missingId;
      }

      id = R.id.company_labels;
      LinearLayout companyLabels = ViewBindings.findChildViewById(rootView, id);
      if (companyLabels == null) {
        break missingId;
      }

      id = R.id.extension_number;
      TextView extensionNumber = ViewBindings.findChildViewById(rootView, id);
      if (extensionNumber == null) {
        break missingId;
      }

      // The root is cast between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException before user_presence_icon and user_presence_text are searched.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      id = R.id.user_presence_text;
      TextView userPresenceText = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceText == null) {
        break missingId;
      }

      return new LayoutCompanyContactItemBinding((ConstraintLayout) rootView, companyContactImage,
          companyContactName, companyLabels, extensionNumber, relativeLayout, userPresenceIcon,
          userPresenceText);
    }
    // getResourceName gives the id's package:id/name form, so the message reads as "Missing
    // required view with ID: " followed by that name for the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
