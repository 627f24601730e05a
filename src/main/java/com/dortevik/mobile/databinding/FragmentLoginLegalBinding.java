/*
 * Holds typed references into fragment_login_legal: a ConstraintLayout root with a
 * ProgressMaterialButton, an ImageView and a TextView. Both inflate overloads end in bind, which
 * resolves the three children in order and throws NullPointerException naming the first id with no
 * matching child.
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

public final class FragmentLoginLegalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressMaterialButton acceptButton;

  @NonNull
  public final ImageView legalDocumentImageView;

  @NonNull
  public final TextView legalText;

  private FragmentLoginLegalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressMaterialButton acceptButton,
      @NonNull ImageView legalDocumentImageView, @NonNull TextView legalText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.legalDocumentImageView = legalDocumentImageView;
    this.legalText = legalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginLegalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams for the parent type while
    // still returning the layout's own root for bind.
    View root = inflater.inflate(R.layout.fragment_login_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginLegalBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups; a null result from any of them jumps past the return to the error lines, with
    // id set to that view.
    missingId: {
      id = R.id.accept_button;
      ProgressMaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.legal_document_image_view;
      ImageView legalDocumentImageView = ViewBindings.findChildViewById(rootView, id);
      if (legalDocumentImageView == null) {
        break missingId;
      }

      id = R.id.legal_text;
      TextView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, matching getRoot's return
      // type.
      return new FragmentLoginLegalBinding((ConstraintLayout) rootView, acceptButton,
          legalDocumentImageView, legalText);
    }
    // Only the first missing view is named, even when later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
