/*
 * Shows a fragment whose entire view is an ImageView filled with the platform's light green color
 * resource, built in code without inflating a layout.
 */
package com.dortevik.mobile.mockUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class MockFragment1 extends Fragment
{
    public MockFragment1()
    {
        super();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The inflater and container go unused, and the view takes its context from the hosting
        // activity.
        final ImageView view = new ImageView(getActivity());
        view.setImageResource(android.R.color.holo_green_light);
        return view;
    }
}
