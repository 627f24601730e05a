/*
 * Binds the call-queue call-info card to typed fields. These cover an active-call label, title and
 * subtitle labels for queue name, caller name and caller number, a drop-down image and a line
 * image. inflate expands the layout and passes its root to bind. bind finds the nine children in a
 * fixed order and either builds the instance through the private constructor or throws, naming the
 * first one missing.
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

public final class LayoutCallQueueCallInfoBinding implements ViewBinding {
  /**
   * The CardView root; getRoot returns it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView activeCall;

  @NonNull
  public final TextView callQueueNameSubtitle;

  @NonNull
  public final TextView callQueueNameTitle;

  @NonNull
  public final TextView callerNameSubtitle;

  @NonNull
  public final TextView callerNameTitle;

  @NonNull
  public final TextView callerNumberSubtitle;

  @NonNull
  public final TextView callerNumberTitle;

  @NonNull
  public final ImageView dropDownImageView;

  @NonNull
  public final ImageView lineView;

  /**
   * Private, so each instance comes from bind with all nine children already found and non-null.
   */
  private LayoutCallQueueCallInfoBinding(@NonNull CardView rootView, @NonNull TextView activeCall,
      @NonNull TextView callQueueNameSubtitle, @NonNull TextView callQueueNameTitle,
      @NonNull TextView callerNameSubtitle, @NonNull TextView callerNameTitle,
      @NonNull TextView callerNumberSubtitle, @NonNull TextView callerNumberTitle,
      @NonNull ImageView dropDownImageView, @NonNull ImageView lineView) {
    this.rootView = rootView;
    this.activeCall = activeCall;
    this.callQueueNameSubtitle = callQueueNameSubtitle;
    this.callQueueNameTitle = callQueueNameTitle;
    this.callerNameSubtitle = callerNameSubtitle;
    this.callerNameTitle = callerNameTitle;
    this.callerNumberSubtitle = callerNumberSubtitle;
    this.callerNumberTitle = callerNumberTitle;
    this.dropDownImageView = dropDownImageView;
    this.lineView = lineView;
  }

  /**
   * Returns CardView rather than View, so card methods need no cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent; the resulting card is unattached and has no container layout params
   * until the caller adds it somewhere.
   */
  @NonNull
  public static LayoutCallQueueCallInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallQueueCallInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater only uses parent to derive layout params;
    // adding is left to the next step.
    View root = inflater.inflate(R.layout.layout_call_queue_call_info, parent, false);
    // When attaching, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CardView, or the cast at construction throws ClassCastException once every
   * lookup has passed.
   */
  @NonNull
  public static LayoutCallQueueCallInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves it naming the failing view. For
      // example, if activeCall and callQueueNameSubtitle exist but callQueueNameTitle does not, id
      // ends as R.id.callQueueNameTitle.
      id = R.id.activeCall;
      TextView activeCall = ViewBindings.findChildViewById(rootView, id);
      if (activeCall == null) {
        break missingId;
      }

      id = R.id.callQueueNameSubtitle;
      TextView callQueueNameSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (callQueueNameSubtitle == null) {
        break missingId;
      }

      id = R.id.callQueueNameTitle;
      TextView callQueueNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (callQueueNameTitle == null) {
        break missingId;
      }

      id = R.id.callerNameSubtitle;
      TextView callerNameSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (callerNameSubtitle == null) {
        break missingId;
      }

      id = R.id.callerNameTitle;
      TextView callerNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (callerNameTitle == null) {
        break missingId;
      }

      id = R.id.callerNumberSubtitle;
      TextView callerNumberSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (callerNumberSubtitle == null) {
        break missingId;
      }

      id = R.id.callerNumberTitle;
      TextView callerNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (callerNumberTitle == null) {
        break missingId;
      }

      id = R.id.dropDownImageView;
      ImageView dropDownImageView = ViewBindings.findChildViewById(rootView, id);
      if (dropDownImageView == null) {
        break missingId;
      }

      id = R.id.lineView;
      ImageView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // The cast comes last, so a wrong root class is only reported if all nine children were
      // found.
      return new LayoutCallQueueCallInfoBinding((CardView) rootView, activeCall,
          callQueueNameSubtitle, callQueueNameTitle, callerNameSubtitle, callerNameTitle,
          callerNumberSubtitle, callerNumberTitle, dropDownImageView, lineView);
    }
    // getResourceName yields the full package:id/entry name, so the message shows the view's id
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Several missing views still produce one message, for whichever comes first in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
