/*
 * Maps each FabType to a look for the floating action button (icon, tint, gravity and margins) and
 * applies it. stylize picks a FabData for the type, built from dimension and color resources
 * through the stored context. It hands that to stylizeFab, which rewrites the CoordinatorLayout
 * params and swaps the icon between a hide and a show. NONE only hides the button.
 */
package com.dortevik.mobile.ui.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevik.mobile.R;

/**
 * Class for stylizing fab button depending on the {@link FabType}
 */
class FabStyliser {

    private Context mContext;

    FabStyliser(Context context) {
        mContext = context;
    }

    void stylize(FloatingActionButton fab, FabType fabType) {
        final FabData fabData;

        switch (fabType) {
            case FAVORITES:
                fabData = createDefaultFabData(R.drawable.ic_star_24dp);
                break;
            case CONTACTS:
                fabData = createDefaultFabData(R.drawable.ic_person_add_white_24dp);
                break;
            case KEYPAD:
                fabData = createKeypadFabData();
                break;
            case MESSAGING:
                fabData = createDefaultFabData(R.drawable.ic_add_white_24dp);
                break;
            case NONE:
                fabData = null;
                fab.hide();
                break;
            // UNITED_CONTACTS lands here, so the button keeps whatever look and visibility it
            // already had.
            default:
                fabData = null;
                break;
        }

        if (fabData != null) {
            stylizeFab(fab, fabData);
        }
    }

    private FabData createDefaultFabData(int imageResourseId) {
        final int margin = mContext.getResources().getDimensionPixelSize(R.dimen.fab_margin);
        final Margin fabMargin = new Margin(margin);

        // Bottom-end corner with fab_margin on every side; a 16 px margin gives 16 px left, top,
        // right and bottom.
        return new FabData(R.color.fab_color, Gravity.BOTTOM | Gravity.END, fabMargin, imageResourseId);
    }

    private FabData createKeypadFabData() {
        // The keypad button is centred at the bottom with only a bottom margin, which lifts it off
        // the bottom edge.
        final int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dialer_call_button_margin);
        final int leftMargin = 0;
        final int rightMargin = 0;
        final int topMargin = 0;

        final Margin fabMargin = new Margin(leftMargin, topMargin, rightMargin, bottomMargin);

        return new FabData(R.color.green, Gravity.CENTER | Gravity.BOTTOM, fabMargin, R.drawable.ic_call_white_24dp);
    }

    private void stylizeFab(FloatingActionButton fab, FabData data) {
        // The cast requires the button's parent to be a CoordinatorLayout; any other parent throws
        // ClassCastException.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        params.gravity = data.gravity;
        params.setMargins(data.margin.left, data.margin.top, data.margin.right, data.margin.bottom);


        // data.color is a color resource id, resolved here to an actual color.
        fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, data.color)));
        fab.setLayoutParams(params);
        // Hiding before the icon change and showing after makes the swap run through the button's
        // hide and show animations.
        fab.hide();
        fab.setImageResource(data.imageRes);
        fab.show();
    }

    /**
     * Holds one style: color and imageRes are resource ids, and gravity is a set of Gravity flags.
     */
    private class FabData {

        int color;
        int gravity;
        Margin margin;
        int imageRes;

        FabData(int color, int gravity, Margin margin, int imageRes) {
            this.color = color;
            this.gravity = gravity;
            this.margin = margin;
            this.imageRes = imageRes;
        }
    }

    private class Margin {

        int left;
        int top;
        int right;
        int bottom;

        /**
         * Uses one value for all four sides.
         */
        Margin(int fullMargin) {
            left = top = right = bottom = fullMargin;
        }

        Margin(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
