package com.dortevik.mobile.v2.messaging

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The device's photo picker as the composer's gallery action reaches it: hands out content URIs
 * of pictures (one solid PNG each) that the app reads through its content resolver.
 */
class PickedPhotos : ContentProvider() {
    companion object {
        const val AUTHORITY = "com.dortevik.mobile.test.photos"

        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")

        /** The picture behind [uri]: one solid PNG, made on first use. */
        fun file(context: Context, uri: Uri): File {
            val f = File(context.cacheDir, uri.lastPathSegment!!)
            if (!f.exists()) f.outputStream().use {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            return f
        }

        /**
         * The picker's pictures, readable through the content resolver. Their streams are handed
         * out directly: closing a file descriptor of the provider needs java.io opened to the
         * host's reflection, which this JVM does not allow.
         */
        fun install(context: Context, vararg names: String) {
            Robolectric.setupContentProvider(PickedPhotos::class.java, AUTHORITY)
            names.forEach { name ->
                shadowOf(context.contentResolver).registerInputStreamSupplier(uri(name)) { file(context, uri(name)).inputStream() }
            }
        }
    }

    private fun file(uri: Uri): File = file(context!!, uri)

    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/png"
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(uri.lastPathSegment!!, file(uri).length())) }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
