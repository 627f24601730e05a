/*
 * Failure reasons that a media preparation step records on a CompressionResult.
 */
package com.dortevik.android.asl.multimedia.errors;

public enum CompressionError {
	COMPRESSION_INTERNAL,
	MAX_SIZE_EXCEEDED,
	THUMBNAIL_NOT_APPLICABLE,
	UNSUPPORTED_TYPE,
	FAIL_OPEN_STREAM,
	FAIL_READ_STREAM,
	FAIL_SAVE_FILE
}
