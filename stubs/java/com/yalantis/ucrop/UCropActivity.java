// Stand-in for the uCrop library's crop screen, which no registry serves here. It has no UI:
// it crops the input picture (the centred square when a circle layer was asked for), scales it
// to the maximum result size, writes it as JPEG to the output URI and returns that URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finishes at once without a crop screen. Here a circle dimmed layer forces the centred square,
 * whereas in uCrop it only shades the view.
 */
public class UCropActivity extends Activity {
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        boolean square = intent.getBooleanExtra(UCrop.EXTRA_CIRCLE_DIMMED_LAYER, false);

        if (input != null && output != null && crop(input, output, maxWidth, maxHeight, square)) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } else {
            // A failure gives RESULT_CANCELED here, while uCrop answers UCrop.RESULT_ERROR and
            // carries the error.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri input, Uri output, int maxWidth, int maxHeight, boolean square) {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return false;
        }
        if (source == null) {
            return false;
        }

        Bitmap cropped = source;
        if (square && source.getWidth() != source.getHeight()) {
            int side = Math.min(source.getWidth(), source.getHeight());
            cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
        }

        Bitmap result = cropped;
        if (maxWidth > 0 && maxHeight > 0
                && (cropped.getWidth() > maxWidth || cropped.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / cropped.getWidth(),
                    (float) maxHeight / cropped.getHeight());
            result = Bitmap.createScaledBitmap(cropped,
                    Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }

        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            return out != null && result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
