/*
 * Binds the thread screen, whose ConstraintLayout root holds a toolbar include, a mini-player
 * fragment host, a sliding panel and a thread fragment container. bind resolves six ids in order
 * and wraps layout_toolbar in a ToolbarBinding. It reuses the root itself as mainContent, so
 * getRoot and mainContent return the same object. Any id that is not found ends binding with a
 * NullPointerException naming that id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivityThreadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * Same object as rootView. It is taken from the root rather than found by a lookup, so it has no
   * id check.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  /**
   * Typed as a plain View, so any view class under search_view_divider is accepted.
   */
  @NonNull
  public final View searchViewDivider;

  @NonNull
  public final FrameLayout slidingPanel;

  @NonNull
  public final FrameLayout threadFragmentContainer;

  /**
   * Parameter order must match the call at the end of bind. Several parameters share types (three
   * ConstraintLayout-typed or FrameLayout-typed pairs), so swapped arguments would still compile.
   */
  private ActivityThreadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout container, @NonNull ToolbarBinding layoutToolbar,
      @NonNull ConstraintLayout mainContent, @NonNull FragmentContainerView miniPlayerFragment,
      @NonNull View searchViewDivider, @NonNull FrameLayout slidingPanel,
      @NonNull FrameLayout threadFragmentContainer) {
    this.rootView = rootView;
    this.container = container;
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
  public static ActivityThreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_thread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the latest lookup, so the throw after the block reports the first
    // one that failed. Example: if container is found but layout_toolbar is absent, the message
    // names layout_toolbar and ToolbarBinding.bind never runs.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Runs before miniPlayerFragment is looked up, so the nested toolbar binding is built before
      // the remaining ids are checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      // The main content is the root view itself
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      // The cast of rootView just above runs before this lookup. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException, not the missing-view message.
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
      FrameLayout threadFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (threadFragmentContainer == null) {
        break missingId;
      }

      // The cast root and mainContent are the same object, passed twice.
      return new ActivityThreadBinding((ConstraintLayout) rootView, container, binding_layoutToolbar,
          mainContent, miniPlayerFragment, searchViewDivider, slidingPanel,
          threadFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
