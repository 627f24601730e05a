/*
 * Bottom sheet dialog that switches between a full-height, always-expanded sheet and a
 * content-height one, and exposes the behavior's hideable flag. The fullscreen flag lives in this
 * class and is applied to the sheet view in onStart, and again whenever it changes while the
 * dialog is shown.
 */
package com.dortevik.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The app's bottom sheet. It can fill the whole screen (opening fully expanded, without the
 * half-open step) and can be made hideable, i.e. closed by dragging it down.
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    private boolean mIsFullscreenDialog = false;

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BaseBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    public boolean isFullscreenDialog() {
        return mIsFullscreenDialog;
    }

    public void setFullscreenDialog(boolean isFullscreenDialog) {
        mIsFullscreenDialog = isFullscreenDialog;
        // Before the dialog is shown only the flag changes; onStart applies it later.
        if (isShowing()) {
            applyFullscreen();
        }
    }

    public boolean isHideable() {
        // Read from the behavior, so it reflects any change made on the behavior directly.
        return getBehavior().isHideable();
    }

    public void setHideable(boolean isHideable) {
        getBehavior().setHideable(isHideable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyFullscreen();
    }

    private void applyFullscreen() {
        final BottomSheetBehavior<?> behavior = getBehavior();
        final View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // Without the sheet view there is nothing to resize; the flag stays set for the next
        // onStart.
        if (sheet == null) {
            return;
        }
        final ViewGroup.LayoutParams params = sheet.getLayoutParams();
        if (mIsFullscreenDialog) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The sheet's state is left as it is; only the content height and the collapsed step
            // come back.
            behavior.setSkipCollapsed(false);
        }
        sheet.setLayoutParams(params);
    }
}
