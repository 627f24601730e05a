/*
 * Holds a compression outcome: either an output stream with its mime type and re-encoding flag, or
 * a CompressionError. Success means no error is set.
 */
package com.dortevik.android.asl.multimedia.results;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.network.StreamUtils;

import java.io.ByteArrayOutputStream;

public class CompressionResult extends BaseResult {
    private ByteArrayOutputStream mStream;
    private CompressionError mError;
    private String mMimetype;
    private boolean mIsReencoded;

    /**
     * Any held stream is closed and dropped first, so an error result keeps no output bytes.
     */
    public void setError(CompressionError error) {
        closeOutputStream();
        mError = error;
    }

    /**
     * Closes the previous stream before taking the new one, and clears the error so isSuccessful
     * turns true.
     */
    public void setResultSuccessful(ByteArrayOutputStream stream, String mimetype, boolean isReencoded) {
        closeOutputStream();
        mStream = stream;
        mMimetype = mimetype;
        mIsReencoded = isReencoded;
        mError = null;
    }

    public ByteArrayOutputStream getStream() {
        return mStream;
    }

    public CompressionError getError() {
        return mError;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public boolean isMediaReencoded() {
        return mIsReencoded;
    }

    /**
     * The owner calls this when done with the result so the held stream is released.
     */
    public void close() {
        closeOutputStream();
    }

    private void closeOutputStream() {
        StreamUtils.closeOutputStream(mStream);
        mStream = null;
    }

    @Override
    public boolean isSuccessful() {
        return mError == null;
    }
}
