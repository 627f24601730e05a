/*
 * Keeps typed references to the twenty-one views of the voicemail player dialog layout, so screen
 * code can reach them without its own lookups. A caller either inflates the layout through one of
 * the two inflate methods or passes an already inflated view to bind, and both routes end in bind.
 * bind looks up each child by id in a fixed order and throws on the first one that is absent. The
 * error reload block and the player are included sub-layouts, so they are wrapped in their own
 * binding objects instead of being stored as plain views.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

/**
 * The constructor is private, so instances come only from bind. Each public field is final and set
 * once, which ties one instance to one view tree for its whole life.
 */
public final class FragmentDialogVoicemailPlayerV2Binding implements ViewBinding {
  /**
   * Root of the bound tree and the value of getRoot. It is the same view that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton callOption;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final MaterialButton deleteOption;

  /**
   * Holds a nested binding rather than a view. bind wraps the included layout found under
   * error_reload_block so that the views inside it can be reached through this object.
   */
  @NonNull
  public final LayoutSomethingHappendReloadErrorBinding errorReloadBlock;

  @NonNull
  public final MaterialButton markOption;

  @NonNull
  public final MaterialButton messageOption;

  /**
   * Also a nested binding. The player sub-layout found under R.id.player is wrapped by
   * LayoutPlayerBinding.
   */
  @NonNull
  public final LayoutPlayerBinding player;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final View playerSeparator;

  @NonNull
  public final MaterialButton profileOption;

  @NonNull
  public final MaterialButton recoverOption;

  @NonNull
  public final ConstraintLayout transcriptionContainer;

  @NonNull
  public final TextView transcriptionLabel;

  @NonNull
  public final TextView transcriptionNotAvailableLabel;

  @NonNull
  public final ProgressBar transcriptionProgressBar;

  @NonNull
  public final TextView transcriptionText;

  @NonNull
  public final NestedScrollView transcriptionTextBlock;

  @NonNull
  public final TextView voicemailBoxName;

  @NonNull
  public final TextView voicemailDate;

  @NonNull
  public final ConstraintLayout voicemailHeader;

  @NonNull
  public final TextView voicemailTitle;

