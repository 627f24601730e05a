/*
 * Binds the fragment_voicemail_settings layout, whose SwipeRefreshLayout root holds a
 * FragmentContainerView, a LinearLayout, two TextViews and a CustomPlayer. The inflate overloads
 * create the view tree and hand its root to bind, which is also usable on a tree inflated
 * elsewhere. bind checks five ids in order and then reuses the root as refresher, so refresher and
 * getRoot return the same view. A missing child ends bind with a NullPointerException that carries
 * that child's resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomPlayer;

public final class FragmentVoicemailSettingsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Found by id like any other view; bind only stores the container and does not touch what it
   * hosts.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final LinearLayout greetingBtn;

  @NonNull
  public final TextView greetingTitle;

  @NonNull
  public final TextView greetingType;

  @NonNull
  public final CustomPlayer player;

  /**
   * Holds the root itself, so it is always the same object as getRoot's result.
   */
  @NonNull
  public final SwipeRefreshLayout refresher;

  private FragmentVoicemailSettingsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull LinearLayout greetingBtn,
      @NonNull TextView greetingTitle, @NonNull TextView greetingType,
      @NonNull CustomPlayer player, @NonNull SwipeRefreshLayout refresher) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.greetingBtn = greetingBtn;
    this.greetingTitle = greetingTitle;
    this.greetingType = greetingType;
    this.player = player;
    this.refresher = refresher;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoicemailSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with no attachment, which leaves the root without layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoicemailSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that attaching happens only through addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voicemail_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoicemailSettingsBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run fragment_container_view, greeting_btn, greeting_title, greeting_type, player;
    // the first failure in this order is the one reported.
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.greeting_btn;
      LinearLayout greetingBtn = ViewBindings.findChildViewById(rootView, id);
      if (greetingBtn == null) {
        break missingId;
      }

      id = R.id.greeting_title;
      TextView greetingTitle = ViewBindings.findChildViewById(rootView, id);
      if (greetingTitle == null) {
        break missingId;
      }

      id = R.id.greeting_type;
      TextView greetingType = ViewBindings.findChildViewById(rootView, id);
      if (greetingType == null) {
        break missingId;
      }

      id = R.id.player;
      // The generic lookup casts at this assignment, so a view of another class under this id
      // throws ClassCastException instead of the missing-view exception.
      CustomPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The root is cast, not searched for, because findChildViewById only searches descendants;
      // no lookup happens here, so id is not updated.
      SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView;

      return new FragmentVoicemailSettingsBinding((SwipeRefreshLayout) rootView,
          fragmentContainerView, greetingBtn, greetingTitle, greetingType, player, refresher);
    }
    // Example: if greeting_type is absent, id holds R.id.greeting_type and the message ends with
    // <package>:id/greeting_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
