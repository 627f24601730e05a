/*
 * Binds the call park detail item, whose content is inflated straight into a parent the caller
 * supplies rather than standing as a root of its own. inflate attaches the layout to parent and
 * then binds parent itself. As a result, getRoot returns that parent, and the three child lookups
 * search it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class CallParkDetailItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView additionalInfo;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTwoLineTextView info;

  private CallParkDetailItemBinding(@NonNull View rootView, @NonNull TextView additionalInfo,
      @NonNull ImageView icon, @NonNull CustomTwoLineTextView info) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.icon = icon;
    this.info = info;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CallParkDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException named parent before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, so the inflated
    // content is added to parent at once.
    inflater.inflate(R.layout.call_park_detail_item, parent);
    // bind is given parent, not the inflated view, so parent must contain these ids after
    // inflation.
    return bind(parent);
  }

  @NonNull
  public static CallParkDetailItemBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    missingId: {
      id = R.id.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      CustomTwoLineTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View.
      return new CallParkDetailItemBinding(rootView, additionalInfo, icon, info);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
