/*
 * Binds the thread details screen, a ConstraintLayout root with an included toolbar, a mini-player
 * fragment host, a sliding panel and a thread_details fragment host. bind checks layout_toolbar,
 * miniPlayerFragment, slidingPanel and thread_details in that order. It takes mainContent from the
 * root itself rather than by id, so mainContent and getRoot refer to one object. The instance
 * exists only once all four lookups succeed.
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

public final class ActivityThreadDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * Equal to the object getRoot returns, since bind assigns it from the cast root.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final FrameLayout slidingPanel;

  @NonNull
  public final FragmentContainerView threadDetails;

  /**
   * Private. Its only caller is bind, which passes mainContent and the root as the same object.
   */
  private ActivityThreadDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ConstraintLayout mainContent,
      @NonNull FragmentContainerView miniPlayerFragment, @NonNull FrameLayout slidingPanel,
      @NonNull FragmentContainerView threadDetails) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.mainContent = mainContent;
    this.miniPlayerFragment = miniPlayerFragment;
    this.slidingPanel = slidingPanel;
    this.threadDetails = threadDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThreadDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes have no container to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not parent, because attachToRoot is false. Attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_thread_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example of the id tracking: if layout_toolbar and miniPlayerFragment are found but
    // slidingPanel is not, the break leaves id at slidingPanel, and thread_details is never looked
    // up.
    missingId: {
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      // The main content is the root view itself
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      // The root cast above has already run, so a root of another type throws ClassCastException
      // before this lookup.
      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      id = R.id.thread_details;
      FragmentContainerView threadDetails = ViewBindings.findChildViewById(rootView, id);
      if (threadDetails == null) {
        break missingId;
      }

      return new ActivityThreadDetailsBinding((ConstraintLayout) rootView, binding_layoutToolbar,
          mainContent, miniPlayerFragment, slidingPanel, threadDetails);
    }
    // The missing id is turned into its package:id/name string before the NullPointerException is
    // thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
