package com.dortevik.mobile.v2.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile

// Plain stand-ins for what has no implementation under Robolectric: the platform's PDF reader and
// writer (native code) and the closing of a file descriptor (the JVM keeps java.io closed to the
// interceptor Robolectric closes it with). A PDF's pages are counted from its page objects; a
// written PDF holds one blank page per page drawn.

private const val A4_WIDTH = 595
private const val A4_HEIGHT = 842

/** A file descriptor closes by closing its file. */
@Implements(ParcelFileDescriptor::class)
class ClosingParcelFileDescriptor : ShadowParcelFileDescriptor() {
    @Implementation
    public override fun close() {
        val file = ReflectionHelpers.callInstanceMethod<RandomAccessFile?>(ShadowParcelFileDescriptor::class.java, this, "getFile")
        file?.close()
    }
}

/** Reads a PDF's page count; anything that is not a PDF is refused as the platform refuses it. */
@Implements(PdfRenderer::class)
class PlainPdfRenderer {
    private var pages = 0

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) throw IOException("not a PDF document")
        pages = Regex("""/Type\s*/Page(?![s\w])""").findAll(text).count()
    }

    @Implementation
    fun getPageCount(): Int = pages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, null), ClassParameter.from(Int::class.javaPrimitiveType, index))

    @Implementation
    fun close() = Unit
}

/** A page of an A4 size that renders blank. */
@Implements(PdfRenderer.Page::class)
class PlainPdfPage {
    @Implementation
    protected fun __constructor__(renderer: PdfRenderer?, index: Int) = Unit

    @Implementation
    fun getWidth(): Int = A4_WIDTH

    @Implementation
    fun getHeight(): Int = A4_HEIGHT

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) = Unit

    @Implementation
    fun close() = Unit
}

/** Collects the pages drawn and writes them as blank pages of a PDF. */
@Implements(PdfDocument::class)
class PlainPdfDocument {
    private val pages = ArrayList<PdfDocument.PageInfo>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page =
        ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info))

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages += page.info
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        val kids = pages.indices.joinToString(" ") { "${it + 3} 0 R" }
        val body = StringBuilder("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n")
            .append("2 0 obj<</Type/Pages/Kids[$kids]/Count ${pages.size}>>endobj\n")
        pages.forEachIndexed { i, p ->
            body.append("${i + 3} 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 ${p.pageWidth} ${p.pageHeight}]>>endobj\n")
        }
        out.write(body.append("trailer<</Root 1 0 R>>\n%%EOF\n").toString().toByteArray(Charsets.ISO_8859_1))
        out.flush()
    }

    @Implementation
    fun close() = Unit
}