  /**
   * Only stores its arguments. Every check that the views exist happens in bind before this is
   * called.
   */
  private FragmentDialogVoicemailPlayerV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton callOption, @NonNull ImageView closeButton,
      @NonNull MaterialButton deleteOption,
      @NonNull LayoutSomethingHappendReloadErrorBinding errorReloadBlock,
      @NonNull MaterialButton markOption, @NonNull MaterialButton messageOption,
      @NonNull LayoutPlayerBinding player, @NonNull ConstraintLayout playerContainer,
      @NonNull View playerSeparator, @NonNull MaterialButton profileOption,
      @NonNull MaterialButton recoverOption,
      @NonNull ConstraintLayout transcriptionContainer, @NonNull TextView transcriptionLabel,
      @NonNull TextView transcriptionNotAvailableLabel,
      @NonNull ProgressBar transcriptionProgressBar, @NonNull TextView transcriptionText,
      @NonNull NestedScrollView transcriptionTextBlock, @NonNull TextView voicemailBoxName,
      @NonNull TextView voicemailDate, @NonNull ConstraintLayout voicemailHeader,
      @NonNull TextView voicemailTitle) {
    this.rootView = rootView;
    this.callOption = callOption;
    this.closeButton = closeButton;
    this.deleteOption = deleteOption;
    this.errorReloadBlock = errorReloadBlock;
    this.markOption = markOption;
    this.messageOption = messageOption;
    this.player = player;
    this.playerContainer = playerContainer;
    this.playerSeparator = playerSeparator;
    this.profileOption = profileOption;
    this.recoverOption = recoverOption;
    this.transcriptionContainer = transcriptionContainer;
    this.transcriptionLabel = transcriptionLabel;
    this.transcriptionNotAvailableLabel = transcriptionNotAvailableLabel;
    this.transcriptionProgressBar = transcriptionProgressBar;
    this.transcriptionText = transcriptionText;
    this.transcriptionTextBlock = transcriptionTextBlock;
    this.voicemailBoxName = voicemailBoxName;
    this.voicemailDate = voicemailDate;
    this.voicemailHeader = voicemailHeader;
    this.voicemailTitle = voicemailTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogVoicemailPlayerV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root's layout_ attributes are not turned into LayoutParams
    // and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogVoicemailPlayerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater.inflate with true would return the
    // parent instead of the new view. The parent only supplies layout parameters, and the view is
    // added by hand below so that bind gets the layout's own root.
    View root = inflater.inflate(R.layout.fragment_dialog_voicemail_player_v2, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogVoicemailPlayerV2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labeled block sends every failed lookup to the shared error code after it. id is
    // assigned before each lookup, so after a break it still names the view that failed. For
    // example, if close_button and voicemail_title were both absent, the break after close_button
    // leaves id at R.id.close_button, and only that view is reported.
    missingId: {
      id = R.id.call_option;
      MaterialButton callOption = ViewBindings.findChildViewById(rootView, id);
      if (callOption == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.delete_option;
      MaterialButton deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      id = R.id.error_reload_block;
      View errorReloadBlock = ViewBindings.findChildViewById(rootView, id);
      if (errorReloadBlock == null) {
        break missingId;
      }
      // The included layout is found as a plain View and handed to its binding's bind, which maps
      // the views inside it.
      LayoutSomethingHappendReloadErrorBinding binding_errorReloadBlock = LayoutSomethingHappendReloadErrorBinding.bind(errorReloadBlock);

      id = R.id.mark_option;
      MaterialButton markOption = ViewBindings.findChildViewById(rootView, id);
      if (markOption == null) {
        break missingId;
      }

      id = R.id.message_option;
      MaterialButton messageOption = ViewBindings.findChildViewById(rootView, id);
      if (messageOption == null) {
        break missingId;
      }

      id = R.id.player;
      View player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }
      // Same pattern as the error block: the player sub-layout is found as a View and wrapped by
      // LayoutPlayerBinding.bind.
      LayoutPlayerBinding binding_player = LayoutPlayerBinding.bind(player);

      id = R.id.player_container;
      ConstraintLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_separator;
      View playerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (playerSeparator == null) {
        break missingId;
      }

      id = R.id.profile_option;
      MaterialButton profileOption = ViewBindings.findChildViewById(rootView, id);
      if (profileOption == null) {
        break missingId;
      }

      id = R.id.recover_option;
      MaterialButton recoverOption = ViewBindings.findChildViewById(rootView, id);
      if (recoverOption == null) {
        break missingId;
      }

      id = R.id.transcription_container;
      ConstraintLayout transcriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionContainer == null) {
        break missingId;
      }

      id = R.id.transcription_label;
      TextView transcriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionLabel == null) {
        break missingId;
      }

      id = R.id.transcription_not_available_label;
      TextView transcriptionNotAvailableLabel = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionNotAvailableLabel == null) {
        break missingId;
      }

      id = R.id.transcription_progress_bar;
      ProgressBar transcriptionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionProgressBar == null) {
        break missingId;
      }

      id = R.id.transcription_text;
      TextView transcriptionText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionText == null) {
        break missingId;
      }

      id = R.id.transcription_text_block;
      NestedScrollView transcriptionTextBlock = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionTextBlock == null) {
        break missingId;
      }

      id = R.id.voicemail_box_name;
      TextView voicemailBoxName = ViewBindings.findChildViewById(rootView, id);
      if (voicemailBoxName == null) {
        break missingId;
      }

      id = R.id.voicemail_date;
      TextView voicemailDate = ViewBindings.findChildViewById(rootView, id);
      if (voicemailDate == null) {
        break missingId;
      }

      id = R.id.voicemail_header;
      ConstraintLayout voicemailHeader = ViewBindings.findChildViewById(rootView, id);
      if (voicemailHeader == null) {
        break missingId;
      }

      id = R.id.voicemail_title;
      TextView voicemailTitle = ViewBindings.findChildViewById(rootView, id);
      if (voicemailTitle == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException if it is not.
      return new FragmentDialogVoicemailPlayerV2Binding((ConstraintLayout) rootView, callOption,
          closeButton, deleteOption, binding_errorReloadBlock, markOption, messageOption,
          binding_player, playerContainer, playerSeparator, profileOption, recoverOption,
          transcriptionContainer, transcriptionLabel, transcriptionNotAvailableLabel,
          transcriptionProgressBar, transcriptionText, transcriptionTextBlock, voicemailBoxName,
          voicemailDate, voicemailHeader, voicemailTitle);
    }
    // getResourceName turns the numeric id into its full resource name, such as
    // package:id/voicemail_title, so the message names the view as it appears in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so the only result it ever returns is a
    // binding whose fields are all set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
