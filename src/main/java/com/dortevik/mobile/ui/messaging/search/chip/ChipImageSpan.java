/*
 * An image span that draws a chip bitmap aligned to the bottom of the text line and carries the
 * number string it was built with, returned by getNumber.
 */
package com.dortevik.mobile.ui.messaging.search.chip;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class ChipImageSpan extends ImageSpan {
  private String mNumber;

  ChipImageSpan(Context context, Bitmap bitmap, String number) {
    super(context, bitmap, ALIGN_BOTTOM);
    mNumber = number;
  }

  public String getNumber() {
    return mNumber;
  }
}
