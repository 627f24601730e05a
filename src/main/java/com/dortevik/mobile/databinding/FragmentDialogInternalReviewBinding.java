/*
 * Binds fragment_dialog_internal_review, a ConstraintLayout root with a TextView, two
 * MaterialButtons and a RatingBar. inflate builds the tree and delegates to bind, which resolves
 * the four ids in order. bind throws a NullPointerException naming the first absent id, so every
 * field on a returned object is non-null.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentDialogInternalReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView internalReviewTitle;

  @NonNull
  public final MaterialButton optionNotNow;

  @NonNull
  public final MaterialButton optionSubmit;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * Private so that only bind, after its null checks, creates instances.
   */
  private FragmentDialogInternalReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView internalReviewTitle, @NonNull MaterialButton optionNotNow,
      @NonNull MaterialButton optionSubmit, @NonNull RatingBar ratingBar) {
    this.rootView = rootView;
    this.internalReviewTitle = internalReviewTitle;
    this.optionNotNow = optionNotNow;
    this.optionSubmit = optionSubmit;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogInternalReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree, because the parent is null and no attach is requested.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogInternalReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off, then added to parent only on request, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_internal_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogInternalReviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If both option_submit and rating_bar are missing, only option_submit is reported: the break
    // happens at the first null, and rating_bar is never looked up.
    missingId: {
      id = R.id.internal_review_title;
      TextView internalReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (internalReviewTitle == null) {
        break missingId;
      }

      id = R.id.option_not_now;
      MaterialButton optionNotNow = ViewBindings.findChildViewById(rootView, id);
      if (optionNotNow == null) {
        break missingId;
      }

      id = R.id.option_submit;
      MaterialButton optionSubmit = ViewBindings.findChildViewById(rootView, id);
      if (optionSubmit == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown after the children have been found.
      return new FragmentDialogInternalReviewBinding((ConstraintLayout) rootView,
          internalReviewTitle, optionNotNow, optionSubmit, ratingBar);
    }
    // getResourceName turns the id left by the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
