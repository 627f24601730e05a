/*
 * Binds the fragment_verification_send_code layout: a ConstraintLayout root holding an explanation
 * TextView, a ProgressMaterialButton and an ImageView. Both inflate overloads build the view tree
 * and hand it to bind. bind resolves the three children by id and then builds the object, or
 * throws NullPointerException naming the first id it did not find.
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

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;

public final class FragmentVerificationSendCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final ProgressMaterialButton sendCodeBtn;

  @NonNull
  public final ImageView verifyImage;

  /**
   * Private, so bind is the only way to obtain an instance, and it passes only views it has found.
   */
  private FragmentVerificationSendCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView explanationText, @NonNull ProgressMaterialButton sendCodeBtn,
      @NonNull ImageView verifyImage) {
    this.rootView = rootView;
    this.explanationText = explanationText;
    this.sendCodeBtn = sendCodeBtn;
    this.verifyImage = verifyImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerificationSendCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root receives no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationSendCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; attaching is done separately and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_verification_send_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerificationSendCodeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in the order explanation_text, send_code_btn, verify_image, and the first one to
    // fail decides the reported id.
    missingId: {
      id = R.id.explanation_text;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.send_code_btn;
      ProgressMaterialButton sendCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeBtn == null) {
        break missingId;
      }

      id = R.id.verify_image;
      ImageView verifyImage = ViewBindings.findChildViewById(rootView, id);
      if (verifyImage == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new FragmentVerificationSendCodeBinding((ConstraintLayout) rootView, explanationText,
          sendCodeBtn, verifyImage);
    }
    // Example: with verify_image absent, id holds R.id.verify_image and the message ends with
    // <package>:id/verify_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
