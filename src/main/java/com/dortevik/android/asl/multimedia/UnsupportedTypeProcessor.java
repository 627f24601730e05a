/*
 * Serves as the media processor for types that have no handling: both preparation calls return a
 * new CompressionResult carrying UNSUPPORTED_TYPE, so callers get a failure instead of output.
 */
package com.dortevik.android.asl.multimedia;

import android.content.Context;
import android.net.Uri;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.results.CompressionResult;

import java.io.File;

class UnsupportedTypeProcessor implements IMmsMediaProcessor {

	@Override
	public CompressionResult prepareThumbnail(Uri mediaUri, Context ctx) {
		CompressionResult result = new CompressionResult();
		result.setError(CompressionError.UNSUPPORTED_TYPE);
		return result;
	}

	@Override
	public CompressionResult prepareMedia(Uri mediaUri, Context ctx) {
		CompressionResult result = new CompressionResult();
		result.setError(CompressionError.UNSUPPORTED_TYPE);
		return result;
	}

	/**
	 * Does nothing and leaves the given file unchanged.
	 */
	@Override
	public void applyAttributes(Uri mediaUri, Context ctx, File file) {

	}

}
