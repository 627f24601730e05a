/*
 * Holds typed references to the views of the voicemail player layout, so callers reach them
 * without repeated lookups. inflate builds the view tree from R.layout.activity_voicemail_player
 * and passes its root to bind. bind finds each required child by ID, wraps the included toolbar in
 * its own binding, and hands everything to the private constructor. A binding is either complete,
 * with every field non-null, or not created at all, because bind throws instead. All fields are
 * final and set once, so a binding stays tied to the one tree it was built from.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.fab.FabProgress;

public final class ActivityVoicemailPlayerBinding implements ViewBinding {
  /**
   * The top view of the tree, returned by getRoot; it is the same object bind received.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView contactPicture;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final FloatingActionButton fabPlayPause;

  @NonNull
  public final FabProgress fabProgressCircle;

  @NonNull
  public final FrameLayout frameVoicemailHeaderWithPicture;

  @NonNull
  public final Button markAsNew;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView timeLeft;

  @NonNull
  public final RelativeLayout topActionLayout;

  @NonNull
  public final TextView voicemailDate;

  @NonNull
  public final View voicemailInfoBackground;

  @NonNull
  public final View voicemailInfoToImage;

  /**
   * A nested binding rather than a view, so the toolbar's own children are reached through this
   * object and not through fields of this class.
   */
  @NonNull
  public final LayoutVoicemailTransparentToolbarBinding voicemailPlayerToolbar;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument it
   * passes here.
   */
  private ActivityVoicemailPlayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView contactPicture, @NonNull TextView currentTime,
      @NonNull FloatingActionButton fabPlayPause, @NonNull FabProgress fabProgressCircle,
      @NonNull FrameLayout frameVoicemailHeaderWithPicture, @NonNull Button markAsNew,
      @NonNull SeekBar seekBar, @NonNull TextView timeLeft, @NonNull RelativeLayout topActionLayout,
      @NonNull TextView voicemailDate, @NonNull View voicemailInfoBackground,
      @NonNull View voicemailInfoToImage,
      @NonNull LayoutVoicemailTransparentToolbarBinding voicemailPlayerToolbar) {
    this.rootView = rootView;
    this.contactPicture = contactPicture;
    this.currentTime = currentTime;
    this.fabPlayPause = fabPlayPause;
    this.fabProgressCircle = fabProgressCircle;
    this.frameVoicemailHeaderWithPicture = frameVoicemailHeaderWithPicture;
    this.markAsNew = markAsNew;
    this.seekBar = seekBar;
    this.timeLeft = timeLeft;
    this.topActionLayout = topActionLayout;
    this.voicemailDate = voicemailDate;
    this.voicemailInfoBackground = voicemailInfoBackground;
    this.voicemailInfoToImage = voicemailInfoToImage;
    this.voicemailPlayerToolbar = voicemailPlayerToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityVoicemailPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoicemailPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted, so parent only supplies
    // layout parameters for the root; the addView below then does the attaching. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_voicemail_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the root whether or not it was attached, so the same lookups apply in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static ActivityVoicemailPlayerBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    // Lookups run in field order and stop at the first null, so when several views are missing
    // only the first is reported; for example, with both current_time and seek_bar absent, the
    // exception names current_time.
    missingId: {
      id = R.id.contactPicture;
      ImageView contactPicture = (ImageView) rootView.findViewById(id);
      if (contactPicture == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = (TextView) rootView.findViewById(id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.fab_play_pause;
      FloatingActionButton fabPlayPause = (FloatingActionButton) rootView.findViewById(id);
      if (fabPlayPause == null) {
        break missingId;
      }

      id = R.id.fabProgressCircle;
      FabProgress fabProgressCircle = (FabProgress) rootView.findViewById(id);
      if (fabProgressCircle == null) {
        break missingId;
      }

      id = R.id.frame_voicemail_header_with_picture;
      FrameLayout frameVoicemailHeaderWithPicture = (FrameLayout) rootView.findViewById(id);
      if (frameVoicemailHeaderWithPicture == null) {
        break missingId;
      }

      id = R.id.mark_as_new;
      Button markAsNew = (Button) rootView.findViewById(id);
      if (markAsNew == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = (SeekBar) rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.time_left;
      TextView timeLeft = (TextView) rootView.findViewById(id);
      if (timeLeft == null) {
        break missingId;
      }

      id = R.id.top_action_layout;
      RelativeLayout topActionLayout = (RelativeLayout) rootView.findViewById(id);
      if (topActionLayout == null) {
        break missingId;
      }

      id = R.id.voicemail_date;
      TextView voicemailDate = (TextView) rootView.findViewById(id);
      if (voicemailDate == null) {
        break missingId;
      }

      id = R.id.voicemail_info_background;
      // Kept as a plain View, so any widget type under this ID is accepted with no cast that could
      // fail.
      View voicemailInfoBackground = rootView.findViewById(id);
      if (voicemailInfoBackground == null) {
        break missingId;
      }

      id = R.id.voicemail_info_to_image;
      View voicemailInfoToImage = rootView.findViewById(id);
      if (voicemailInfoToImage == null) {
        break missingId;
      }

      id = R.id.voicemail_player_toolbar;
      View voicemailPlayerToolbar = rootView.findViewById(id);
      if (voicemailPlayerToolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view itself has been found, and the resulting binding is
      // stored in place of the raw view.
      LayoutVoicemailTransparentToolbarBinding binding_voicemailPlayerToolbar = LayoutVoicemailTransparentToolbarBinding.bind(voicemailPlayerToolbar);

      // Reached only when every lookup succeeded, so each argument is non-null; the root cast
      // throws ClassCastException if the layout's top view is not a CoordinatorLayout.
      return new ActivityVoicemailPlayerBinding((CoordinatorLayout) rootView, contactPicture,
          currentTime, fabPlayPause, fabProgressCircle, frameVoicemailHeaderWithPicture, markAsNew,
          seekBar, timeLeft, topActionLayout, voicemailDate, voicemailInfoBackground,
          voicemailInfoToImage, binding_voicemailPlayerToolbar);
    }
    // Turns the numeric ID left in id into its resource name, in package:type/entry form, so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
