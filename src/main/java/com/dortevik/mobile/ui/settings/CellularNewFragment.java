/*
 * Shows a prompt whose description text holds one tappable link, and closes its host activity with
 * a result chosen by one of two buttons. onCreateView inflates the layout, builds the link span
 * through updateSpan and wires both buttons to onClick, and onResume puts the stored span on the
 * view again. A tap on the link opens the calling modes page, while laterBtn reports
 * RESULT_CANCELED and yesBtn RESULT_OK before the activity finishes.
 */
package com.dortevik.mobile.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;

public class CellularNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Marker that is stripped from the description text before the link positions are found.
     */
    private static final String BOLD_SEPARATOR = "%";
    /**
     * Marks the start and end of the link text inside the description string.
     */
    private static final String SEPARATOR = "#";

    private TextView mDescription;
    private SpannableString mDescriptionSpan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cell_new, container, false);
        mDescription = view.findViewById(R.id.description);
        updateSpan();

        view.findViewById(R.id.laterBtn).setOnClickListener(this);
        view.findViewById(R.id.yesBtn).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mDescription.setText(mDescriptionSpan);
    }

    /**
     * Strips the first two '%' markers, then uses the first two '#' markers to find the link, so
     * the string must contain both '#'. The second indexOf runs after the first '#' is removed, so
     * linkEnd lands at the end of the link text. Example: "A %B% #link# c" becomes "A B #link# c",
     * linkStart is 4, the text becomes "A B link# c" with linkEnd 8, and "A B link c" gets the
     * span over "link".
     */
    private void updateSpan() {
        String descriptionString = getString(R.string.cellular_new_desc);
        descriptionString = descriptionString.replaceFirst(BOLD_SEPARATOR, "");
        descriptionString = descriptionString.replaceFirst(BOLD_SEPARATOR, "");
        int linkStart = descriptionString.indexOf(SEPARATOR);
        descriptionString = descriptionString.replaceFirst(SEPARATOR, "");
        int linkEnd = descriptionString.indexOf(SEPARATOR);
        descriptionString = descriptionString.replaceFirst(SEPARATOR, "");

        mDescriptionSpan = new SpannableString(descriptionString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PreferencesMoreActivity.loadUrl(getContext(), "calling_modes");
            }
        };

        mDescriptionSpan.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpan receive taps on the TextView.
        mDescription.setMovementMethod(LinkMovementMethod.getInstance());
        mDescription.setText(mDescriptionSpan);
    }

    @Override
    public void onClick(View v) {
        // With no attached activity there is nothing to send a result to or finish, so the click
        // is ignored.
        Activity lifecycleActivity = getActivity();
        if (lifecycleActivity == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.laterBtn:
                lifecycleActivity.setResult(Activity.RESULT_CANCELED);
                break;
            case R.id.yesBtn:
                lifecycleActivity.setResult(Activity.RESULT_OK);
                break;
        }
        lifecycleActivity.finish();
    }
}
