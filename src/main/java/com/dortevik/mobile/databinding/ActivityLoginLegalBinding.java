/*
 * Binds the legal-terms screen shown during login: a ConstraintLayout root with an accept button,
 * an image, a text view and a toolbar. inflate inflates the detached root and passes it to bind,
 * which looks up the four children in order. The first missing one triggers a NullPointerException
 * naming its ID, so a returned binding always has every field set.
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
import com.dortevik.mobile.ui.theme.ColoredMaterialToolbar;

/**
 * Creation goes only through inflate or bind, because the constructor is private.
 */
public final class ActivityLoginLegalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's own ProgressMaterialButton, so the lookup cast succeeds only if the layout
   * declares that class for this ID.
   */
  @NonNull
  public final ProgressMaterialButton acceptButton;

  @NonNull
  public final ImageView legalDocumentImageView;

  @NonNull
  public final TextView legalText;

  /**
   * The toolbar is a ColoredMaterialToolbar placed directly in this layout, not an included
   * layout, so it is held as a view rather than a nested binding.
   */
  @NonNull
  public final ColoredMaterialToolbar termsToolbar;

  private ActivityLoginLegalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressMaterialButton acceptButton, @NonNull ImageView legalDocumentImageView,
      @NonNull TextView legalText, @NonNull ColoredMaterialToolbar termsToolbar) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.legalDocumentImageView = legalDocumentImageView;
    this.legalText = legalText;
    this.termsToolbar = termsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a ConstraintLayout root containing all four IDs; any view whose class does not match
   * its field type fails the implicit cast.
   */
  @NonNull
  public static ActivityLoginLegalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each search so that a break leaves it naming the view not found; if
      // accept_button is absent, the message reports that ID.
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

      id = R.id.terms_toolbar;
      ColoredMaterialToolbar termsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (termsToolbar == null) {
        break missingId;
      }

      // Runs only when all four views were found; the root cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityLoginLegalBinding((ConstraintLayout) rootView, acceptButton,
          legalDocumentImageView, legalText, termsToolbar);
    }
    // Resources.getResourceName turns the failing ID into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
