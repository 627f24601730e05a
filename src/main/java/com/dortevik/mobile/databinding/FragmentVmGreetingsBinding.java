/*
 * Binds the fragment_vm_greetings layout, whose SwipeRefreshLayout root wraps a ConstraintLayout,
 * a FrameLayout, a progress view and a RecyclerView. inflate creates the view tree, optionally
 * adds it to a parent, and delegates to bind, which can also take a tree inflated elsewhere. bind
 * finds four children by id and reuses the root itself as refresher, so refresher and getRoot
 * return the same object. A missing child stops bind with a NullPointerException naming its id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentVmGreetingsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout editorContent;

  @NonNull
  public final FrameLayout greetingContent;

  /**
   * Plain View: no narrowing cast, so a view of any type with this id satisfies the lookup.
   */
  @NonNull
  public final View progressView;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Holds the root, not a separate child; changes made through refresher apply to getRoot's view.
   */
  @NonNull
  public final SwipeRefreshLayout refresher;

  private FragmentVmGreetingsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout editorContent, @NonNull FrameLayout greetingContent,
      @NonNull View progressView, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout refresher) {
    this.rootView = rootView;
    this.editorContent = editorContent;
    this.greetingContent = greetingContent;
    this.progressView = progressView;
    this.recycler = recycler;
    this.refresher = refresher;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVmGreetingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVmGreetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vm_greetings, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVmGreetingsBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run editor_content, greeting_content, progress_view, recycler; when several are
    // missing, the earliest in this order is reported.
    missingId: {
      id = R.id.editor_content;
      ConstraintLayout editorContent = ViewBindings.findChildViewById(rootView, id);
      if (editorContent == null) {
        break missingId;
      }

      id = R.id.greeting_content;
      FrameLayout greetingContent = ViewBindings.findChildViewById(rootView, id);
      if (greetingContent == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root is cast, not searched, because findChildViewById looks only at descendants; id is
      // left unchanged here, and a root of another type throws ClassCastException rather than the
      // exception below.
      SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView;

      return new FragmentVmGreetingsBinding((SwipeRefreshLayout) rootView, editorContent,
          greetingContent, progressView, recycler, refresher);
    }
    // Example: if progress_view is absent, id holds R.id.progress_view and the message ends with
    // <package>:id/progress_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
