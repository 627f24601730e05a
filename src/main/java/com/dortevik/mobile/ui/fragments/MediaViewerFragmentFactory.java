package com.dortevik.mobile.ui.fragments;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.ImgViewerFragment;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.OtherMediaViewerFragment;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif.GifViewerFragmentAtLeastApi28;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif.GifViewerFragmentBelowApi28;

/**
 * The media viewer screens: a picture, an animated GIF (decoded with the system decoder from
 * Android 9, with the older movie decoder before it) or any other media; the result is the
 * fragment already under the tag, a new one for a known tag, or null.
 */
public class MediaViewerFragmentFactory extends AbstractFragmentFactory {

    public static final String IMG_TAG = "ImgViewerFragment";
    public static final String GIF_TAG = "GifViewerFragment";
    public static final String OTHER_MEDIA_TYPE_TAG = "OtherMediaViewerFragment";

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (IMG_TAG.equals(name)) {
            fragment = new ImgViewerFragment();
        } else if (GIF_TAG.equals(name)) {
            fragment = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? new GifViewerFragmentAtLeastApi28()
                    : new GifViewerFragmentBelowApi28();
        } else if (OTHER_MEDIA_TYPE_TAG.equals(name)) {
            fragment = new OtherMediaViewerFragment();
        }

        return fragment;
    }
}
