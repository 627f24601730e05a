/*
 * Wraps the feedback dialog layout in typed fields: both inflate overloads build the view tree
 * from R.layout.dialog_feedback and pass it to bind, which finds the title and the three buttons
 * by ID and keeps them with the RelativeLayout root. Every path ends in bind, so a layout missing
 * any of the four IDs fails when the binding is created, not later when a field is used.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class DialogFeedbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dontAsk;

  @NonNull
  public final TextView feedbackTitle;

  @NonNull
  public final Button notNow;

  @NonNull
  public final Button writeReview;

  private DialogFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull Button dontAsk,
      @NonNull TextView feedbackTitle, @NonNull Button notNow, @NonNull Button writeReview) {
    this.rootView = rootView;
    this.dontAsk = dontAsk;
    this.feedbackTitle = feedbackTitle;
    this.notNow = notNow;
    this.writeReview = writeReview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflated root no layout parameters from a container, and the false
    // flag means no parent is ever touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed here is always false, so inflate returns the new root itself rather than the
    // parent, while a non-null parent still supplies layout parameters; attaching is done by hand
    // below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view's ID; only
    // that one is reported, even when several are absent.
    missingId: {
      id = R.id.dont_ask;
      Button dontAsk = rootView.findViewById(id);
      if (dontAsk == null) {
        break missingId;
      }

      id = R.id.feedback_title;
      TextView feedbackTitle = rootView.findViewById(id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = R.id.not_now;
      Button notNow = rootView.findViewById(id);
      if (notNow == null) {
        break missingId;
      }

      id = R.id.write_review;
      Button writeReview = rootView.findViewById(id);
      if (writeReview == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here instead of the NullPointerException below.
      return new DialogFeedbackBinding((RelativeLayout) rootView, dontAsk, feedbackTitle, notNow,
          writeReview);
    }
    // Reached only through a break; the numeric ID is turned into its resource name so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
