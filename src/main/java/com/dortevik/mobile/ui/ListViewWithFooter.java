/*
 * Extends ListView with a footer row that asks a listener for more items. The footer holds a
 * progress indicator and an optional button with text and an image. In SCROLL_TO_BOTTOM style,
 * reaching the last row triggers the listener once per bottom position. In BUTTON style, only a
 * click on the footer button does. mFooterStyle and the visibility of the progress indicator
 * decide whether the button shows. Callers normally toggle setFooterProgressBarVisible around each
 * load.
 */
package com.dortevik.mobile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;

public class ListViewWithFooter extends ListView implements AbsListView.OnScrollListener {

    public enum FooterStyle {
        SCROLL_TO_BOTTOM, BUTTON
    }

    public interface FooterListener {
        void onScrollToBottomOrFooterButtonClick();
    }

    private View mFooterProgress;
    private View mFooterBtn;
    private View mFooterBtnImage;
    private TextView mFooterBtnText;

    /**
     * Default style, kept when no attributes are given or the attribute ordinal matches no
     * constant.
     */
    private FooterStyle mFooterStyle = FooterStyle.SCROLL_TO_BOTTOM;
    /**
     * Position (first visible plus visible count) at which the listener last fired. Zero means
     * "not at the bottom", which re-arms the trigger.
     */
    private int mLastLoadedItem;

    private FooterListener mListener;

    public ListViewWithFooter(final Context context) {
        super(context);

        init(context, null);
    }

    public ListViewWithFooter(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ListViewWithFooter(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // The footer views are looked up once here. Every setter below relies on these fields
        // being non-null.
        final View footer = inflate(context, R.layout.layout_list_view_with_footer_footer, null);
        mFooterProgress = footer.findViewById(R.id.list_item_progress);
        mFooterProgress.setVisibility(GONE);
        mFooterBtn = footer.findViewById(R.id.footer_button);
        mFooterBtnImage = footer.findViewById(R.id.footer_button_image);
        mFooterBtnText = (TextView) footer.findViewById(R.id.footer_button_text);

        // Added as a non-selectable footer with no data object, so it is never treated as a list
        // item.
        addFooterView(footer, null, false);

        setOnScrollListener(this);
        mFooterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Button clicks are forwarded only in BUTTON style. In SCROLL_TO_BOTTOM style they
                // are ignored.
                if (mListener != null && mFooterStyle == FooterStyle.BUTTON) {
                    mListener.onScrollToBottomOrFooterButtonClick();
                }
            }
        });

        // Without XML attributes, apply the defaults explicitly. Passing 0 as the image hides the
        // image view.
        if (attrs == null) {
            setFooterStyle(FooterStyle.SCROLL_TO_BOTTOM);
            setFooterButtonImage(0);
        } else {
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.ListViewWithFooter, 0, 0);
            // set style, text, image, text color
            try {
                // Index 3 is read as an integer, and the loop maps it to the FooterStyle with that
                // ordinal. An unmatched value never calls setFooterStyle, so the field default
                // remains.
                final int type = attributes.getInteger(3, FooterStyle.SCROLL_TO_BOTTOM.ordinal());

                for (FooterStyle current : FooterStyle.values()) {
                    if (current.ordinal() == type) {
                        setFooterStyle(current);
                        break;
                    }
                }

                setFooterButtonText(attributes.getString(1));

                setFooterButtonImage(attributes.getResourceId(0, 0));

                if (attributes.hasValue(2)) {
                    // The color is applied only when the attribute is present, so the layout's
                    // text color otherwise stays.
                    mFooterBtnText.setTextColor(attributes.getColor(2, -1));
                }
            } finally {
                attributes.recycle();
            }
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // With no visible rows there is nothing to measure, and the trigger state is left
        // untouched.
        if (visibleItemCount > 0) {
            // totalItemCount counts the footer row too. For example, with 10 first, 5 visible and
            // 15 total, the sum is 15, so the bottom is reached.
            final boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount);

            if (loadMore) {
                // Repeated scroll events at the same bottom position fire only once. In the
                // example, mLastLoadedItem becomes 15 and later events with a sum of 15 are
                // ignored. The position is recorded even when the listener is null.
                if (mLastLoadedItem != firstVisibleItem + visibleItemCount) {
                    mLastLoadedItem = firstVisibleItem + visibleItemCount;

                    if (mListener == null) {
                        ASLog.w("Null listener");
                        return;
                    }

                    if (mFooterStyle == FooterStyle.SCROLL_TO_BOTTOM) {
                        mListener.onScrollToBottomOrFooterButtonClick();
                    } else {
                        ASLog.i("ListViewWithFooter.onScroll: footer style ignores scroll to bottom event");
                    }
                }
            } else {
                // When the list grows after a load (total 25 while the sum is still 15), the
                // bottom is no longer reached. The reset lets the next arrival fire again.
                mLastLoadedItem = 0;
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    public void setFooterListener(final FooterListener listener) {
        mListener = listener;
    }

    public boolean isFooterProgressBarVisible() {
        return mFooterProgress.getVisibility() == View.VISIBLE;
    }

    public void setFooterVisibility(final boolean isVisible) {
        mFooterBtn.setVisibility(isVisible ? VISIBLE : GONE);
        // Unlike setFooterProgressBarVisible, this shows or hides the button and the progress
        // indicator together.
        mFooterProgress.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Showing progress always hides the button. Hiding progress brings the button back only in
     * BUTTON style.
     */
    public void setFooterProgressBarVisible(final boolean isVisible) {
        if (isVisible) {
            mFooterProgress.setVisibility(VISIBLE);
            mFooterBtn.setVisibility(GONE);
        } else {
            mFooterProgress.setVisibility(GONE);
            mFooterBtn.setVisibility(mFooterStyle == FooterStyle.BUTTON ? VISIBLE : GONE);
        }
    }

    public void setFooterButtonText(final String text) {
        mFooterBtnText.setText(text == null ? "" : text);
    }

    public void setFooterButtonImage(final int image) {
        // 0 means no image. It hides the view, and setBackgroundResource(0) also clears any
        // previous background.
        mFooterBtnImage.setVisibility(image == 0 ? GONE : VISIBLE);
        mFooterBtnImage.setBackgroundResource(image);
    }

    public void setFooterBtnTextColor(final int color) {
        // -1 is ignored, so that exact color value cannot be set through this method.
        if (color != -1) {
            mFooterBtnText.setTextColor(color);
        }
    }

    public void setFooterStyle(final FooterStyle style) {
        mFooterStyle = style;
        // While progress is shown, the button stays hidden. The new style's button visibility is
        // applied later, when setFooterProgressBarVisible(false) runs.
        if (!isFooterProgressBarVisible()) {
            mFooterBtn.setVisibility(mFooterStyle == FooterStyle.BUTTON ? VISIBLE : GONE);
        }
    }
}
