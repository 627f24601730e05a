/*
 * Gives typed access to the transcription player layout. inflate builds the view tree, and bind
 * resolves ten children by ID, returning a holder of final references or throwing a
 * NullPointerException that names the first ID not found. The root is not exposed as a public
 * field; callers reach it only through getRoot.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentCallLogTranscriptionsPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView expandCollapseIcon;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Typed as plain View, so any widget class placed under this ID satisfies bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final TextView summaryContent;

  @NonNull
  public final LinearLayout summaryHeader;

  private FragmentCallLogTranscriptionsPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView expandCollapseIcon, @NonNull LinearLayout noContent,
      @NonNull ImageView noContentIv, @NonNull TextView noContentTv, @NonNull ProgressBar progress,
      @NonNull RecyclerView recycler, @NonNull View separator, @NonNull CardView summaryCard,
      @NonNull TextView summaryContent, @NonNull LinearLayout summaryHeader) {
    this.rootView = rootView;
    this.expandCollapseIcon = expandCollapseIcon;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.progress = progress;
    this.recycler = recycler;
    this.separator = separator;
    this.summaryCard = summaryCard;
    this.summaryContent = summaryContent;
    this.summaryHeader = summaryHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallLogTranscriptionsPlayerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallLogTranscriptionsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflating so that bind receives the layout's root, not the parent
    // an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_call_log_transcriptions_player, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallLogTranscriptionsPlayerBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its ID for the error below.
    int id;
    // Lookup order follows the fields. For example, with summary_card missing, bind has already
    // found the first seven views, expandCollapseIcon through separator, skips summaryContent and
    // summaryHeader, and reports summary_card.
    missingId: {
      id = R.id.expandCollapseIcon;
      ImageView expandCollapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseIcon == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.no_content_iv;
      ImageView noContentIv = ViewBindings.findChildViewById(rootView, id);
      if (noContentIv == null) {
        break missingId;
      }

      id = R.id.no_content_tv;
      TextView noContentTv = ViewBindings.findChildViewById(rootView, id);
      if (noContentTv == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.summary_card;
      CardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.summaryContent;
      TextView summaryContent = ViewBindings.findChildViewById(rootView, id);
      if (summaryContent == null) {
        break missingId;
      }

      id = R.id.summaryHeader;
      LinearLayout summaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (summaryHeader == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new FragmentCallLogTranscriptionsPlayerBinding((ConstraintLayout) rootView,
          expandCollapseIcon, noContent, noContentIv, noContentTv, progress, recycler, separator,
          summaryCard, summaryContent, summaryHeader);
    }
    // For a missing summary card, the message ends in id/summary_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
