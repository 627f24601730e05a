/*
 * Binds the player layout, a ConstraintLayout root with eight controls. They are an app-defined
 * AudioImageButton, two timestamp TextViews, three ImageViews, a ProgressBar and a SeekBar. Both
 * inflate overloads inflate the layout and pass the root to bind. bind finds each control in field
 * order and constructs the binding only when all eight are present. The first missing id ends the
 * lookup with a NullPointerException naming it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.AudioImageButton;

public final class LayoutPlayerBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout; getRoot returns this same reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AudioImageButton audioButton;

  @NonNull
  public final TextView currentTimestamp;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView durationTimestamp;

  @NonNull
  public final ImageView exoPlaybackSpeed;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar playerProgressBar;

  @NonNull
  public final SeekBar seekBar;

  private LayoutPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioImageButton audioButton, @NonNull TextView currentTimestamp,
      @NonNull ImageView deleteButton, @NonNull TextView durationTimestamp,
      @NonNull ImageView exoPlaybackSpeed, @NonNull ImageView playButton,
      @NonNull ProgressBar playerProgressBar, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.currentTimestamp = currentTimestamp;
    this.deleteButton = deleteButton;
    this.durationTimestamp = durationTimestamp;
    this.exoPlaybackSpeed = exoPlaybackSpeed;
    this.playButton = playButton;
    this.playerProgressBar = playerProgressBar;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so root-level layout params are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false in the inflater call; the addView below follows the caller's flag and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow field order and each one records its id first, so if delete_button and
    // seek_bar were both absent the message would name delete_button.
    missingId: {
      id = R.id.audio_button;
      // The lookup is generic, so the assignment casts the found view; a view with this id that is
      // not an AudioImageButton throws ClassCastException here instead of breaking out.
      AudioImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.current_timestamp;
      TextView currentTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (currentTimestamp == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.duration_timestamp;
      TextView durationTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (durationTimestamp == null) {
        break missingId;
      }

      id = R.id.exo_playback_speed;
      ImageView exoPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (exoPlaybackSpeed == null) {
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

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException after all
      // eight lookups.
      return new LayoutPlayerBinding((ConstraintLayout) rootView, audioButton, currentTimestamp,
          deleteButton, durationTimestamp, exoPlaybackSpeed, playButton, playerProgressBar, seekBar);
    }
    // Reached only via break. An example message ends in a name like com.dortevik.mobile:id/seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
