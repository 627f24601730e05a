/*
 * Gives typed access to the views of the forwarding-number layout. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind finds each required child by ID and
 * either returns a holder of final references or throws, naming the first ID it could not find.
 * The refresh field is the root itself, so getRoot and refresh return the same
 * SwipeStateRefreshLayout.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomNumberTextInput;
import com.dortevik.mobile.ui.views.common.CustomRadioItem;

public final class FragmentCallForwardForwardingNumberBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final CustomRadioItem companyNumber;

  @NonNull
  public final CustomNumberTextInput externalNumberText;

  @NonNull
  public final CustomRadioItem originalNumber;

  /**
   * Not searched for: bind casts the root into this field, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final MaterialSwitch requireKey;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * has returned a non-null view.
   */
  private FragmentCallForwardForwardingNumberBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull CustomRadioItem companyNumber, @NonNull CustomNumberTextInput externalNumberText,
      @NonNull CustomRadioItem originalNumber, @NonNull SwipeStateRefreshLayout refresh,
      @NonNull MaterialSwitch requireKey) {
    this.rootView = rootView;
    this.companyNumber = companyNumber;
    this.externalNumberText = externalNumberText;
    this.originalNumber = originalNumber;
    this.refresh = refresh;
    this.requireKey = requireKey;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallForwardForwardingNumberBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallForwardForwardingNumberBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because an attaching inflate would return the parent
    // instead of the layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_call_forward_forwarding_number, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent; with null, this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallForwardForwardingNumberBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.company_number;
      CustomRadioItem companyNumber = ViewBindings.findChildViewById(rootView, id);
      if (companyNumber == null) {
        break missingId;
      }

      id = R.id.external_number_text;
      CustomNumberTextInput externalNumberText = ViewBindings.findChildViewById(rootView, id);
      if (externalNumberText == null) {
        break missingId;
      }

      id = R.id.original_number;
      CustomRadioItem originalNumber = ViewBindings.findChildViewById(rootView, id);
      if (originalNumber == null) {
        break missingId;
      }

      // This cast is the one step that cannot break out. A root of any other class throws
      // ClassCastException here, before require_key is even looked up.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.require_key;
      MaterialSwitch requireKey = ViewBindings.findChildViewById(rootView, id);
      if (requireKey == null) {
        break missingId;
      }

      return new FragmentCallForwardForwardingNumberBinding((SwipeStateRefreshLayout) rootView,
          companyNumber, externalNumberText, originalNumber, refresh, requireKey);
    }
    // id still holds the failed lookup's ID, so when the switch is missing the message names it in
    // the form package:id/require_key.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
