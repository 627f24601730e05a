/*
 * Reads the media behind a content URI into one in-memory buffer and puts those bytes and the
 * resolver's MIME type into a CompressionResult, which a subclass then post-processes.
 * prepareMedia sets the order: open the stream, read it, then look up the MIME type and write the
 * result. The MIME lookup and the write run only after a successful read. Every step records
 * failures on the same result instead of throwing. The stream is closed and postProcess is called
 * on every path, so subclasses also receive failed results.
 */
package com.dortevik.android.asl.multimedia

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.dortevik.android.asl.multimedia.errors.CompressionError
import com.dortevik.android.asl.multimedia.results.CompressionResult
import com.dortevik.android.asl.network.StreamUtils
import com.dortevik.android.asl.utils.ASLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

abstract class MmsBaseProcessor : IMmsMediaProcessor {
    companion object {
        private const val LOG_TAG: String = "MmsBaseProcessor: "
    }

    /**
     * Each instance allocates a full maximum-size array up front, and size marks how many leading
     * bytes hold valid data.
     */
    protected class ReadBuffer {
        val bytes = ByteArray(IMmsMediaProcessor.MAX_MEDIA_FILE_SIZE_BYTES)
        var size = 0
    }

    override fun prepareMedia(uri: Uri, context: Context): CompressionResult? {
        val result = CompressionResult()
        val stream = openInputStream(context, uri, result)
        if (stream != null && result.isSuccessful) {
            val buffer = ReadBuffer()
            readInputStream(stream, buffer, result)
            if (result.isSuccessful) {
                val mimeType = getMimetype(context, uri, result)
                writeDataToResultStream(buffer, mimeType, result)
            }
        }

        // This runs on every path, including when opening failed and stream is still null.
        StreamUtils.closeInputStream(stream)
        // postProcess gets the result whether it succeeded or failed, and its return value is what
        // callers see.
        return postProcess(result, uri, context)
    }

    protected fun openInputStream(
        context: Context,
        uri: Uri,
        result: CompressionResult
    ): InputStream? {
        var stream: InputStream? = null
        try {
            stream = context.contentResolver.openInputStream(uri)
            // A null stream is recorded as a read failure. A FileNotFoundException is logged,
            // recorded as an open failure, and this method returns null.
            if (stream == null) {
                result.setError(CompressionError.FAIL_READ_STREAM)
            }
        } catch (e: FileNotFoundException) {
            ASLog.e(LOG_TAG + "The provided URI could not be opened.", e)
            result.setError(CompressionError.FAIL_OPEN_STREAM)
        }
        return stream
    }

    protected fun getMimetype(
        context: Context,
        uri: Uri,
        result: CompressionResult
    ): String {
        // A null type becomes an empty string, so callers always get a non-null value. An empty
        // type is still flagged as FAIL_OPEN_STREAM, even though the stream opened.
        val mimeType = context.contentResolver.getType(uri) ?: ""
        if (TextUtils.isEmpty(mimeType)) {
            result.setError(CompressionError.FAIL_OPEN_STREAM)
        }

        return mimeType
    }

    protected fun readInputStream(
        inputStream: InputStream,
        readBuffer: ReadBuffer,
        result: CompressionResult
    ) {
        try {
            // Reads until the buffer is full or the stream ends, so size is the total read, capped
            // at the 500000-byte buffer.
            var total = 0
            while (total < readBuffer.bytes.size) {
                val n = inputStream.read(readBuffer.bytes, total, readBuffer.bytes.size - total)
                if (n < 0) break
                total += n
            }
            readBuffer.size = total
            // A full buffer with data still left in the stream means the media is too large
            if (readBuffer.size == IMmsMediaProcessor.MAX_MEDIA_FILE_SIZE_BYTES && inputStream.read() != -1) {
                result.setError(CompressionError.MAX_SIZE_EXCEEDED)
            }
        } catch (e: IOException) {
            ASLog.e(LOG_TAG, e)
            result.setError(CompressionError.FAIL_READ_STREAM)
        }
    }

    protected open fun writeDataToResultStream(
        readBuffer: ReadBuffer,
        mimeType: String,
        result: CompressionResult
    ) {
        // Only the valid prefix of the buffer is copied, so the unused tail of the array never
        // reaches the result.
        val os = ByteArrayOutputStream(readBuffer.size)
        os.write(readBuffer.bytes, 0, readBuffer.size)
        result.setResultSuccessful(os, mimeType, false)
    }

    /**
     * Does nothing by default; subclasses can override it.
     */
    override fun applyAttributes(originalMediaUri: Uri, context: Context, resultFile: File) {
    }

    protected abstract fun postProcess(
        result: CompressionResult,
        uri: Uri,
        context: Context
    ): CompressionResult?
}
