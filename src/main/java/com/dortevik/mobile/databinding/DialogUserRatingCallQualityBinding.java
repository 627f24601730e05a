/*
 * Holds the views of the call-quality rating dialog: three SwitchCompat toggles, a LinearLayout
 * container, a submit button and a FixedEditText comment box, all found under a RelativeLayout
 * root. Both inflate overloads build the tree from R.layout.dialog_user_rating_call_quality and
 * delegate to bind, which either returns a binding with every field set or throws naming the first
 * absent ID. Only the container itself is bound, not any views inside it, so whatever it holds is
 * reached through the container and not through this class.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.FixedEditText;

/**
 * Every field is final and set once in the private constructor, so a binding always reflects the
 * single tree it was created from.
 */
public final class DialogUserRatingCallQualityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat ratingGracefullyEndSwitch;

  @NonNull
  public final SwitchCompat ratingHeardRemotePartySwitch;

  @NonNull
  public final SwitchCompat ratingOtherPartyHeardMeSwitch;

  @NonNull
  public final LinearLayout userCallQualitySeekBarContainer;

  @NonNull
  public final Button userCallQualitySubmitBtn;

  @NonNull
  public final FixedEditText userCallQualityUserComment;

  private DialogUserRatingCallQualityBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat ratingGracefullyEndSwitch,
      @NonNull SwitchCompat ratingHeardRemotePartySwitch,
      @NonNull SwitchCompat ratingOtherPartyHeardMeSwitch,
      @NonNull LinearLayout userCallQualitySeekBarContainer,
      @NonNull Button userCallQualitySubmitBtn,
      @NonNull FixedEditText userCallQualityUserComment) {
    this.rootView = rootView;
    this.ratingGracefullyEndSwitch = ratingGracefullyEndSwitch;
    this.ratingHeardRemotePartySwitch = ratingHeardRemotePartySwitch;
    this.ratingOtherPartyHeardMeSwitch = ratingOtherPartyHeardMeSwitch;
    this.userCallQualitySeekBarContainer = userCallQualitySeekBarContainer;
    this.userCallQualitySubmitBtn = userCallQualitySubmitBtn;
    this.userCallQualityUserComment = userCallQualityUserComment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserRatingCallQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so no container layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserRatingCallQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the returned view is always the dialog
    // root; the manual addView that follows dereferences parent, which therefore must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_user_rating_call_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserRatingCallQualityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each one stores its ID in id first; on a null result
    // the break skips the constructor, and id points at the view that was not found.
    missingId: {
      id = R.id.rating_gracefully_end_switch;
      SwitchCompat ratingGracefullyEndSwitch = rootView.findViewById(id);
      if (ratingGracefullyEndSwitch == null) {
        break missingId;
      }

      id = R.id.rating_heard_remote_party_switch;
      SwitchCompat ratingHeardRemotePartySwitch = rootView.findViewById(id);
      if (ratingHeardRemotePartySwitch == null) {
        break missingId;
      }

      id = R.id.rating_other_party_heard_me_switch;
      SwitchCompat ratingOtherPartyHeardMeSwitch = rootView.findViewById(id);
      if (ratingOtherPartyHeardMeSwitch == null) {
        break missingId;
      }

      // Typed as LinearLayout, so a view with this ID of another layout class throws
      // ClassCastException at this assignment rather than being reported as missing.
      id = R.id.user_call_quality_seek_bar_container;
      LinearLayout userCallQualitySeekBarContainer = rootView.findViewById(id);
      if (userCallQualitySeekBarContainer == null) {
        break missingId;
      }

      id = R.id.user_call_quality_submit_btn;
      Button userCallQualitySubmitBtn = rootView.findViewById(id);
      if (userCallQualitySubmitBtn == null) {
        break missingId;
      }

      id = R.id.user_call_quality_user_comment;
      // FixedEditText must be the exact class or a subclass of the view declared in the layout, or
      // the inferred cast here fails.
      FixedEditText userCallQualityUserComment = rootView.findViewById(id);
      if (userCallQualityUserComment == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout.
      return new DialogUserRatingCallQualityBinding((RelativeLayout) rootView,
          ratingGracefullyEndSwitch, ratingHeardRemotePartySwitch, ratingOtherPartyHeardMeSwitch,
          userCallQualitySeekBarContainer, userCallQualitySubmitBtn, userCallQualityUserComment);
    }
    // Resolves the last attempted ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
