/*
 * Opens a portrait-only screen and puts a fresh DebugMenuFragment into its container.
 */
package com.dortevik.mobile.ui.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dortevik.mobile.R;

public class DebugActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.debug_layout);
        // replace swaps out whatever fragment the container holds, so the container never holds a
        // second menu.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.debug_container, new DebugMenuFragment());
        ft.commit();

    }
}
