/*
 * The paints are configured once from resources in the constructor and reused for every chip.
 * create draws a bitmap sized to the given text, then attaches a ChipImageSpan holding the number
 * to a one-space string, so the whole chip behaves as a single character in an editor.
 */
package com.dortevik.mobile.ui.messaging.search.chip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;

import com.dortevik.mobile.R;

/**
 *  This class builds chip spans: every chip is drawn as a rounded
 *  bitmap with its text and wrapped into a single-character span.
 */

public class ChipSpannableFactoryImpl implements ChipSpannableFactory {

  private Context mContext;
  private int mHorizontalPadding;
  private int mChipHeight;
  private int mStrokeWidth;
  private Paint mChipPaint;
  private TextPaint mTextPaint;

  public ChipSpannableFactoryImpl(Context context) {
    mContext = context;

    Resources resources = context.getResources();
    mChipPaint = new Paint();
    mChipPaint.setAntiAlias(true);
    mChipPaint.setStyle(Paint.Style.STROKE);

    mChipHeight = resources.getDimensionPixelOffset(R.dimen.chip_height);
    mChipPaint.setColor(resources.getColor(R.color.chip_bound_color));
    mStrokeWidth = resources.getDimensionPixelOffset(R.dimen.chip_stroke_width);
    mChipPaint.setStrokeWidth(mStrokeWidth);
    mHorizontalPadding = resources.getDimensionPixelOffset(R.dimen.chip_horizontal_padding);

    mTextPaint = new TextPaint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTextAlign(Paint.Align.CENTER);
    mTextPaint.setColor(resources.getColor(R.color.chip_text_color));
    mTextPaint.setTextSize(resources.getDimension(R.dimen.chip_text_size));
  }

  private int measureTextWidth(String text) {
    float textWidth = mTextPaint.measureText(text);
    // Rounding up keeps a fractional text width from being cut off at the bitmap edge.
    return (int) Math.ceil(textWidth);
  }

  private Bitmap drawChip(String text) {
    // The text width plus padding and stroke on both sides; for example, text 50.3 px wide gives
    // 51, and with padding 8 and stroke 2 the width is 51 + 16 + 4 = 71.
    int width = measureTextWidth(text) + mHorizontalPadding * 2 + mStrokeWidth * 2;
    Bitmap bitmap =
        Bitmap.createBitmap(width, mChipHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // The rectangle is inset by the stroke width on every side, and a corner radius of half the
    // height makes both ends semicircular.
    canvas.drawRoundRect(mStrokeWidth, mStrokeWidth, width - mStrokeWidth,
        mChipHeight - mStrokeWidth, mChipHeight / 2, mChipHeight / 2, mChipPaint);

    // Align.CENTER centres the text on x; subtracting half of descent plus ascent (ascent is
    // negative) centres it on y. For example, height 32, ascent -12 and descent 4 give a baseline
    // of 16 + 4 = 20.
    canvas.drawText(text, canvas.getWidth() / 2.0f,
    canvas.getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f, mTextPaint);

    return bitmap;
  }


  @Override
  public Spannable create(String drawableText, String number) {
    return getChipSpannable(mContext, drawableText, number);
  }

  private Spannable getChipSpannable(Context context, String text, String data) {
    Bitmap bitmap = drawChip(text);

    ChipImageSpan span = new ChipImageSpan(context, bitmap, data);
    SpannableString spannable = new SpannableString(" ");
    // The span covers only the single space, and EXCLUSIVE_EXCLUSIVE keeps text typed at either
    // edge outside the span.
    spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return spannable;
  }
}
