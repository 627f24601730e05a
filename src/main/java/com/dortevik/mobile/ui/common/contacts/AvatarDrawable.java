/*
 * Draws a rectangle or oval filled with one colour, with up to two initials centred on top.
 * Builder collects size, shape, colours and initials, and cuts the initials to two characters. The
 * constructor copies these values and can upper-case the text. A width or height of -1 means
 * unset: draw then takes the size from the bounds, and the intrinsic size stays -1.
 */
package com.dortevik.mobile.ui.common.contacts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class AvatarDrawable extends ShapeDrawable {

    /**
     * Marks width or height as unset; Drawable treats an intrinsic size of -1 as having none.
     */
    private static final int SIZE_NOT_INITIALIZED = -1;
    private static final int INITIALS_LENGTH = 2;

    private final int mWidth;
    private final int mHeight;

    private final String mInitials;
    private final Paint mInitialsPaint;

    private AvatarDrawable(Builder builder) {
        super(builder.shape);

        mWidth = builder.width;
        mHeight = builder.height;

        // Upper-casing uses the default locale and happens after the cut to two characters.
        mInitials = builder.upperCase ?
                builder.initials.toUpperCase() : builder.initials;

        mInitialsPaint = new Paint();
        mInitialsPaint.setColor(builder.textColor);
        mInitialsPaint.setAntiAlias(true);
        mInitialsPaint.setStyle(Paint.Style.FILL);
        mInitialsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        mInitialsPaint.setTextAlign(Paint.Align.CENTER);

        // The fill colour goes on the inherited shape paint; the initials use their own paint.
        getPaint().setColor(builder.color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();

        // The canvas state is saved so that restoreToCount undoes the translation to the bounds'
        // top-left corner.
        int count = canvas.save();
        canvas.translate(bounds.left, bounds.top);

        // A set width or height overrides the bounds for placing the text, though the shape itself
        // still fills the bounds.
        int width = isSizeValueInitialized(mWidth) ?
                mWidth : bounds.width();

        int height = isSizeValueInitialized(mHeight) ?
                mHeight : bounds.height();

        // Text size is half the shorter side, e.g. 48 for a 96 by 120 area.
        int fontSize = Math.min(width, height) / 2;

        mInitialsPaint.setTextSize(fontSize);

        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs vertically. With height 100, ascent -46 and descent 12, the
        // baseline is 50 + 17 = 67.
        canvas.drawText(mInitials, width / 2, height / 2 - (mInitialsPaint.descent() + mInitialsPaint.ascent()) / 2, mInitialsPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the initials, not the shape fill.
        mInitialsPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mInitialsPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    public static Builder builder() {
        return new Builder();
    }

    private boolean isSizeValueInitialized(int value) {
        return value != SIZE_NOT_INITIALIZED;
    }

    public static class Builder {

        private int width = SIZE_NOT_INITIALIZED;
        private int height = SIZE_NOT_INITIALIZED;
        private boolean upperCase;

        private RectShape shape = new RectShape();

        private String initials = DEFAULT_EMPTY_INITIALS;

        private int color = AbsImageHelper.DEFAULT_COLOR;
        private int textColor = DEFAULT_TEXT_COLOR;

        private static final String DEFAULT_EMPTY_INITIALS = "";
        private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

        private Builder() {
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder round() {
            this.shape = new OvalShape();
            return this;
        }

        public Builder initials(String initials) {
            this.initials = cutInitialsIfNeeded(initials);
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder toUpperCase() {
            this.upperCase = true;
            return this;
        }

        public AvatarDrawable build() {
            return new AvatarDrawable(this);
        }

        /**
         * Null becomes empty, and longer text keeps its first two characters, e.g. ABC becomes AB.
         */
        private String cutInitialsIfNeeded(String initials) {
            if (initials == null) {
                initials = DEFAULT_EMPTY_INITIALS;
            }
            if (initials.length() > INITIALS_LENGTH) {
                return initials.substring(0, INITIALS_LENGTH);
            }
            return initials;
        }

    }
}
