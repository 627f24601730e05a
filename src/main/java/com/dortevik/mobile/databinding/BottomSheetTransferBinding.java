/*
 * Binds the transfer bottom sheet, exposing four buttons and the sheet's own LinearLayout. inflate
 * builds R.layout.bottom_sheet_transfer and passes the root to bind, which finds each button by ID
 * and creates the binding only when all four exist. transferBottomSheetView and the private root
 * hold the same view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class BottomSheetTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button transferAnotherVoicemail;

  @NonNull
  public final LinearLayout transferBottomSheetView;

  @NonNull
  public final Button transferExtens;

  @NonNull
  public final Button transferToMyCellNumber;

  @NonNull
  public final Button transferVoicemail;

  private BottomSheetTransferBinding(@NonNull LinearLayout rootView,
      @NonNull Button transferAnotherVoicemail, @NonNull LinearLayout transferBottomSheetView,
      @NonNull Button transferExtens, @NonNull Button transferToMyCellNumber,
      @NonNull Button transferVoicemail) {
    this.rootView = rootView;
    this.transferAnotherVoicemail = transferAnotherVoicemail;
    this.transferBottomSheetView = transferBottomSheetView;
    this.transferExtens = transferExtens;
    this.transferToMyCellNumber = transferToMyCellNumber;
    this.transferVoicemail = transferVoicemail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only supplies layout parameters; addView then attaches when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTransferBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    // Checks run in field order, so with transfer_extens and transfer_voicemail both absent, the
    // message names transfer_extens.
    missingId: {
      id = R.id.transfer_another_voicemail;
      Button transferAnotherVoicemail = (Button) rootView.findViewById(id);
      if (transferAnotherVoicemail == null) {
        break missingId;
      }

      // Taken from the root itself between lookups and needs no null check; a root that is not a
      // LinearLayout throws ClassCastException here rather than producing the missing-ID message.
      LinearLayout transferBottomSheetView = (LinearLayout) rootView;

      id = R.id.transfer_extens;
      Button transferExtens = (Button) rootView.findViewById(id);
      if (transferExtens == null) {
        break missingId;
      }

      id = R.id.transfer_to_my_cell_number;
      Button transferToMyCellNumber = (Button) rootView.findViewById(id);
      if (transferToMyCellNumber == null) {
        break missingId;
      }

      id = R.id.transfer_voicemail;
      Button transferVoicemail = (Button) rootView.findViewById(id);
      if (transferVoicemail == null) {
        break missingId;
      }

      // Every button has passed its null check by this point, and the root is cast again for the
      // private field.
      return new BottomSheetTransferBinding((LinearLayout) rootView, transferAnotherVoicemail,
          transferBottomSheetView, transferExtens, transferToMyCellNumber, transferVoicemail);
    }
    // Maps the remembered ID to its resource name, so the exception identifies the absent button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
