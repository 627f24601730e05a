/*
 * Binds the views of the recording player dialog layout to typed public fields, among them a
 * toolbar, a header, a custom player widget and a fragment container. Both inflate methods inflate
 * the layout and delegate to bind. bind looks up sixteen child views by id in a fixed order and,
 * once all are found, hands them with the root to the private constructor. The fields are final,
 * so a binding reflects the views present at bind time. A layout lacking any of the sixteen ids
 * yields an exception instead of a binding.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomPlayer;

public final class FragmentDialogRecordingPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper, but it is required like any other view, so removing it
   * from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialButton callOption;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView date;

  @NonNull
  public final View gripDash;

  /**
   * header and playerContainer are nested ConstraintLayouts, separate from the root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final MaterialButton messageOption;

  /**
   * Only the container view is held here; any fragment shown inside it is not reached through this
   * binding.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  /**
   * Because this is typed as CustomPlayer, the view under this id must be that class or a
   * subclass. findChildViewById returns a generic type, so the assignment in bind casts and fails
   * with ClassCastException on any other class.
   */
  @NonNull
  public final CustomPlayer player;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final View playerSeparator;

  @NonNull
  public final MaterialButton profileOption;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ImageView userPresenceIcon;

  private FragmentDialogRecordingPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull MaterialButton callOption, @NonNull ImageView closeButton,
      @NonNull ImageView contactImage, @NonNull TextView date, @NonNull View gripDash,
      @NonNull ConstraintLayout header, @NonNull MaterialButton messageOption,
      @NonNull FragmentContainerView navHostFragment, @NonNull CustomPlayer player,
      @NonNull ConstraintLayout playerContainer, @NonNull View playerSeparator,
      @NonNull MaterialButton profileOption, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar, @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.callOption = callOption;
    this.closeButton = closeButton;
    this.contactImage = contactImage;
    this.date = date;
    this.gripDash = gripDash;
    this.header = header;
    this.messageOption = messageOption;
    this.navHostFragment = navHostFragment;
    this.player = player;
    this.playerContainer = playerContainer;
    this.playerSeparator = playerSeparator;
    this.profileOption = profileOption;
    this.title = title;
    this.toolbar = toolbar;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRecordingPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRecordingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, and parent only supplies layout parameters. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dialog_recording_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRecordingPlayerBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Sixteen lookups follow in field order. The first one that comes back null decides which id
      // is reported, since the later ones are not attempted.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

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

      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      // For example, if date is missing, id holds R.id.date when the block is left, and the views
      // already found by the five earlier lookups are dropped.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.grip_dash;
      View gripDash = ViewBindings.findChildViewById(rootView, id);
      if (gripDash == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.message_option;
      MaterialButton messageOption = ViewBindings.findChildViewById(rootView, id);
      if (messageOption == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.player;
      CustomPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // This is reached only after all sixteen lookups succeed. Casting the root to
      // ConstraintLayout fails with ClassCastException if the layout's root is another type.
      return new FragmentDialogRecordingPlayerBinding((ConstraintLayout) rootView, barrier,
          callOption, closeButton, contactImage, date, gripDash, header, messageOption,
          navHostFragment, player, playerContainer, playerSeparator, profileOption, title, toolbar,
          userPresenceIcon);
    }
    // This resolves the numeric id to its resource name, so the message names the view, ending for
    // instance in id/grip_dash rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
