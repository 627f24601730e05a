/*
 * Binds the dialpad key layout, whose root is a DialpadKeyButton, to its letters ImageView and
 * number DialpadTextView. Both inflate overloads inflate the layout and then pass the new root to
 * bind. bind can also be given a view that already exists; it finds each child by id and throws if
 * one is missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.dialpad.DialpadKeyButton;
import com.dortevik.mobile.ui.dialpad.DialpadTextView;

public final class AospDialpadKeyBinding implements ViewBinding {
  @NonNull
  private final DialpadKeyButton rootView;

  @NonNull
  public final ImageView dialpadKeyLetters;

  @NonNull
  public final DialpadTextView dialpadKeyNumber;

  private AospDialpadKeyBinding(@NonNull DialpadKeyButton rootView,
      @NonNull ImageView dialpadKeyLetters, @NonNull DialpadTextView dialpadKeyNumber) {
    this.rootView = rootView;
    this.dialpadKeyLetters = dialpadKeyLetters;
    this.dialpadKeyNumber = dialpadKeyNumber;
  }

  @Override
  @NonNull
  public DialpadKeyButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AospDialpadKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AospDialpadKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachToRoot stays false, so the view is added through addView below and only when asked.
    View root = inflater.inflate(R.layout.aosp_dialpad_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AospDialpadKeyBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first view not
    // found; if letters and number are both absent, the message names dialpad_key_letters.
    missingId: {
      id = R.id.dialpad_key_letters;
      ImageView dialpadKeyLetters = ViewBindings.findChildViewById(rootView, id);
      if (dialpadKeyLetters == null) {
        break missingId;
      }

      id = R.id.dialpad_key_number;
      DialpadTextView dialpadKeyNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialpadKeyNumber == null) {
        break missingId;
      }

      // The cast requires the bound root to be a DialpadKeyButton; any other root type throws
      // ClassCastException.
      return new AospDialpadKeyBinding((DialpadKeyButton) rootView, dialpadKeyLetters,
          dialpadKeyNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
