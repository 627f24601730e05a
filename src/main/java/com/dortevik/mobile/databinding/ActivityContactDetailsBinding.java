/*
 * Holds typed references to the views of the contact-details screen layout, so callers reach each
 * view through a field instead of repeated ID lookups. Callers get an instance from inflate, which
 * inflates the layout and hands the tree to bind, or they call bind directly on a tree that is
 * already inflated. bind looks up each required view by ID in a fixed sequence and wraps the three
 * included sub-layouts in their own binding classes. It fails with a NullPointerException naming
 * the first ID it cannot find. Every field is final and set once by the private constructor, so a
 * finished instance does not change which views it points to.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.theme.ColoredCollapsingToolbarLayout;
import com.dortevik.mobile.ui.theme.ColoredMaterialToolbar;

public final class ActivityContactDetailsBinding implements ViewBinding {
  /**
   * Backing value for getRoot; bind passes the same object here and to the public root field, so
   * the two are interchangeable.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Wrapper over an included item layout; notes uses the same binding class, so the two fields are
   * separate instances over different subtrees.
   */
  @NonNull
  public final LayoutContactDetailItemBinding address;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MaterialCardView callsContainer;

  @NonNull
  public final View callsDivider;

  @NonNull
  public final RecyclerView callsRecyclerView;

  @NonNull
  public final CardView cardviewAddress;

  @NonNull
  public final MaterialCardView cardviewCalls;

  @NonNull
  public final CardView cardviewEmails;

  @NonNull
  public final CardView cardviewNotes;

  @NonNull
  public final CardView cardviewNumbers;

  @NonNull
  public final CardView cardviewPersonalInfo;

  @NonNull
  public final ColoredCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final TextView contactType;

  @NonNull
  public final TextView dndText;

  @NonNull
  public final LinearLayout dndToolbar;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final LayoutContactDetailItemBinding notes;

  @NonNull
  public final ProgressBar numbersProgress;

  @NonNull
  public final RecyclerView recyclerViewEmails;

  @NonNull
  public final RecyclerView recyclerViewNumbers;

  @NonNull
  public final RecyclerView recyclerViewPersonalInfo;

  /**
   * Same object as rootView, cast from the view passed to bind rather than found by ID, so no
   * missing-ID check applies to it.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final FrameLayout slidingPanel;

  @NonNull
  public final ColoredMaterialToolbar toolbar;

  /**
   * Binding over the included options layout, giving typed access to the views inside that layout.
   */
  @NonNull
  public final LayoutContactDetailsOptionsBinding topOptionsContainer;

  @NonNull
  public final ImageView userPresenceIcon;

  @NonNull
  public final TextView userPresenceText;

  private ActivityContactDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutContactDetailItemBinding address, @NonNull AppBarLayout appbar,
      @NonNull MaterialCardView callsContainer, @NonNull View callsDivider,
      @NonNull RecyclerView callsRecyclerView, @NonNull CardView cardviewAddress,
      @NonNull MaterialCardView cardviewCalls, @NonNull CardView cardviewEmails,
      @NonNull CardView cardviewNotes, @NonNull CardView cardviewNumbers,
      @NonNull CardView cardviewPersonalInfo,
      @NonNull ColoredCollapsingToolbarLayout collapsingToolbar, @NonNull ImageView contactImage,
      @NonNull TextView contactTitle, @NonNull TextView contactType, @NonNull TextView dndText,
      @NonNull LinearLayout dndToolbar, @NonNull FragmentContainerView miniPlayerFragment,
      @NonNull LayoutContactDetailItemBinding notes, @NonNull ProgressBar numbersProgress,
      @NonNull RecyclerView recyclerViewEmails, @NonNull RecyclerView recyclerViewNumbers,
      @NonNull RecyclerView recyclerViewPersonalInfo, @NonNull CoordinatorLayout root,
      @NonNull FrameLayout slidingPanel, @NonNull ColoredMaterialToolbar toolbar,
      @NonNull LayoutContactDetailsOptionsBinding topOptionsContainer,
      @NonNull ImageView userPresenceIcon, @NonNull TextView userPresenceText) {
    this.rootView = rootView;
    this.address = address;
    this.appbar = appbar;
    this.callsContainer = callsContainer;
    this.callsDivider = callsDivider;
    this.callsRecyclerView = callsRecyclerView;
    this.cardviewAddress = cardviewAddress;
    this.cardviewCalls = cardviewCalls;
    this.cardviewEmails = cardviewEmails;
    this.cardviewNotes = cardviewNotes;
    this.cardviewNumbers = cardviewNumbers;
    this.cardviewPersonalInfo = cardviewPersonalInfo;
    this.collapsingToolbar = collapsingToolbar;
    this.contactImage = contactImage;
    this.contactTitle = contactTitle;
    this.contactType = contactType;
    this.dndText = dndText;
    this.dndToolbar = dndToolbar;
    this.miniPlayerFragment = miniPlayerFragment;
    this.notes = notes;
    this.numbersProgress = numbersProgress;
    this.recyclerViewEmails = recyclerViewEmails;
    this.recyclerViewNumbers = recyclerViewNumbers;
    this.recyclerViewPersonalInfo = recyclerViewPersonalInfo;
    this.root = root;
    this.slidingPanel = slidingPanel;
    this.toolbar = toolbar;
    this.topOptionsContainer = topOptionsContainer;
    this.userPresenceIcon = userPresenceIcon;
    this.userPresenceText = userPresenceText;
  }

  /**
   * Returns the top-level view of the layout, which is the view to install as the screen's content
   * or attach to a container.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so inflate returns the layout's
    // own root rather than the parent; parent, if given, only supplies layout parameters, and
    // attachment is done by hand below.
    View root = inflater.inflate(R.layout.activity_contact_details, parent, false);
    // With attachToParent true and a null parent this throws a NullPointerException, since addView
    // is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required view under rootView by ID; rootView must be the root of this layout
   * and a CoordinatorLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static ActivityContactDetailsBinding bind(@NonNull View rootView) {
    // Each lookup assigns id before its null check, so after a break id names the view that was
    // not found.
    int id;
    // Labeled block: any failed lookup breaks out, skipping the constructor call and falling
    // through to the error below, while full success returns from inside the block.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, the one reported is
      // the first missing one in this sequence.
      id = R.id.address;
      View address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }
      // An included layout is found as a plain View and then handed to its own binding class to
      // reach the views inside it.
      LayoutContactDetailItemBinding binding_address = LayoutContactDetailItemBinding.bind(address);

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.callsContainer;
      MaterialCardView callsContainer = ViewBindings.findChildViewById(rootView, id);
      if (callsContainer == null) {
        break missingId;
      }

      id = R.id.callsDivider;
      View callsDivider = ViewBindings.findChildViewById(rootView, id);
      if (callsDivider == null) {
        break missingId;
      }

      id = R.id.callsRecyclerView;
      RecyclerView callsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (callsRecyclerView == null) {
        break missingId;
      }

      id = R.id.cardview_address;
      CardView cardviewAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardviewAddress == null) {
        break missingId;
      }

      id = R.id.cardview_calls;
      MaterialCardView cardviewCalls = ViewBindings.findChildViewById(rootView, id);
      if (cardviewCalls == null) {
        break missingId;
      }

      id = R.id.cardview_emails;
      CardView cardviewEmails = ViewBindings.findChildViewById(rootView, id);
      if (cardviewEmails == null) {
        break missingId;
      }

      id = R.id.cardview_notes;
      CardView cardviewNotes = ViewBindings.findChildViewById(rootView, id);
      if (cardviewNotes == null) {
        break missingId;
      }

      id = R.id.cardview_numbers;
      CardView cardviewNumbers = ViewBindings.findChildViewById(rootView, id);
      if (cardviewNumbers == null) {
        break missingId;
      }

      id = R.id.cardview_personal_info;
      CardView cardviewPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardviewPersonalInfo == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      ColoredCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      // Worked case: if both contact_title and dnd_text are missing, the break here fires first,
      // id still holds R.id.contact_title, and only that name appears in the exception message.
      id = R.id.contact_title;
      TextView contactTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.contact_type;
      TextView contactType = ViewBindings.findChildViewById(rootView, id);
      if (contactType == null) {
        break missingId;
      }

      id = R.id.dnd_text;
      TextView dndText = ViewBindings.findChildViewById(rootView, id);
      if (dndText == null) {
        break missingId;
      }

      id = R.id.dnd_toolbar;
      LinearLayout dndToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dndToolbar == null) {
        break missingId;
      }

      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.notes;
      View notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }
      // notes reuses the binding class of address, so the same member names on these two wrappers
      // point into different subtrees.
      LayoutContactDetailItemBinding binding_notes = LayoutContactDetailItemBinding.bind(notes);

      id = R.id.numbers_progress;
      ProgressBar numbersProgress = ViewBindings.findChildViewById(rootView, id);
      if (numbersProgress == null) {
        break missingId;
      }

      id = R.id.recyclerViewEmails;
      RecyclerView recyclerViewEmails = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEmails == null) {
        break missingId;
      }

      id = R.id.recyclerViewNumbers;
      RecyclerView recyclerViewNumbers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNumbers == null) {
        break missingId;
      }

      id = R.id.recyclerViewPersonalInfo;
      RecyclerView recyclerViewPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPersonalInfo == null) {
        break missingId;
      }

      // The root comes from the argument itself rather than from an ID lookup; if the layout root
      // is not a CoordinatorLayout, this cast throws ClassCastException before the remaining
      // lookups run.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ColoredMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_options_container;
      View topOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (topOptionsContainer == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the options binding always receives a real view.
      LayoutContactDetailsOptionsBinding binding_topOptionsContainer = LayoutContactDetailsOptionsBinding.bind(topOptionsContainer);

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      id = R.id.user_presence_text;
      TextView userPresenceText = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceText == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the first argument and root are the same
      // object under two static types.
      return new ActivityContactDetailsBinding((CoordinatorLayout) rootView, binding_address,
          appbar, callsContainer, callsDivider, callsRecyclerView, cardviewAddress, cardviewCalls,
          cardviewEmails, cardviewNotes, cardviewNumbers, cardviewPersonalInfo, collapsingToolbar,
          contactImage, contactTitle, contactType, dndText, dndToolbar, miniPlayerFragment,
          binding_notes, numbersProgress, recyclerViewEmails, recyclerViewNumbers,
          recyclerViewPersonalInfo, root, slidingPanel, toolbar, binding_topOptionsContainer,
          userPresenceIcon, userPresenceText);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full
    // package:type/entry name, so the message shows a readable name instead of a raw integer. The
    // local String may share the label's name because Java keeps labels and variables in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout variant that lacks any of these IDs fails here, when bind runs, rather than later
    // when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
