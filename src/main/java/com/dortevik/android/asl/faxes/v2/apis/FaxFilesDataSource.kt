/*
 * Prepares fax documents on local storage. It inspects attached PDFs given as content URIs, writes
 * a JSON sender and receiver description, and rasterises an optional cover page plus the
 * attachments into one monochrome A4 PDF. Everything it writes goes under a "faxes" folder in the
 * app's internal files directory, which createFaxDescription and getFaxFile create on demand.
 * retrieveAttachedFiles validates attachments up front, while mergeFiles opens the same URIs again
 * later and leaves out any that can no longer be opened.
 */
package com.dortevik.android.asl.faxes.v2.apis

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.provider.OpenableColumns
import android.telephony.PhoneNumberUtils
import androidx.core.net.toFile
import com.google.gson.Gson
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.repository.models.FaxDescription
import com.dortevik.android.asl.utils.ASLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class FaxFilesDataSource(val context: Context) {

    /**
     * A single-level folder inside filesDir, so mkdir is enough to create it.
     */
    private val faxesDirectory = File(context.filesDir, FAXES_DIR)

    /**
     * Deletes "<id>.pdf" from the faxes folder for each id; a null list does nothing, and an id
     * with no matching file is skipped.
     */
    fun deleteLoadedFaxes(faxesIds: List<String>?) {
        faxesIds?.forEach { faxId ->
            val faxFile = File(faxesDirectory, "$faxId.pdf")
            if (faxFile.exists()) {
                faxFile.delete()
            }
        }
    }

    /**
     * Returns one AttachedFile per URI in input order; entries that fail validation stay in the
     * list with their error set.
     */
    fun retrieveAttachedFiles(fileUris: List<String>): List<AttachedFile> =
        mutableListOf<AttachedFile>().apply {
            fileUris.forEach { fileUri ->
                add(retrieveAttachedFile(fileUri))
            }
        }

    private fun retrieveAttachedFile(uriString: String): AttachedFile {
        // This is the placeholder result: if there is no resolver or the URI cannot be opened, the
        // caller gets an empty name, size 0 and page count 0.
        var result = AttachedFile(
            name = "",
            fileSize = 0L,
            count = 0,
            uri = uriString,
            error = null
        )
        context.contentResolver?.let { cr ->
            val uri = Uri.parse(uriString)
            // A missing or unopenable URI marks the file NOT_READABLE and skips all the checks
            // that follow.
            val pfd: ParcelFileDescriptor? = try {
                cr.openFileDescriptor(uri, "r")
            } catch (e: FileNotFoundException) {
                result = result.copy(error = AttachedFile.FaxFileError.NOT_READABLE)
                ASLog.e("Exception when retrieving the attached file: ${e.message}")
                null
            }
            if (pfd != null) {
                // Name and size come from the provider's OpenableColumns; when the query yields no
                // cursor, the fallback below reads them from the descriptor and the URI instead.
                cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                    cursor.moveToFirst()
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
                    val name = cursor.getString(nameIndex)
                    result = result.copy(name = name, fileSize = size)
                    cursor.close()
                } ?: run {
                    // No metadata from the provider: fall back to the descriptor and the file path
                    val size = pfd.statSize
                    val name = uri.toFile().name
                    result = result.copy(name = name, fileSize = size)
                }
                // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. For example, a 12 MB file is
                // marked TOO_BIG but is still opened to count its pages.
                if (result.fileSize > MAX_FILE_SIZE) {
                    result = result.copy(error = AttachedFile.FaxFileError.TOO_BIG)
                }
                // Opening the file with PdfRenderer both checks that it is a PDF and gives its
                // page count. On an IOException the count stays 0, and INCORRECT_FORMAT replaces
                // any earlier TOO_BIG, because there is only one error field.
                try {
                    val pdfRenderer = PdfRenderer(pfd)
                    result = result.copy(count = pdfRenderer.pageCount)
                    pdfRenderer.close()
                } catch (e: IOException) {
                    result = result.copy(error = AttachedFile.FaxFileError.INCORRECT_FORMAT)
                }
                pfd.close()
            }
        }

        return result
    }

    /**
     * Copies the stream into the file and closes both streams. An existing file is truncated and
     * overwritten, and false is returned only when an IOException occurs.
     */
    fun createFile(file: File, data: InputStream): Boolean =
        try {
            file.createNewFile()
            data.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: IOException) {
            false
        }

    /**
     * Separators are stripped from both phone numbers, e.g. "+1 (555) 010-0100" becomes
     * "+15550100100". The result is then serialised with Gson into faxDescription.json, which each
     * call overwrites.
     */
    fun createFaxDescription(senderName: String, senderPhone: String, receiverName: String, receiverPhone: String): File {
        val stripSenderPhone = PhoneNumberUtils.stripSeparators(senderPhone)
        val stripReceiverPhone = PhoneNumberUtils.stripSeparators(receiverPhone)
        // FaxInfo takes its arguments in this order: receiver phone, sender phone, receiver name,
        // sender name.
        val faxInfo = FaxDescription.FaxInfo(stripReceiverPhone, stripSenderPhone, receiverName, senderName)

        val faxDescription = FaxDescription(faxInfo)
        val descriptionJson = Gson().toJson(faxDescription)
        if (!faxesDirectory.exists()) {
            faxesDirectory.mkdir()
        }
        val faxDescriptionFile = File(faxesDirectory, FAX_DESCRIPTION_FILE)
        createFile(faxDescriptionFile, descriptionJson.byteInputStream())
        return faxDescriptionFile
    }

    /**
     * Builds one PDF with the cover page first, then each attachment that can still be opened, in
     * list order. Attachments that throw FileNotFoundException or SecurityException are logged and
     * left out rather than failing the whole fax.
     */
    fun mergeFiles(coverPage: File?, inputFiles: List<AttachedFile>): File {
        val printAttrs = PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()
        val outputDocument = PrintedPdfDocument(context, printAttrs)
        // pageIndex counts source documents, not pages. With a cover and attachments A and B where
        // A fails to open, the cover uses 0 and B uses 1.
        var pageIndex = if (coverPage != null) {
            val pfd = ParcelFileDescriptor.open(coverPage, ParcelFileDescriptor.MODE_READ_ONLY)
            mergeFile(outputDocument, pfd, 0)
            pfd.close()
            1
        } else {
            0
        }

        context.contentResolver?.let { cr ->
            inputFiles.forEach { file ->
                val pfd: ParcelFileDescriptor? = try {
                    cr.openFileDescriptor(Uri.parse(file.uri), "r")
                } catch (e: FileNotFoundException) {
                    ASLog.e("Exception when opening the attached file: ${e.message}")
                    null
                } catch (e: SecurityException) {
                    ASLog.e("Exception when opening the attached file: ${e.message}")
                    null
                }
                if (pfd != null) {
                    mergeFile(outputDocument, pfd, pageIndex)
                    pfd.close()
                    pageIndex++
                }
            }
        }

        // The name is fixed, so every merge overwrites faxes/fax.pdf.
        val outputFile = getFaxFile(FAX_FILE)
        FileOutputStream(outputFile).use { output ->
            outputDocument.writeTo(output)
        }
        outputDocument.close()

        return outputFile
    }

    /**
     * Renders each source page into a bitmap at the page's own size, then draws it stretched over
     * a full 595 × 842 output page. For example, a 612 × 792 page is scaled by about 0.97
     * horizontally and 1.06 vertically. Because pages become images, their text is no longer
     * selectable in the merged PDF.
     */
    private fun mergeFile(outputDocument: PrintedPdfDocument, fd: ParcelFileDescriptor, outputPageIndex: Int) {
        val pdf = PdfRenderer(fd)
        for (i in 0 until pdf.pageCount) {
            val page = pdf.openPage(i)
            val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            val pageContent = outputDocument.startPage(outputPageIndex)
            pageContent.canvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                Rect(0, 0, PAGE_A4_WIDTH, PAGE_A4_HEIGHT),
                null
            )
            outputDocument.finishPage(pageContent)
            // Recycling each bitmap before the next page means only one page bitmap is held at a
            // time.
            bitmap.recycle()
            page.close()
        }
        pdf.close()
    }

    /**
     * Creates the faxes folder if needed and appends ".pdf", so "fax" becomes faxes/fax.pdf; the
     * file itself is not created here.
     */
    fun getFaxFile(name: String): File {
        if (!faxesDirectory.exists()) {
            faxesDirectory.mkdir()
        }

        return File(faxesDirectory, "$name.pdf")
    }

    companion object {
        private const val FAXES_DIR = "faxes"
        private const val FAX_DESCRIPTION_FILE = "faxDescription.json"
        private const val FAX_FILE = "fax"
        private const val MAX_FILE_SIZE = 10 * 1024 * 1024L
        private const val PAGE_A4_WIDTH = 595
        private const val PAGE_A4_HEIGHT = 842
    }
}
