/*
 * Binds the verification code screen, a RelativeLayout root holding a custom dialpad, a six-digit
 * indicator, resend buttons, explanation and error texts, a progress bar, a scroll view and two
 * included layouts. bind looks up fourteen ids in field order. It passes each include,
 * connection_layout and verification_toolbar, to LayoutConnectionWarningBinding.bind or
 * ToolbarBinding.bind as soon as it is found. The private constructor runs only when all fourteen
 * lookups succeed, so every public field of a returned instance is non-null. The first id that is
 * absent ends binding with a NullPointerException naming it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.DialpadViewV2;
import com.dortevik.mobile.ui.views.SixDigits;

public final class ActivityVerificationCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Its class must match the view the layout declares under this id, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final DialpadViewV2 codeVerificationDialpadView;

  /**
   * Binding of the included connection warning layout, built by
   * LayoutConnectionWarningBinding.bind from the view found under connection_layout.
   */
  @NonNull
  public final LayoutConnectionWarningBinding connectionLayout;

  @NonNull
  public final LinearLayout keypadArea;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton resendCodeButton;

  /**
   * Typed as a plain View, so any view class under resend_code_button_anchor is accepted as found.
   */
  @NonNull
  public final View resendCodeButtonAnchor;

  @NonNull
  public final RelativeLayout resendCodeContainer;

  @NonNull
  public final TextView resendCodeExplanationText;

  @NonNull
  public final MaterialButton resendVerifyByPhoneButton;

  @NonNull
  public final SixDigits sixDigitsIndicator;

  @NonNull
  public final TextView verificationExplaination;

  @NonNull
  public final ScrollView verificationScrollView;

  /**
   * Second included layout, wrapped by ToolbarBinding.bind from the view found under
   * verification_toolbar.
   */
  @NonNull
  public final ToolbarBinding verificationToolbar;

  @NonNull
  public final TextView viewCodeError;

  /**
   * Parameter order must match the call at the end of bind. Neighbours share types (three
   * TextViews, two MaterialButtons, two RelativeLayouts), so swapped arguments would compile yet
   * put views in the wrong fields.
   */
  private ActivityVerificationCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull DialpadViewV2 codeVerificationDialpadView,
      @NonNull LayoutConnectionWarningBinding connectionLayout, @NonNull LinearLayout keypadArea,
      @NonNull ProgressBar progressBar, @NonNull MaterialButton resendCodeButton,
      @NonNull View resendCodeButtonAnchor, @NonNull RelativeLayout resendCodeContainer,
      @NonNull TextView resendCodeExplanationText, @NonNull MaterialButton resendVerifyByPhoneButton,
      @NonNull SixDigits sixDigitsIndicator, @NonNull TextView verificationExplaination,
      @NonNull ScrollView verificationScrollView, @NonNull ToolbarBinding verificationToolbar,
      @NonNull TextView viewCodeError) {
    this.rootView = rootView;
    this.codeVerificationDialpadView = codeVerificationDialpadView;
    this.connectionLayout = connectionLayout;
    this.keypadArea = keypadArea;
    this.progressBar = progressBar;
    this.resendCodeButton = resendCodeButton;
    this.resendCodeButtonAnchor = resendCodeButtonAnchor;
    this.resendCodeContainer = resendCodeContainer;
    this.resendCodeExplanationText = resendCodeExplanationText;
    this.resendVerifyByPhoneButton = resendVerifyByPhoneButton;
    this.sixDigitsIndicator = sixDigitsIndicator;
    this.verificationExplaination = verificationExplaination;
    this.verificationScrollView = verificationScrollView;
    this.verificationToolbar = verificationToolbar;
    this.viewCodeError = viewCodeError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved, because LayoutInflater has no
    // container for them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root rather than parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks each lookup in order, so the message names the first failure. Example: with
    // everything through six_digits_indicator found but verification_explaination missing, ten
    // lookups succeed and the eleventh breaks out. The message names verification_explaination,
    // and verification_scroll_view, verification_toolbar and view_code_error are never checked.
    missingId: {
      id = R.id.code_verification_dialpad_view;
      DialpadViewV2 codeVerificationDialpadView = ViewBindings.findChildViewById(rootView, id);
      if (codeVerificationDialpadView == null) {
        break missingId;
      }

      id = R.id.connection_layout;
      View connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }
      // The nested binding is built here, before keypad_area is looked up, so its own checks run
      // ahead of the remaining ids.
      LayoutConnectionWarningBinding binding_connectionLayout = LayoutConnectionWarningBinding.bind(connectionLayout);

      id = R.id.keypad_area;
      LinearLayout keypadArea = ViewBindings.findChildViewById(rootView, id);
      if (keypadArea == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resend_code_button;
      // Both MaterialButton lookups cast to the same class, so a button under the other button's
      // id would be accepted without error.
      MaterialButton resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.resend_code_button_anchor;
      View resendCodeButtonAnchor = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButtonAnchor == null) {
        break missingId;
      }

      id = R.id.resend_code_container;
      RelativeLayout resendCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeContainer == null) {
        break missingId;
      }

      id = R.id.resend_code_explanation_text;
      TextView resendCodeExplanationText = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeExplanationText == null) {
        break missingId;
      }

      id = R.id.resend_verify_by_phone_button;
      MaterialButton resendVerifyByPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (resendVerifyByPhoneButton == null) {
        break missingId;
      }

      id = R.id.six_digits_indicator;
      // SixDigits is a custom view class. A different view under six_digits_indicator fails with
      // ClassCastException here, not with the missing-view message.
      SixDigits sixDigitsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sixDigitsIndicator == null) {
        break missingId;
      }

      id = R.id.verification_explaination;
      TextView verificationExplaination = ViewBindings.findChildViewById(rootView, id);
      if (verificationExplaination == null) {
        break missingId;
      }

      id = R.id.verification_scroll_view;
      ScrollView verificationScrollView = ViewBindings.findChildViewById(rootView, id);
      if (verificationScrollView == null) {
        break missingId;
      }

      id = R.id.verification_toolbar;
      View verificationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (verificationToolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs before view_code_error is looked up.
      ToolbarBinding binding_verificationToolbar = ToolbarBinding.bind(verificationToolbar);

      id = R.id.view_code_error;
      TextView viewCodeError = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeError == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even though all fourteen
      // children were found.
      return new ActivityVerificationCodeBinding((RelativeLayout) rootView,
          codeVerificationDialpadView, binding_connectionLayout, keypadArea, progressBar,
          resendCodeButton, resendCodeButtonAnchor, resendCodeContainer, resendCodeExplanationText,
          resendVerifyByPhoneButton, sixDigitsIndicator, verificationExplaination,
          verificationScrollView, binding_verificationToolbar, viewCodeError);
    }
    // getResourceName gives the package:id/name form of the failing id. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
