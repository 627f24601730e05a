/*
 * Binds fragment_dialog_messaging_limit_info, a ConstraintLayout root with eleven child views: six
 * TextViews, an ImageView, a MaterialButton, a MaterialCardView, a LinearProgressIndicator and a
 * constraint Barrier. The two inflate overloads create a detached tree from that resource,
 * optionally add it to a parent and hand the tree to bind. bind looks up each id in declared order
 * and stops at the first null. Only a full set reaches the private constructor, so every public
 * field on a returned object is non-null. No state is kept besides these final references.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dortevik.mobile.R;

public final class FragmentDialogMessagingLimitInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final MaterialButton gotItButton;

  @NonNull
  public final TextView limitExplanation;

  @NonNull
  public final MaterialCardView limitInfoCard;

  @NonNull
  public final LinearProgressIndicator limitProgressIndicator;

  @NonNull
  public final TextView limitTitle;

  @NonNull
  public final TextView messagingLimitDescription;

  @NonNull
  public final TextView remainValue;

  /**
   * A ConstraintLayout helper rather than a visible widget, yet it is required just like the
   * others, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final TextView usageExplanation;

  @NonNull
  public final TextView usageLabel;

  /**
   * Private; its eleven child arguments come only from bind's checked lookups.
   */
  private FragmentDialogMessagingLimitInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull MaterialButton gotItButton,
      @NonNull TextView limitExplanation, @NonNull MaterialCardView limitInfoCard,
      @NonNull LinearProgressIndicator limitProgressIndicator, @NonNull TextView limitTitle,
      @NonNull TextView messagingLimitDescription, @NonNull TextView remainValue,
      @NonNull Barrier topBarrier, @NonNull TextView usageExplanation,
      @NonNull TextView usageLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.gotItButton = gotItButton;
    this.limitExplanation = limitExplanation;
    this.limitInfoCard = limitInfoCard;
    this.limitProgressIndicator = limitProgressIndicator;
    this.limitTitle = limitTitle;
    this.messagingLimitDescription = messagingLimitDescription;
    this.remainValue = remainValue;
    this.topBarrier = topBarrier;
    this.usageExplanation = usageExplanation;
    this.usageLabel = usageLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogMessagingLimitInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is not attached and has no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogMessagingLimitInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; addView below does it, so bind gets the layout root
    // itself. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_dialog_messaging_limit_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogMessagingLimitInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that a break leaves the failing id in place. For
    // example, if close_button is present but got_it_button is not, the error names got_it_button
    // and the nine views after it are never searched.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.got_it_button;
      MaterialButton gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.limit_explanation;
      TextView limitExplanation = ViewBindings.findChildViewById(rootView, id);
      if (limitExplanation == null) {
        break missingId;
      }

      id = R.id.limit_info_card;
      MaterialCardView limitInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (limitInfoCard == null) {
        break missingId;
      }

      id = R.id.limit_progress_indicator;
      LinearProgressIndicator limitProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (limitProgressIndicator == null) {
        break missingId;
      }

      id = R.id.limit_title;
      TextView limitTitle = ViewBindings.findChildViewById(rootView, id);
      if (limitTitle == null) {
        break missingId;
      }

      id = R.id.messaging_limit_description;
      TextView messagingLimitDescription = ViewBindings.findChildViewById(rootView, id);
      if (messagingLimitDescription == null) {
        break missingId;
      }

      id = R.id.remain_value;
      TextView remainValue = ViewBindings.findChildViewById(rootView, id);
      if (remainValue == null) {
        break missingId;
      }

      // Resolved in the same way as the visible views; if the layout drops top_barrier, bind fails
      // here with that id even when every view before it was found.
      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.usage_explanation;
      TextView usageExplanation = ViewBindings.findChildViewById(rootView, id);
      if (usageExplanation == null) {
        break missingId;
      }

      id = R.id.usage_label;
      TextView usageLabel = ViewBindings.findChildViewById(rootView, id);
      if (usageLabel == null) {
        break missingId;
      }

      // The root cast runs only after all eleven lookups have succeeded; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new FragmentDialogMessagingLimitInfoBinding((ConstraintLayout) rootView, closeButton,
          gotItButton, limitExplanation, limitInfoCard, limitProgressIndicator, limitTitle,
          messagingLimitDescription, remainValue, topBarrier, usageExplanation, usageLabel);
    }
    // Runs only after a break, with id still holding the last id tried, and getResourceName turns
    // it into the name shown in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
