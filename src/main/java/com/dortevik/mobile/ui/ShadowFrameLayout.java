/*
 * Draws a band across the full width at the top that fades from translucent black to transparent.
 * It is painted after the children, so it covers them. init turns the dp height into pixels once
 * and builds a gradient shader that spans exactly that height.
 */
package com.dortevik.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a soft shadow along its top edge, over its children, so the content
 * below a bar looks like it lies underneath it.
 */
public class ShadowFrameLayout extends FrameLayout {

    private static final int SHADOW_HEIGHT_DP = 4;
    private static final int SHADOW_COLOR = 0x33000000;

    private final Paint mShadowPaint = new Paint();
    private int mShadowHeight;

    public ShadowFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Truncated to pixels, e.g. 4 dp at density 2.75 gives 11 px.
        mShadowHeight = (int) (SHADOW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        // The gradient runs from y 0 (SHADOW_COLOR) to y mShadowHeight (colour 0, transparent).
        mShadowPaint.setShader(new LinearGradient(0, 0, 0, mShadowHeight, SHADOW_COLOR, 0,
                Shader.TileMode.CLAMP));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw, so the band lies over the children rather than under
        // them.
        canvas.drawRect(0, 0, getWidth(), mShadowHeight, mShadowPaint);
    }
}
