/*
 * Binds the fragment_login_update_password layout, a ConstraintLayout root, to thirteen typed
 * child views: a close image, two TextViews, two TextInputLayout and TextInputEditText pairs, five
 * CustomTextViewWithCheckMarker views and a ProgressMaterialButton. Both inflate overloads produce
 * the root and pass it to bind. bind finds each id in a fixed order and calls the private
 * constructor only when all are present. A missing view stops the sequence at once and raises a
 * NullPointerException naming it; otherwise the fields stay fixed for the binding's lifetime.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.ui.views.common.CustomTextViewWithCheckMarker;

/**
 * Every public field is non-null in any instance, since the only constructor is private and bind
 * passes it only views it has already null-checked.
 */
public final class FragmentLoginUpdatePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextInputLayout confirmPasswordInputLayout;

  @NonNull
  public final TextInputEditText confirmPswEditText;

  /**
   * digitsView, lengthView, lowerCaseView, specialCharacterView and upperCaseView share one type,
   * so nothing in the type system tells them apart; only the id each was found by does.
   */
  @NonNull
  public final CustomTextViewWithCheckMarker digitsView;

  @NonNull
  public final CustomTextViewWithCheckMarker lengthView;

  @NonNull
  public final CustomTextViewWithCheckMarker lowerCaseView;

  @NonNull
  public final TextView minCharacters;

  @NonNull
  public final TextInputLayout newPasswordInputLayout;

  @NonNull
  public final TextInputEditText newPswEditText;

  @NonNull
  public final CustomTextViewWithCheckMarker specialCharacterView;

  @NonNull
  public final ProgressMaterialButton updatePasswordBtn;

  @NonNull
  public final TextView updatePasswordTitle;

  @NonNull
  public final CustomTextViewWithCheckMarker upperCaseView;

  /**
   * Five parameters share the CustomTextViewWithCheckMarker type, and two pairs share
   * TextInputLayout and TextInputEditText. The argument order in bind must therefore match this
   * list exactly: a swap still compiles and puts the wrong view in a field.
   */
  private FragmentLoginUpdatePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextInputLayout confirmPasswordInputLayout,
      @NonNull TextInputEditText confirmPswEditText,
      @NonNull CustomTextViewWithCheckMarker digitsView,
      @NonNull CustomTextViewWithCheckMarker lengthView,
      @NonNull CustomTextViewWithCheckMarker lowerCaseView, @NonNull TextView minCharacters,
      @NonNull TextInputLayout newPasswordInputLayout, @NonNull TextInputEditText newPswEditText,
      @NonNull CustomTextViewWithCheckMarker specialCharacterView,
      @NonNull ProgressMaterialButton updatePasswordBtn, @NonNull TextView updatePasswordTitle,
      @NonNull CustomTextViewWithCheckMarker upperCaseView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmPasswordInputLayout = confirmPasswordInputLayout;
    this.confirmPswEditText = confirmPswEditText;
    this.digitsView = digitsView;
    this.lengthView = lengthView;
    this.lowerCaseView = lowerCaseView;
    this.minCharacters = minCharacters;
    this.newPasswordInputLayout = newPasswordInputLayout;
    this.newPswEditText = newPswEditText;
    this.specialCharacterView = specialCharacterView;
    this.updatePasswordBtn = updatePasswordBtn;
    this.updatePasswordTitle = updatePasswordTitle;
    this.upperCaseView = upperCaseView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root that bind expects; attaching
    // happens in the next step, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_login_update_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginUpdatePasswordBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Ids here mix camelCase, as confirmPasswordInputLayout, with snake_case, as close_button;
      // each lookup must match the id in the layout exactly, while field names are camelCase
      // either way.
      id = R.id.confirmPasswordInputLayout;
      TextInputLayout confirmPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.confirmPswEditText;
      TextInputEditText confirmPswEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPswEditText == null) {
        break missingId;
      }

      // Lookup order decides which view an error names: if digitsView and upperCaseView are both
      // missing, bind stops at digitsView, the fourth lookup, and never reaches upperCaseView.
      id = R.id.digitsView;
      CustomTextViewWithCheckMarker digitsView = ViewBindings.findChildViewById(rootView, id);
      if (digitsView == null) {
        break missingId;
      }

      id = R.id.lengthView;
      CustomTextViewWithCheckMarker lengthView = ViewBindings.findChildViewById(rootView, id);
      if (lengthView == null) {
        break missingId;
      }

      id = R.id.lowerCaseView;
      CustomTextViewWithCheckMarker lowerCaseView = ViewBindings.findChildViewById(rootView, id);
      if (lowerCaseView == null) {
        break missingId;
      }

      id = R.id.minCharacters;
      TextView minCharacters = ViewBindings.findChildViewById(rootView, id);
      if (minCharacters == null) {
        break missingId;
      }

      id = R.id.newPasswordInputLayout;
      TextInputLayout newPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.newPswEditText;
      TextInputEditText newPswEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPswEditText == null) {
        break missingId;
      }

      id = R.id.specialCharacterView;
      CustomTextViewWithCheckMarker specialCharacterView = ViewBindings.findChildViewById(rootView, id);
      if (specialCharacterView == null) {
        break missingId;
      }

      id = R.id.update_password_btn;
      ProgressMaterialButton updatePasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordBtn == null) {
        break missingId;
      }

      id = R.id.update_password_title;
      TextView updatePasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordTitle == null) {
        break missingId;
      }

      id = R.id.upperCaseView;
      CustomTextViewWithCheckMarker upperCaseView = ViewBindings.findChildViewById(rootView, id);
      if (upperCaseView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the ConstraintLayout cast then throws
      // ClassCastException if the layout's root has another type.
      return new FragmentLoginUpdatePasswordBinding((ConstraintLayout) rootView, closeButton,
          confirmPasswordInputLayout, confirmPswEditText, digitsView, lengthView, lowerCaseView,
          minCharacters, newPasswordInputLayout, newPswEditText, specialCharacterView,
          updatePasswordBtn, updatePasswordTitle, upperCaseView);
    }
    // id holds the first missing view's id, and getResourceName turns it into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
