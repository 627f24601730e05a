/*
 * Binds the forward_contact_item layout: a LinearLayout root with a check mark image, a company
 * contact image and a CustomTwoLineTextView. inflate creates the tree and hands its root to bind.
 * bind looks up the three children in that order and either returns a complete instance through
 * the private constructor or throws, naming the first missing id. The class only holds references
 * and sets no images, text or checked state.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class ForwardContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final ImageView companyContactImage;

  @NonNull
  public final CustomTwoLineTextView contactInfo;

  /**
   * Private so that every instance passes through bind's null checks.
   */
  private ForwardContactItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkMark,
      @NonNull ImageView companyContactImage, @NonNull CustomTwoLineTextView contactInfo) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.companyContactImage = companyContactImage;
    this.contactInfo = contactInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForwardContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForwardContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false keeps the inflated root as the return value for bind. The optional
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.forward_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForwardContactItemBinding bind(@NonNull View rootView) {
    // id keeps the last attempted lookup so the error path can name it. For example, if check_mark
    // exists but company_contact_image does not, the message names company_contact_image.
    int id;
    missingId: {
      id = R.id.check_mark;
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.company_contact_image;
      ImageView companyContactImage = ViewBindings.findChildViewById(rootView, id);
      if (companyContactImage == null) {
        break missingId;
      }

      id = R.id.contact_info;
      // The generic lookup is typed by this assignment, so a view with this id but of another
      // class fails here with ClassCastException rather than returning null.
      CustomTwoLineTextView contactInfo = ViewBindings.findChildViewById(rootView, id);
      if (contactInfo == null) {
        break missingId;
      }

      return new ForwardContactItemBinding((LinearLayout) rootView, checkMark, companyContactImage,
          contactInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
