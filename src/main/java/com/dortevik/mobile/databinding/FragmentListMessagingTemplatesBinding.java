/*
 * Gives typed access to the messaging templates list layout: a SwipeRefreshLayout root, a
 * RecyclerView, two MaterialButtons, and two LinearLayouts named noContent and emptySearch.
 * inflate creates the views from fragment_list_messaging_templates. bind resolves them, throwing
 * with the resource name of the first view it cannot find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentListMessagingTemplatesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton addFirstTemplate;

  @NonNull
  public final MaterialButton addNew;

  @NonNull
  public final LinearLayout emptySearch;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Holds the same object as rootView. The layout's root doubles as the refresh container, so the
   * two fields are interchangeable.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  private FragmentListMessagingTemplatesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton addFirstTemplate, @NonNull MaterialButton addNew,
      @NonNull LinearLayout emptySearch, @NonNull LinearLayout noContent,
      @NonNull RecyclerView recycler, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.addFirstTemplate = addFirstTemplate;
    this.addNew = addNew;
    this.emptySearch = emptySearch;
    this.noContent = noContent;
    this.recycler = recycler;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListMessagingTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListMessagingTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the returned view the
    // SwipeRefreshLayout itself, which bind then casts.
    View root = inflater.inflate(R.layout.fragment_list_messaging_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListMessagingTemplatesBinding bind(@NonNull View rootView) {
    int id;
    // Five child lookups run in field order, and the first null result ends the block with id
    // pointing at that view.
    missingId: {
      id = R.id.add_first_template;
      MaterialButton addFirstTemplate = ViewBindings.findChildViewById(rootView, id);
      if (addFirstTemplate == null) {
        break missingId;
      }

      id = R.id.add_new;
      MaterialButton addNew = ViewBindings.findChildViewById(rootView, id);
      if (addNew == null) {
        break missingId;
      }

      id = R.id.empty_search;
      LinearLayout emptySearch = ViewBindings.findChildViewById(rootView, id);
      if (emptySearch == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, because findChildViewById searches only the
      // root's descendants and would not match the root's own id.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      // Both the root argument and refresh come from the same cast, so a root of any other class
      // has already thrown ClassCastException on the line above.
      return new FragmentListMessagingTemplatesBinding((SwipeRefreshLayout) rootView,
          addFirstTemplate, addNew, emptySearch, noContent, recycler, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
