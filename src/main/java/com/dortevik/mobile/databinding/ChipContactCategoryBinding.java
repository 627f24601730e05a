/*
 * Wraps the chip_contact_category layout, whose root is itself a Material Chip. With no child
 * views to find, bind only checks the root for null and casts it to Chip.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.dortevik.mobile.R;

public final class ChipContactCategoryBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ChipContactCategoryBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipContactCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching, so the caller must add the chip to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipContactCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chip_contact_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipContactCategoryBinding bind(@NonNull View rootView) {
    // Without this check, a null root would cast without error and produce a binding with a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a Chip.
    return new ChipContactCategoryBinding((Chip) rootView);
  }
}
