/*
 * Holds typed references to the views of the greetings player layout, so callers can reach them
 * without their own lookups. Callers get an instance from an inflate method, which inflates the
 * layout and passes its root to bind, or call bind directly on a view already inflated from that
 * layout. bind resolves each required child by ID and builds the immutable instance, or throws if
 * any child is absent. getRoot then returns the ConstraintLayout root for adding to a parent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class LayoutGreetingsPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AudioImageButton audioButton;

  @NonNull
  public final FrameLayout controlLayout;

  @NonNull
  public final TextView currentTimestamp;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView durationTimestamp;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar playerProgressBar;

  @NonNull
  public final SeekBar seekBar;

  private LayoutGreetingsPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioImageButton audioButton, @NonNull FrameLayout controlLayout,
      @NonNull TextView currentTimestamp, @NonNull ImageView deleteButton,
      @NonNull TextView durationTimestamp, @NonNull ImageView playButton,
      @NonNull ProgressBar playerProgressBar, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.controlLayout = controlLayout;
    this.currentTimestamp = currentTimestamp;
    this.deleteButton = deleteButton;
    this.durationTimestamp = durationTimestamp;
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
  public static LayoutGreetingsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGreetingsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Passing the parent only lets it build layout params,
    // so the returned root is the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.layout_greetings_player, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call fails with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGreetingsPlayerBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.audio_button;
      AudioImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.control_layout;
      FrameLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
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

      return new LayoutGreetingsPlayerBinding((ConstraintLayout) rootView, audioButton,
          controlLayout, currentTimestamp, deleteButton, durationTimestamp, playButton,
          playerProgressBar, seekBar);
    }
    // Example: if audio_button, control_layout and current_timestamp resolve but delete_button
    // does not, id still holds R.id.delete_button and the message ends with its
    // package:id/delete_button resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
