/*
 * Holds typed references to every view of the call-queue fragment layout, found once so callers
 * need no id lookups. Either inflate method inflates the layout and hands its root to bind; bind
 * can also be called directly on a view tree that already exists. bind looks up each required
 * child by id in a fixed order. It then either passes all of them to the private constructor or
 * throws an exception naming the first id it could not find. The root is also the refresh layout,
 * so getRoot and the refresh field return the same object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextViewRounded;
import com.dortevik.mobile.v2.callqueue.view.CustomCallQueueCardView;

/**
 * Instances come only from bind, so every public field is non-null once an instance exists.
 */
public final class FragmentCallQueueBinding implements ViewBinding {
  /**
   * bind casts the view it is given to this type, so a root of any other type fails with a
   * ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final CustomCallQueueCardView activeCallCardView;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final CustomTwoLineTextViewRounded callsHandlingTime;

  @NonNull
  public final CustomTwoLineTextViewRounded callsTaken;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ProgressMaterialButton endSessionBtn;

  @NonNull
  public final CustomTwoLineTextViewRounded missedCalls;

  @NonNull
  public final ProgressMaterialButton pauseResumeSessionBtn;

  @NonNull
  public final TextView queuesTitle;

  @NonNull
  public final RecyclerView recyclerViewQueues;

  /**
   * Set to the same object as rootView, because the layout's root is the refresh control itself
   * and bind never looks it up by id.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final TextView returnToCall;

  @NonNull
  public final TextView sessionProgressTextView;

  @NonNull
  public final TextView sessionProgressTime;

  @NonNull
  public final ImageView sessionStateIcon;

  @NonNull
  public final ProgressMaterialButton startSessionButton;

  private FragmentCallQueueBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull CustomCallQueueCardView activeCallCardView, @NonNull FrameLayout bottomLayout,
      @NonNull CustomTwoLineTextViewRounded callsHandlingTime,
      @NonNull CustomTwoLineTextViewRounded callsTaken, @NonNull LinearLayout emptyView,
      @NonNull ProgressMaterialButton endSessionBtn,
      @NonNull CustomTwoLineTextViewRounded missedCalls,
      @NonNull ProgressMaterialButton pauseResumeSessionBtn, @NonNull TextView queuesTitle,
      @NonNull RecyclerView recyclerViewQueues, @NonNull SwipeStateRefreshLayout refresh,
      @NonNull TextView returnToCall, @NonNull TextView sessionProgressTextView,
      @NonNull TextView sessionProgressTime, @NonNull ImageView sessionStateIcon,
      @NonNull ProgressMaterialButton startSessionButton) {
    this.rootView = rootView;
    this.activeCallCardView = activeCallCardView;
    this.bottomLayout = bottomLayout;
    this.callsHandlingTime = callsHandlingTime;
    this.callsTaken = callsTaken;
    this.emptyView = emptyView;
    this.endSessionBtn = endSessionBtn;
    this.missedCalls = missedCalls;
    this.pauseResumeSessionBtn = pauseResumeSessionBtn;
    this.queuesTitle = queuesTitle;
    this.recyclerViewQueues = recyclerViewQueues;
    this.refresh = refresh;
    this.returnToCall = returnToCall;
    this.sessionProgressTextView = sessionProgressTextView;
    this.sessionProgressTime = sessionProgressTime;
    this.sessionStateIcon = sessionStateIcon;
    this.startSessionButton = startSessionButton;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentCallQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static FragmentCallQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater returns the parent instead of the
    // inflated root when asked to attach, and bind needs the inflated root; passing parent still
    // gives the root layout params from it.
    View root = inflater.inflate(R.layout.fragment_call_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the descendants of rootView, not rootView itself, and a view whose id
   * matches but whose class differs from the local's type fails on assignment with a
   * ClassCastException.
   */
  @NonNull
  public static FragmentCallQueueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each null check breaks out of this labelled block, skipping the return and leaving id set to
    // the missing view. For example, if activeCallCardView and bottomLayout are found but
    // callsHandlingTime is not, id holds R.id.callsHandlingTime, the later views are never
    // searched, and only that first gap is reported.
    missingId: {
      id = R.id.activeCallCardView;
      CustomCallQueueCardView activeCallCardView = ViewBindings.findChildViewById(rootView, id);
      if (activeCallCardView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.callsHandlingTime;
      CustomTwoLineTextViewRounded callsHandlingTime = ViewBindings.findChildViewById(rootView, id);
      if (callsHandlingTime == null) {
        break missingId;
      }

      id = R.id.callsTaken;
      CustomTwoLineTextViewRounded callsTaken = ViewBindings.findChildViewById(rootView, id);
      if (callsTaken == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.endSessionBtn;
      ProgressMaterialButton endSessionBtn = ViewBindings.findChildViewById(rootView, id);
      if (endSessionBtn == null) {
        break missingId;
      }

      id = R.id.missed_calls;
      CustomTwoLineTextViewRounded missedCalls = ViewBindings.findChildViewById(rootView, id);
      if (missedCalls == null) {
        break missingId;
      }

      id = R.id.pauseResumeSessionBtn;
      ProgressMaterialButton pauseResumeSessionBtn = ViewBindings.findChildViewById(rootView, id);
      if (pauseResumeSessionBtn == null) {
        break missingId;
      }

      id = R.id.queuesTitle;
      TextView queuesTitle = ViewBindings.findChildViewById(rootView, id);
      if (queuesTitle == null) {
        break missingId;
      }

      id = R.id.recyclerViewQueues;
      RecyclerView recyclerViewQueues = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewQueues == null) {
        break missingId;
      }

      // Taken from the root instead of by id lookup, because the root is the refresh layout; this
      // cast runs before the remaining lookups, so a root of the wrong type throws here even if
      // later views are missing.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.returnToCall;
      TextView returnToCall = ViewBindings.findChildViewById(rootView, id);
      if (returnToCall == null) {
        break missingId;
      }

      id = R.id.sessionProgressTextView;
      TextView sessionProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (sessionProgressTextView == null) {
        break missingId;
      }

      id = R.id.sessionProgressTime;
      TextView sessionProgressTime = ViewBindings.findChildViewById(rootView, id);
      if (sessionProgressTime == null) {
        break missingId;
      }

      id = R.id.sessionStateIcon;
      ImageView sessionStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionStateIcon == null) {
        break missingId;
      }

      id = R.id.startSessionButton;
      ProgressMaterialButton startSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (startSessionButton == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views; rootView is cast again for the root
      // field, so root and refresh hold the same reference.
      return new FragmentCallQueueBinding((SwipeStateRefreshLayout) rootView, activeCallCardView,
          bottomLayout, callsHandlingTime, callsTaken, emptyView, endSessionBtn, missedCalls,
          pauseResumeSessionBtn, queuesTitle, recyclerViewQueues, refresh, returnToCall,
          sessionProgressTextView, sessionProgressTime, sessionStateIcon, startSessionButton);
    }
    // Turns the numeric id of the first missing view into its resource name, so the exception
    // message shows the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
