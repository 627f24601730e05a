/*
 * Hosts the cellular confirmation flow and picks its fragment from the request code passed in.
 * CELLULAR_MIGRATION shows the migration screen. Any other value, including a missing extra, shows
 * the new-cellular screen.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.CellularFragmentFactory;

public class CellularConfirmationActivity extends BaseActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;
    public static final int CELLULAR_NEW = 1;
    public static final int CELLULAR_MIGRATION = 2;
    /**
     * A result code outside the standard Activity results, set when the user confirms the cellular
     * number on the migration screen.
     */
    public static final int CONFIRM_NUMBER_RESULT_CODE = 5;
    private static final String EXTRA_REQUEST_CODE = "request_code";

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CellularConfirmationActivity.class);
        // The request code goes in twice: as an extra, so onCreate can choose the fragment, and as
        // the request code, so the caller can match the result.
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cellular_confirm);

        int requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, DEFAULT_REQUEST_CODE);
        String fragmentTag = CellularFragmentFactory.CELLULAR_NEW_TAG;
        if (requestCode == CELLULAR_MIGRATION){
            fragmentTag = CellularFragmentFactory.CELLULAR_MIGRATION_TAG;
        }
        showFragment(fragmentTag, R.id.container);
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        return new CellularFragmentFactory();
    }
}
