/*
 * Binds the ratings dialog layout: a LinearLayout root with a title and three option text views.
 * inflate creates the tree and passes its root to bind. bind resolves the title and the three
 * options in order and throws on the first absent id, so a returned binding never has a null
 * field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentDialogRatingsV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four view fields are final and set once in the private constructor; the binding keeps no
   * other state.
   */
  @NonNull
  public final TextView internalReviewTitle;

  @NonNull
  public final TextView optionNotNow;

  @NonNull
  public final TextView optionRateFiveStars;

  @NonNull
  public final TextView optionReportIssues;

  private FragmentDialogRatingsV2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView internalReviewTitle, @NonNull TextView optionNotNow,
      @NonNull TextView optionRateFiveStars, @NonNull TextView optionReportIssues) {
    this.rootView = rootView;
    this.internalReviewTitle = internalReviewTitle;
    this.optionNotNow = optionNotNow;
    this.optionRateFiveStars = optionRateFiveStars;
    this.optionReportIssues = optionReportIssues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRatingsV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root is detached and has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRatingsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_ratings_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRatingsV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in this order: title, not now, rate five stars, report issues. The first null
      // stops the rest, and id records which one it was.
      id = R.id.internal_review_title;
      TextView internalReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (internalReviewTitle == null) {
        break missingId;
      }

      id = R.id.option_not_now;
      TextView optionNotNow = ViewBindings.findChildViewById(rootView, id);
      if (optionNotNow == null) {
        break missingId;
      }

      id = R.id.option_rate_five_stars;
      TextView optionRateFiveStars = ViewBindings.findChildViewById(rootView, id);
      if (optionRateFiveStars == null) {
        break missingId;
      }

      id = R.id.option_report_issues;
      TextView optionReportIssues = ViewBindings.findChildViewById(rootView, id);
      if (optionReportIssues == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type fails here even when
      // all children exist.
      return new FragmentDialogRatingsV2Binding((LinearLayout) rootView, internalReviewTitle,
          optionNotNow, optionRateFiveStars, optionReportIssues);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
