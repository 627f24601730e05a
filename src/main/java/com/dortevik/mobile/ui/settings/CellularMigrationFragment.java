/*
 * Shows the cellular migration screen inside CellularConfirmationActivity, with three buttons.
 * Confirm finishes with CONFIRM_NUMBER_RESULT_CODE, switch-to-VoIP finishes with RESULT_OK, and
 * learn-more opens the calling-modes page while staying on screen.
 */
package com.dortevik.mobile.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;

public class CellularMigrationFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        View v = inflater.inflate(R.layout.fragment_cell_migration, parent, false);
        v.findViewById(R.id.confirmBtn).setOnClickListener(this);
        v.findViewById(R.id.learnMoreBtn).setOnClickListener(this);
        v.findViewById(R.id.switchVoip).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {

        Activity activity = getActivity();
        // Clicks that arrive after the fragment has detached are ignored, since there is no
        // activity to set a result on.
        if (activity == null) {
            return;
        }

        switch (v.getId()) {
        case R.id.confirmBtn:
            activity.setResult(CellularConfirmationActivity.CONFIRM_NUMBER_RESULT_CODE);
            activity.finish();
            break;

        case R.id.switchVoip:
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            break;

        case R.id.learnMoreBtn:
            // Opens the information page without setting a result, so the user can come back and
            // still choose.
            PreferencesMoreActivity.loadUrl(getContext(), "calling_modes");
            break;
        }
    }
}
