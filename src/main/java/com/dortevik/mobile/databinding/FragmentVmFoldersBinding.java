/*
 * Binds the fragment_vm_folders layout, a FrameLayout root, to a ProgressBar and a ListView. bind
 * looks up the ProgressBar under the platform id android.R.id.empty and the list under an app id,
 * failing on the first one that is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class FragmentVmFoldersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Named after its id, android.R.id.empty, though the view it holds is a ProgressBar.
   */
  @NonNull
  public final ProgressBar empty;

  @NonNull
  public final ListView vmFoldersList;

  private FragmentVmFoldersBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar empty,
      @NonNull ListView vmFoldersList) {
    this.rootView = rootView;
    this.empty = empty;
    this.vmFoldersList = vmFoldersList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVmFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVmFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vm_folders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVmFoldersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This id comes from android.R, not the app's R, so the layout must declare it as
      // @android:id/empty.
      id = android.R.id.empty;
      ProgressBar empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      // Checked second, so it is reported only when the ProgressBar was found.
      id = R.id.vm_folders_list;
      ListView vmFoldersList = rootView.findViewById(id);
      if (vmFoldersList == null) {
        break missingId;
      }

      return new FragmentVmFoldersBinding((FrameLayout) rootView, empty, vmFoldersList);
    }
    // For the platform id, the resource name resolves under the android package, as
    // android:id/empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
