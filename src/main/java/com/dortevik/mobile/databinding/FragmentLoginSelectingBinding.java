/*
 * Binds the fragment_login_selecting layout, rooted in a KeyboardStateLayout, to fields for the
 * access-code description, input layout and edit text, a guideline, a logo and a
 * ProgressMaterialButton. Both inflate overloads end in bind, which resolves the six ids in a
 * fixed order and either builds the binding or throws, naming the first missing view. Nothing
 * changes after construction; the class only hands out these references.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.ProgressMaterialButton;

/**
 * Only bind creates instances, through the private constructor, and it passes only views it found,
 * so no field needs a null check.
 */
public final class FragmentLoginSelectingBinding implements ViewBinding {
  @NonNull
  private final KeyboardStateLayout rootView;

  @NonNull
  public final TextView accessCodeDescription;

  @NonNull
  public final TextInputEditText accessCodeEditText;

  @NonNull
  public final TextInputLayout accessCodeInputLayout;

  /**
   * A Guideline is a ConstraintLayout positioning helper with no visible content, yet bind still
   * requires it; removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final ProgressMaterialButton saveAccessCodeButton;

  private FragmentLoginSelectingBinding(@NonNull KeyboardStateLayout rootView,
      @NonNull TextView accessCodeDescription, @NonNull TextInputEditText accessCodeEditText,
      @NonNull TextInputLayout accessCodeInputLayout, @NonNull Guideline centerGuideline,
      @NonNull ImageView loginLogo, @NonNull ProgressMaterialButton saveAccessCodeButton) {
    this.rootView = rootView;
    this.accessCodeDescription = accessCodeDescription;
    this.accessCodeEditText = accessCodeEditText;
    this.accessCodeInputLayout = accessCodeInputLayout;
    this.centerGuideline = centerGuideline;
    this.loginLogo = loginLogo;
    this.saveAccessCodeButton = saveAccessCodeButton;
  }

  @Override
  @NonNull
  public KeyboardStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginSelectingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginSelectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root, not parent; attachToParent is
    // handled by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login_selecting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginSelectingBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the earliest one here is
      // reported, e.g. access_code_description before save_access_code_button.
      id = R.id.access_code_description;
      TextView accessCodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeDescription == null) {
        break missingId;
      }

      id = R.id.access_code_edit_text;
      TextInputEditText accessCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeEditText == null) {
        break missingId;
      }

      id = R.id.access_code_input_layout;
      TextInputLayout accessCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeInputLayout == null) {
        break missingId;
      }

      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.save_access_code_button;
      ProgressMaterialButton saveAccessCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAccessCodeButton == null) {
        break missingId;
      }

      // The KeyboardStateLayout cast is reached only after all six views are found; a layout with
      // another root type fails here with ClassCastException rather than the missing-view message.
      return new FragmentLoginSelectingBinding((KeyboardStateLayout) rootView,
          accessCodeDescription, accessCodeEditText, accessCodeInputLayout, centerGuideline,
          loginLogo, saveAccessCodeButton);
    }
    // getResourceName yields the full name, of the form package:id/entry, so the message points at
    // the exact id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
