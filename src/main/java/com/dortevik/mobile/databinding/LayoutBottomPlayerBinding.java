/*
 * Binds the bottom player layout: a LinearLayout root with close and play buttons, a playback
 * speed control, name and timestamp text, two progress views and a shadow view. Either inflate
 * method hands the root to bind. bind requires all eight children and builds the binding only once
 * every lookup has succeeded. Otherwise it throws a NullPointerException whose message holds the
 * resource name of the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dortevik.mobile.R;

public final class LayoutBottomPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView currentTimestamp;

  @NonNull
  public final ImageView exoPlaybackSpeed;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView playButton;

  /**
   * There are two distinct progress views: this one is a plain ProgressBar under
   * player_progress_bar, and progressBar below is a LinearProgressIndicator under progress_bar.
   */
  @NonNull
  public final ProgressBar playerProgressBar;

  @NonNull
  public final LinearProgressIndicator progressBar;

  /**
   * Typed as a plain View, so any view type under shadow is accepted without a cast failure.
   */
  @NonNull
  public final View shadow;

  private LayoutBottomPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView currentTimestamp, @NonNull ImageView exoPlaybackSpeed,
      @NonNull TextView name, @NonNull ImageView playButton, @NonNull ProgressBar playerProgressBar,
      @NonNull LinearProgressIndicator progressBar, @NonNull View shadow) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.currentTimestamp = currentTimestamp;
    this.exoPlaybackSpeed = exoPlaybackSpeed;
    this.name = name;
    this.playButton = playButton;
    this.playerProgressBar = playerProgressBar;
    this.progressBar = progressBar;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. The explicit addView below is the only attach step, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomPlayerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The eight lookups run in field order, from close_button through shadow. id holds the one
    // being searched, so the first null returned decides the message.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.current_timestamp;
      TextView currentTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (currentTimestamp == null) {
        break missingId;
      }

      // A view of another type under exo_playback_speed fails the ImageView assignment with
      // ClassCastException, not the missing-view error.
      id = R.id.exo_playback_speed;
      ImageView exoPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (exoPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.player_progress_bar;
      ProgressBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight children are found.
      return new LayoutBottomPlayerBinding((LinearLayout) rootView, closeButton, currentTimestamp,
          exoPlaybackSpeed, name, playButton, playerProgressBar, progressBar, shadow);
    }
    // This is reached only by a break. For example, a missing play_button leaves id on play_button
    // even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
