/*
 * Binds the fragment_verification_check_code layout: a RelativeLayout root with a DialpadViewV2, a
 * SixDigits view, several text views, a scroll view, a resend button with its anchor and
 * container, and an included connection warning layout. inflate turns the layout resource into a
 * view tree and passes its root to bind, which can also be called on a tree inflated elsewhere.
 * bind checks eleven ids one after another and only then constructs the object. A caller either
 * receives a binding whose fields are all non-null, or a NullPointerException naming the first
 * missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.ui.views.DialpadViewV2;
import com.dortevik.mobile.ui.views.SixDigits;

public final class FragmentVerificationCheckCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DialpadViewV2 codeVerificationDialpadView;

  /**
   * A nested binding, so the warning layout's own views are reached through this object.
   */
  @NonNull
  public final LayoutConnectionWarningBinding connectionLayout;

  @NonNull
  public final LinearLayout keypadArea;

  @NonNull
  public final ProgressMaterialButton resendCodeButton;

  /**
   * Kept as a plain View, so no narrowing cast is applied and a view of any type with this id is
   * accepted.
   */
  @NonNull
  public final View resendCodeButtonAnchor;

  @NonNull
  public final RelativeLayout resendCodeContainer;

  @NonNull
  public final TextView resendCodeExplanationText;

  @NonNull
  public final SixDigits sixDigitsIndicator;

  @NonNull
  public final TextView verificationExplanation;

  @NonNull
  public final ScrollView verificationScrollView;

  @NonNull
  public final TextView viewCodeError;

  /**
   * Only bind calls this constructor, and only after every lookup has returned non-null.
   */
  private FragmentVerificationCheckCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull DialpadViewV2 codeVerificationDialpadView,
      @NonNull LayoutConnectionWarningBinding connectionLayout, @NonNull LinearLayout keypadArea,
      @NonNull ProgressMaterialButton resendCodeButton, @NonNull View resendCodeButtonAnchor,
      @NonNull RelativeLayout resendCodeContainer,
      @NonNull TextView resendCodeExplanationText, @NonNull SixDigits sixDigitsIndicator,
      @NonNull TextView verificationExplanation, @NonNull ScrollView verificationScrollView,
      @NonNull TextView viewCodeError) {
    this.rootView = rootView;
    this.codeVerificationDialpadView = codeVerificationDialpadView;
    this.connectionLayout = connectionLayout;
    this.keypadArea = keypadArea;
    this.resendCodeButton = resendCodeButton;
    this.resendCodeButtonAnchor = resendCodeButtonAnchor;
    this.resendCodeContainer = resendCodeContainer;
    this.resendCodeExplanationText = resendCodeExplanationText;
    this.sixDigitsIndicator = sixDigitsIndicator;
    this.verificationExplanation = verificationExplanation;
    this.verificationScrollView = verificationScrollView;
    this.viewCodeError = viewCodeError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerificationCheckCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is detached, and its root has no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationCheckCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the parent is used only for layout parameters; attachToParent
    // true with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.fragment_verification_check_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerificationCheckCodeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // The order of lookups decides which id is reported when more than one view is missing; the
    // dial pad id is checked first and view_code_error last.
    missingId: {
      id = R.id.code_verification_dialpad_view;
      DialpadViewV2 codeVerificationDialpadView = ViewBindings.findChildViewById(rootView, id);
      if (codeVerificationDialpadView == null) {
        break missingId;
      }

      id = R.id.connection_layout;
      // Found as a plain View because the included layout is wrapped by its own binding class
      // rather than stored directly.
      View connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }
      LayoutConnectionWarningBinding binding_connectionLayout = LayoutConnectionWarningBinding.bind(connectionLayout);

      id = R.id.keypad_area;
      LinearLayout keypadArea = ViewBindings.findChildViewById(rootView, id);
      if (keypadArea == null) {
        break missingId;
      }

      id = R.id.resend_code_button;
      ProgressMaterialButton resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.resend_code_button_anchor;
      // Every field is required, including this plain View; a null result here aborts the whole
      // bind, just as for the typed views.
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

      id = R.id.six_digits_indicator;
      // The generic lookup casts to the declared type at this assignment, so a view of another
      // class under this id throws ClassCastException instead of the missing-view exception.
      SixDigits sixDigitsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sixDigitsIndicator == null) {
        break missingId;
      }

      id = R.id.verification_explanation;
      TextView verificationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (verificationExplanation == null) {
        break missingId;
      }

      id = R.id.verification_scroll_view;
      ScrollView verificationScrollView = ViewBindings.findChildViewById(rootView, id);
      if (verificationScrollView == null) {
        break missingId;
      }

      id = R.id.view_code_error;
      TextView viewCodeError = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeError == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; the root's own id is never
      // looked up.
      return new FragmentVerificationCheckCodeBinding((RelativeLayout) rootView,
          codeVerificationDialpadView, binding_connectionLayout, keypadArea, resendCodeButton,
          resendCodeButtonAnchor, resendCodeContainer, resendCodeExplanationText,
          sixDigitsIndicator, verificationExplanation, verificationScrollView, viewCodeError);
    }
    // Example: if resend_code_container is absent, id holds R.id.resend_code_container and the
    // message ends with <package>:id/resend_code_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
