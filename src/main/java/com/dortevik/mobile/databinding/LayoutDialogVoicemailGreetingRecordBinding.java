/*
 * Binds layout_dialog_voicemail_greeting_record, whose ConstraintLayout root holds a close image,
 * a CustomPlayer, a record image, two MaterialButtons and two TextViews. Each inflate overload
 * builds the tree and passes the root to bind. bind resolves the seven children in a fixed order
 * and throws a NullPointerException naming the first absent id. The root is kept as a
 * ConstraintLayout and returned by getRoot with that type.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomPlayer;

public final class LayoutDialogVoicemailGreetingRecordBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout, unlike the LinearLayout roots of the other layouts, so bind's final
   * cast needs the layout's root to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Typed as the app's CustomPlayer, so the player_view view must be a CustomPlayer or a subclass,
   * or bind throws ClassCastException on assignment.
   */
  @NonNull
  public final CustomPlayer playerView;

  @NonNull
  public final ImageView recordImageView;

  @NonNull
  public final TextView recordTitle;

  @NonNull
  public final MaterialButton rerecordButton;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextView time;

  /**
   * Private, so the seven view fields come only from bind after each has passed its null check;
   * none is reassigned afterwards.
   */
  private LayoutDialogVoicemailGreetingRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull CustomPlayer playerView,
      @NonNull ImageView recordImageView, @NonNull TextView recordTitle,
      @NonNull MaterialButton rerecordButton, @NonNull MaterialButton saveButton,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.playerView = playerView;
    this.recordImageView = recordImageView;
    this.recordTitle = recordTitle;
    this.rerecordButton = rerecordButton;
    this.saveButton = saveButton;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogVoicemailGreetingRecordBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogVoicemailGreetingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching happens through addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dialog_voicemail_greeting_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogVoicemailGreetingRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run close_button, player_view, record_image_view, record_title, rerecord_button,
    // save_button, time. If close_button and time are both absent, bind breaks at the first one,
    // so close_button is named.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      CustomPlayer playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.record_image_view;
      ImageView recordImageView = ViewBindings.findChildViewById(rootView, id);
      if (recordImageView == null) {
        break missingId;
      }

      id = R.id.record_title;
      TextView recordTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordTitle == null) {
        break missingId;
      }

      id = R.id.rerecord_button;
      MaterialButton rerecordButton = ViewBindings.findChildViewById(rootView, id);
      if (rerecordButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Only reached when all seven lookups returned views; the unchecked root cast can still
      // throw ClassCastException if the root is not a ConstraintLayout.
      return new LayoutDialogVoicemailGreetingRecordBinding((ConstraintLayout) rootView, closeButton,
          playerView, recordImageView, recordTitle, rerecordButton, saveButton, time);
    }
    // For example "com.dortevik.mobile:id/save_button" when only the save button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
