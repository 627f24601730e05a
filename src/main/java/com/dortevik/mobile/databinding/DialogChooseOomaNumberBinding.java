/*
 * Binds the dialog that shows a list of support numbers: inflate builds the dialog layout, and
 * bind finds the ListView inside the LinearLayout root, which is exposed only through getRoot.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class DialogChooseOomaNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView supportNumbersList;

  private DialogChooseOomaNumberBinding(@NonNull LinearLayout rootView,
      @NonNull ListView supportNumbersList) {
    this.rootView = rootView;
    this.supportNumbersList = supportNumbersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseOomaNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseOomaNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout parameters; addView attaches on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_choose_ooma_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseOomaNumberBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    missingId: {
      // This is the only lookup, so when it fails the exception names support_numbers_list.
      id = R.id.support_numbers_list;
      ListView supportNumbersList = (ListView) rootView.findViewById(id);
      if (supportNumbersList == null) {
        break missingId;
      }

      // The cast happens only after the lookup, so a root of the wrong type throws
      // ClassCastException rather than the missing-view message.
      return new DialogChooseOomaNumberBinding((LinearLayout) rootView, supportNumbersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
