/*
 * Binds layout_customer_support, a LinearLayout holding a MaterialButton and two TextViews.
 * inflate builds the tree and bind resolves got_it, support_text and title in that order. It
 * throws a NullPointerException naming the first id it cannot find, so every public field is
 * non-null once construction succeeds.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class LayoutCustomerSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialButton, so the got_it view must be that class or a subclass, or bind throws
   * ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final MaterialButton gotIt;

  @NonNull
  public final TextView supportText;

  @NonNull
  public final TextView title;

  private LayoutCustomerSupportBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton gotIt, @NonNull TextView supportText, @NonNull TextView title) {
    this.rootView = rootView;
    this.gotIt = gotIt;
    this.supportText = supportText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomerSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomerSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when the caller asked for it; addView below attaches, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_customer_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomerSupportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookup order decides the error: with support_text and title both absent, id still holds
    // support_text at the break, and that is the name reported.
    missingId: {
      id = R.id.got_it;
      MaterialButton gotIt = ViewBindings.findChildViewById(rootView, id);
      if (gotIt == null) {
        break missingId;
      }

      id = R.id.support_text;
      TextView supportText = ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root other than a LinearLayout fails here with
      // ClassCastException after all three children were found.
      return new LayoutCustomerSupportBinding((LinearLayout) rootView, gotIt, supportText, title);
    }
    // For example "com.dortevik.mobile:id/title" when only the title view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
