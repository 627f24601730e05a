/*
 * Holds typed references to the chat channel layout's views, including a nested binding for its
 * toolbar and two fragment containers. inflate builds the tree and passes its root to bind, which
 * resolves each required child, binds the toolbar include, and hands the results to the private
 * constructor. mainContent is the root itself, so it and getRoot return one object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivityChatChannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the included toolbar layout; its child views are reached through this binding's own
   * fields.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final View searchViewDivider;

  @NonNull
  public final FrameLayout slidingPanel;

  @NonNull
  public final FragmentContainerView threadFragmentContainer;

  private ActivityChatChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ConstraintLayout mainContent,
      @NonNull FragmentContainerView miniPlayerFragment, @NonNull View searchViewDivider,
      @NonNull FrameLayout slidingPanel,
      @NonNull FragmentContainerView threadFragmentContainer) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.mainContent = mainContent;
    this.miniPlayerFragment = miniPlayerFragment;
    this.searchViewDivider = searchViewDivider;
    this.slidingPanel = slidingPanel;
    this.threadFragmentContainer = threadFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root is returned; attaching follows
    // explicitly and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_chat_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup leaves its id in id before searching, and the first miss breaks out, so the
    // message names that view. Example: if layout_toolbar is absent, id is R.id.layout_toolbar and
    // ToolbarBinding.bind is never called.
    missingId: {
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      // mainContent is not looked up because the search covers only views beneath the root, so the
      // root itself is used; this cast runs before the remaining lookups, so a root that is not a
      // ConstraintLayout fails here first.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.search_view_divider;
      View searchViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchViewDivider == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      id = R.id.thread_fragment_container;
      FragmentContainerView threadFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (threadFragmentContainer == null) {
        break missingId;
      }

      return new ActivityChatChannelBinding((ConstraintLayout) rootView, binding_layoutToolbar,
          mainContent, miniPlayerFragment, searchViewDivider, slidingPanel,
          threadFragmentContainer);
    }
    // Turns the recorded id into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
