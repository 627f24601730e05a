/*
 * Binds the call-queue team card to typed fields: team name, active-agent count and title, waiting
 * count and label, max-wait time and label, and a line image. inflate expands the layout and hands
 * its root to bind. bind finds the eight children in order and either constructs the binding or
 * throws, naming the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCallQueueTeamItemBinding implements ViewBinding {
  /**
   * The CardView root returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView activeAgentsCount;

  @NonNull
  public final TextView activeAgentsTitle;

  @NonNull
  public final ImageView lineView;

  @NonNull
  public final TextView maxWaitText;

  @NonNull
  public final TextView maxWaitTime;

  @NonNull
  public final TextView teamName;

  @NonNull
  public final TextView waitingNumber;

  @NonNull
  public final TextView waitingText;

  /**
   * Private: bind calls it only after all eight lookups have returned views, which keeps the
   * non-null annotations true.
   */
  private LayoutCallQueueTeamItemBinding(@NonNull CardView rootView,
      @NonNull TextView activeAgentsCount, @NonNull TextView activeAgentsTitle,
      @NonNull ImageView lineView, @NonNull TextView maxWaitText, @NonNull TextView maxWaitTime,
      @NonNull TextView teamName, @NonNull TextView waitingNumber, @NonNull TextView waitingText) {
    this.rootView = rootView;
    this.activeAgentsCount = activeAgentsCount;
    this.activeAgentsTitle = activeAgentsTitle;
    this.lineView = lineView;
    this.maxWaitText = maxWaitText;
    this.maxWaitTime = maxWaitTime;
    this.teamName = teamName;
    this.waitingNumber = waitingNumber;
    this.waitingText = waitingText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the card is neither attached nor given container layout params; the caller
   * must place getRoot() itself.
   */
  @NonNull
  public static LayoutCallQueueTeamItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallQueueTeamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params built for parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_call_queue_team_item, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a CardView root containing all eight children; lookups run from activeAgentsCount to
   * waitingText.
   */
  @NonNull
  public static LayoutCallQueueTeamItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.activeAgentsCount;
      TextView activeAgentsCount = ViewBindings.findChildViewById(rootView, id);
      if (activeAgentsCount == null) {
        break missingId;
      }

      id = R.id.activeAgentsTitle;
      TextView activeAgentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (activeAgentsTitle == null) {
        break missingId;
      }

      id = R.id.lineView;
      ImageView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.maxWaitText;
      TextView maxWaitText = ViewBindings.findChildViewById(rootView, id);
      if (maxWaitText == null) {
        break missingId;
      }

      id = R.id.maxWaitTime;
      TextView maxWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (maxWaitTime == null) {
        break missingId;
      }

      id = R.id.teamName;
      TextView teamName = ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      id = R.id.waitingNumber;
      TextView waitingNumber = ViewBindings.findChildViewById(rootView, id);
      if (waitingNumber == null) {
        break missingId;
      }

      id = R.id.waitingText;
      TextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      // If rootView is not a CardView, this cast throws ClassCastException even though every child
      // was found.
      return new LayoutCallQueueTeamItemBinding((CardView) rootView, activeAgentsCount,
          activeAgentsTitle, lineView, maxWaitText, maxWaitTime, teamName, waitingNumber,
          waitingText);
    }
    // For example, a card lacking only maxWaitTime exits the block with id set to
    // R.id.maxWaitTime, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
