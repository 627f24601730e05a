/*
 * Gives typed access to the banner card's description, icon, close button, learn-more link and
 * progress indicator, with a MaterialCardView as the root. Every path to an instance goes through
 * bind. bind looks up the five children in turn and builds the binding only when all are found;
 * otherwise it throws a NullPointerException carrying the resource name of the first absent id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dortevik.mobile.R;

public final class LayoutBannerViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView bannerDescription;

  @NonNull
  public final ImageView bannerIcon;

  /**
   * The field is typed as AppCompatImageView. If the view under close_button is a plain ImageView,
   * the assignment in bind fails with ClassCastException, not the missing-view error.
   */
  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final TextView learnMoreLink;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  private LayoutBannerViewBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView bannerDescription, @NonNull ImageView bannerIcon,
      @NonNull AppCompatImageView closeButton, @NonNull TextView learnMoreLink,
      @NonNull LinearProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.bannerDescription = bannerDescription;
    this.bannerIcon = bannerIcon;
    this.closeButton = closeButton;
    this.learnMoreLink = learnMoreLink;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params from, so the root's
    // layout attributes are dropped and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off in the inflater call and done by addView afterwards, so the view
    // joins the parent only after it is fully inflated. A null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.layout_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // id is updated before every search. If both learn_more_link and progress_indicator are
    // missing, the break happens at learn_more_link, and only that name reaches the message.
    missingId: {
      id = R.id.banner_description;
      TextView bannerDescription = ViewBindings.findChildViewById(rootView, id);
      if (bannerDescription == null) {
        break missingId;
      }

      id = R.id.banner_icon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.learn_more_link;
      TextView learnMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreLink == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after all five children are found, so a root of
      // the wrong type shows up after the lookups and not before them.
      return new LayoutBannerViewBinding((MaterialCardView) rootView, bannerDescription, bannerIcon,
          closeButton, learnMoreLink, progressIndicator);
    }
    // This line is reached only through a break, so id always holds the id of a lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
