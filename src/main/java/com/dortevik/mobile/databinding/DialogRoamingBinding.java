/*
 * Binds the dialog_roaming layout: a RelativeLayout root holding two MaterialButtons, an image, a
 * ProgressBar and two TextViews. inflate builds the tree and passes its root to bind. bind finds
 * the six children by id in a fixed order and either returns an instance through the private
 * constructor or throws for the first id it cannot find. Every field of a constructed instance is
 * non-null and belongs to the tree that getRoot returns.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class DialogRoamingBinding implements ViewBinding {
  /**
   * The RelativeLayout root; bind's cast requires the passed view to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton roamingBtnCell;

  @NonNull
  public final MaterialButton roamingBtnVoip;

  @NonNull
  public final ImageView roamingPicture;

  /**
   * Bound as it is. This class sets no visibility or progress state on this indicator or on any
   * other view.
   */
  @NonNull
  public final ProgressBar roamingProgress;

  @NonNull
  public final TextView roamingText;

  @NonNull
  public final TextView roamingTitle;

  private DialogRoamingBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton roamingBtnCell, @NonNull MaterialButton roamingBtnVoip,
      @NonNull ImageView roamingPicture, @NonNull ProgressBar roamingProgress,
      @NonNull TextView roamingText, @NonNull TextView roamingTitle) {
    this.rootView = rootView;
    this.roamingBtnCell = roamingBtnCell;
    this.roamingBtnVoip = roamingBtnVoip;
    this.roamingPicture = roamingPicture;
    this.roamingProgress = roamingProgress;
    this.roamingText = roamingText;
    this.roamingTitle = roamingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which bind
    // must receive; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.dialog_roaming, parent, false);
    // parent must be non-null when this flag is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoamingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If roaming_btn_cell is missing, the break happens here with id still set to it, and every
      // later lookup is skipped.
      id = R.id.roaming_btn_cell;
      MaterialButton roamingBtnCell = ViewBindings.findChildViewById(rootView, id);
      if (roamingBtnCell == null) {
        break missingId;
      }

      id = R.id.roaming_btn_voip;
      MaterialButton roamingBtnVoip = ViewBindings.findChildViewById(rootView, id);
      if (roamingBtnVoip == null) {
        break missingId;
      }

      id = R.id.roaming_picture;
      ImageView roamingPicture = ViewBindings.findChildViewById(rootView, id);
      if (roamingPicture == null) {
        break missingId;
      }

      id = R.id.roaming_progress;
      ProgressBar roamingProgress = ViewBindings.findChildViewById(rootView, id);
      if (roamingProgress == null) {
        break missingId;
      }

      id = R.id.roaming_text;
      TextView roamingText = ViewBindings.findChildViewById(rootView, id);
      if (roamingText == null) {
        break missingId;
      }

      id = R.id.roaming_title;
      TextView roamingTitle = ViewBindings.findChildViewById(rootView, id);
      if (roamingTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the RelativeLayout cast comes last.
      return new DialogRoamingBinding((RelativeLayout) rootView, roamingBtnCell, roamingBtnVoip,
          roamingPicture, roamingProgress, roamingText, roamingTitle);
    }
    // The resource name, not the integer id, goes into the message thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
