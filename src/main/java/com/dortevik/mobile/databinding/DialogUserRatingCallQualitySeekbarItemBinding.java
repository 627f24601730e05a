/*
 * Binds one row of the call-quality rating list: a title, a SeekBar and a progress TextView inside
 * a RelativeLayout root from R.layout.dialog_user_rating_call_quality_seekbar_item. Each call to
 * inflate creates a separate row tree and a separate binding, so several rows can exist at once
 * without sharing views. bind checks all three IDs before the constructor runs and throws naming
 * the first one it cannot find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class DialogUserRatingCallQualitySeekbarItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView userRatingItemProgress;

  @NonNull
  public final SeekBar userRatingItemSeekBar;

  @NonNull
  public final TextView userRatingItemTitle;

  private DialogUserRatingCallQualitySeekbarItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView userRatingItemProgress, @NonNull SeekBar userRatingItemSeekBar,
      @NonNull TextView userRatingItemTitle) {
    this.rootView = rootView;
    this.userRatingItemProgress = userRatingItemProgress;
    this.userRatingItemSeekBar = userRatingItemSeekBar;
    this.userRatingItemTitle = userRatingItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserRatingCallQualitySeekbarItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching: the row keeps its own layout parameters until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserRatingCallQualitySeekbarItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself, so the returned view is the row root; if
    // attachToParent is true the row is added to parent by hand, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_user_rating_call_quality_seekbar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserRatingCallQualitySeekbarItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any of the three lookups jump straight past the constructor to the
    // error path, with id still set to the ID that failed.
    missingId: {
      id = R.id.user_rating_item_progress;
      TextView userRatingItemProgress = rootView.findViewById(id);
      if (userRatingItemProgress == null) {
        break missingId;
      }

      id = R.id.user_rating_item_seek_bar;
      // The SeekBar type is inferred for findViewById, so a view with this ID of another class
      // throws ClassCastException here.
      SeekBar userRatingItemSeekBar = rootView.findViewById(id);
      if (userRatingItemSeekBar == null) {
        break missingId;
      }

      id = R.id.user_rating_item_title;
      TextView userRatingItemTitle = rootView.findViewById(id);
      if (userRatingItemTitle == null) {
        break missingId;
      }

      // Reached only when all three views exist; the cast assumes the row's root is a
      // RelativeLayout.
      return new DialogUserRatingCallQualitySeekbarItemBinding((RelativeLayout) rootView,
          userRatingItemProgress, userRatingItemSeekBar, userRatingItemTitle);
    }
    // Turns the failed numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
