/*
 * Binds the three views of the web view dialog layout: a close icon, a title and a WebView.
 * Callers inflate through either inflate method or call bind on an existing view. Both routes end
 * in bind, which looks up each view by id and throws a NullPointerException naming the first
 * missing one.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentDialogWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBs;

  @NonNull
  public final TextView webviewTitle;

  @NonNull
  public final WebView webviewView;

  private FragmentDialogWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBs, @NonNull TextView webviewTitle, @NonNull WebView webviewView) {
    this.rootView = rootView;
    this.closeBs = closeBs;
    this.webviewTitle = webviewTitle;
    this.webviewView = webviewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_webview, parent, false);
    // Passing true with a null parent fails here, because addView is called on the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogWebviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is set before each lookup, so a break leaves it holding the view that failed. For
    // example, a layout without webview_title breaks with id equal to R.id.webview_title, and
    // close_bs, which was checked first, is not mentioned.
    missingId: {
      id = R.id.close_bs;
      ImageView closeBs = ViewBindings.findChildViewById(rootView, id);
      if (closeBs == null) {
        break missingId;
      }

      id = R.id.webview_title;
      TextView webviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (webviewTitle == null) {
        break missingId;
      }

      id = R.id.webview_view;
      WebView webviewView = ViewBindings.findChildViewById(rootView, id);
      if (webviewView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups pass. A different root
      // type throws ClassCastException.
      return new FragmentDialogWebviewBinding((ConstraintLayout) rootView, closeBs, webviewTitle,
          webviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
