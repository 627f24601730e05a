/*
 * Holds typed references to the chat thread details layout's views: a nested toolbar binding, a
 * fragment container, a sliding panel and the thread contacts list. inflate builds the tree and
 * passes its root to bind. bind resolves each required child, binds the toolbar include, and
 * passes everything to the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivityChatThreadDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * The same object as the root; bind assigns it by casting rather than by lookup, so it and
   * getRoot are interchangeable.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final FrameLayout slidingPanel;

  @NonNull
  public final RecyclerView threadContactsList;

  private ActivityChatThreadDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ConstraintLayout mainContent,
      @NonNull FragmentContainerView miniPlayerFragment, @NonNull FrameLayout slidingPanel,
      @NonNull RecyclerView threadContactsList) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.mainContent = mainContent;
    this.miniPlayerFragment = miniPlayerFragment;
    this.slidingPanel = slidingPanel;
    this.threadContactsList = threadContactsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatThreadDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatThreadDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's root is returned, then attaches explicitly;
    // asking to attach with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_chat_thread_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatThreadDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Four lookups run in order, each storing its id first; the first miss breaks out with that
    // id. Example: if miniPlayerFragment is missing, slidingPanel and thread_contacts_list are
    // never searched and the message names miniPlayerFragment.
    missingId: {
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      // Taken from the root because lookups search only beneath it; this cast runs before the
      // later lookups, so a root that is not a ConstraintLayout throws ClassCastException even if
      // views are missing.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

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

      id = R.id.thread_contacts_list;
      RecyclerView threadContactsList = ViewBindings.findChildViewById(rootView, id);
      if (threadContactsList == null) {
        break missingId;
      }

      return new ActivityChatThreadDetailsBinding((ConstraintLayout) rootView, binding_layoutToolbar,
          mainContent, miniPlayerFragment, slidingPanel, threadContactsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
