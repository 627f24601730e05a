/*
 * Links the header_call_log_transcription layout to a typed object whose root is a CardView and
 * which holds two ImageViews, a plain separator View and two TextViews. inflate builds the tree
 * unattached, adds it to the parent only on request, and passes it to bind. bind looks up the five
 * children in order, stops at the first missing one and throws a NullPointerException naming it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class HeaderCallLogTranscriptionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView expandCollapseIcon;

  @NonNull
  public final ImageView imageView2;

  /**
   * Typed only as View, so any view class under that id is accepted.
   */
  @NonNull
  public final View separator;

  /**
   * Same object as rootView: bind fills it from the root by cast, not by lookup.
   */
  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final TextView summaryContent;

  @NonNull
  public final TextView textView2;

  private HeaderCallLogTranscriptionBinding(@NonNull final CardView rootView,
      @NonNull final ImageView expandCollapseIcon, @NonNull final ImageView imageView2,
      @NonNull final View separator, @NonNull final CardView summaryCard,
      @NonNull final TextView summaryContent, @NonNull final TextView textView2) {
    this.rootView = rootView;
    this.expandCollapseIcon = expandCollapseIcon;
    this.imageView2 = imageView2;
    this.separator = separator;
    this.summaryCard = summaryCard;
    this.summaryContent = summaryContent;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * One-argument form: no parent, no attaching.
   */
  @NonNull
  public static HeaderCallLogTranscriptionBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderCallLogTranscriptionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params only; the addView below needs a non-null parent when
    // attachToParent is true.
    final View root = inflater.inflate(R.layout.header_call_log_transcription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderCallLogTranscriptionBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.expandCollapseIcon;
      final ImageView expandCollapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseIcon == null) {
        break missingId;
      }

      id = R.id.imageView2;
      final ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.separator;
      final View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Taking the root as summaryCard sets no id and cannot fail the lookup chain, though a root
      // that is not a CardView throws ClassCastException.
      final CardView summaryCard = (CardView) rootView;

      id = R.id.summaryContent;
      final TextView summaryContent = ViewBindings.findChildViewById(rootView, id);
      if (summaryContent == null) {
        break missingId;
      }

      id = R.id.textView2;
      final TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new HeaderCallLogTranscriptionBinding((CardView) rootView, expandCollapseIcon, imageView2,
          separator, summaryCard, summaryContent, textView2);
    }
    // Example: with summaryContent missing, id is R.id.summaryContent, because textView2 was never
    // looked up.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
