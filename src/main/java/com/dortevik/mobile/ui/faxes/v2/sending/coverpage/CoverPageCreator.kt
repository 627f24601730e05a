/*
 * Builds a one-page fax cover page as a PDF. It inflates a layout and fills the date, receiver,
 * sender and notes fields. It then renders that view to a bitmap and draws the bitmap, scaled,
 * onto a monochrome A4 page. The page is written to the app's files directory. `create` is the
 * only public entry point and runs these steps in order. Every call writes the same file name, so
 * each new cover page replaces the previous one.
 */
package com.dortevik.mobile.ui.faxes.v2.sending.coverpage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.ReceiverVO

import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlin.math.roundToInt

class CoverPageCreator {
    companion object {
        const val DATE_FORMAT = "MMMM dd, yyyy"
        /**
         * A4 size in PDF points (1/72 inch). It sets both the bitmap's aspect ratio and the PDF
         * destination rectangle.
         */
        const val PAGE_A4_WIDTH = 595
        const val PAGE_A4_HEIGHT = 842

        const val FILE_NAME = "cover.pdf"

        @JvmStatic
        fun create(context: Context, receiver: ReceiverVO?, sender: Sender, coverPage: CoverPageNotes): File {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Inflated with no parent, so nothing lays it out; `createBitmap` must measure and lay
            // it out by hand.
            val view = inflater.inflate(R.layout.layout_cover_page, null)

            // Always shown. `ofPattern` uses the default locale, so the month name follows the
            // device language.
            view.requireViewById<TextView>(R.id.cover_page_date).text = LocalDateTime.now().format(DateTimeFormatter.ofPattern(
                DATE_FORMAT))

            setupTextField(view, R.id.receiver_name, receiver?.name)
            setupTextField(view, R.id.receiver_fax, getFaxString(context, receiver?.fax))

            setupTextField(view, R.id.sender_name, sender.name)
            setupTextField(view, R.id.sender_phone, getPhoneString(context, sender.phone))
            setupTextField(view, R.id.sender_address, sender.address)
            setupTextField(view, R.id.sender_company, sender.company)
            setupTextField(view, R.id.sender_fax, getFaxString(context, sender.activeFaxNumber))


            // Set directly rather than through `setupTextField`, so the counter shows even when
            // pages is 0.
            view.requireViewById<TextView>(R.id.cover_page_notes_counter).text = coverPage.pages.toString()
            setupTextField(view, R.id.cover_page_notes, coverPage.notes)
            setupTextField(view, R.id.cover_page_footprint, coverPage.footNotes)

            val file = File(context.filesDir, FILE_NAME)
            convertBitmapToPdf(context, createBitmap(context, view), file)

            return file
        }

        /**
         * Null stays null and hides the line. An empty string still becomes "label: " plus the
         * formatted number, which is non-empty, so the line is shown.
         */
        private fun getPhoneString(context: Context, phone: String?) =
            phone?.let { context.getString(R.string.PhoneTypePhone) + ": " + PhoneNumberFormatter.formatNumber(phone) }

        private fun getFaxString(context: Context, fax: String?) =
            fax?.let { context.getString(R.string.Fax) + ": " + PhoneNumberFormatter.formatNumber(fax) }

        /**
         * Null or empty data gives `GONE`, so the line takes no space. Otherwise `VISIBLE` is set
         * explicitly, in case the layout hides it by default.
         */
        private fun setupTextField(parentView: View, viewId: Int, data: String?) {
            val view: TextView = parentView.requireViewById(viewId)

            if (data.isNullOrEmpty()) {
                view.visibility = View.GONE
            } else {
                view.text = data
                view.visibility = View.VISIBLE
            }
        }

        /**
         * The view is measured to exactly the screen size. The bitmap width is then derived from
         * the measured height at the A4 ratio: a height of 2000 gives 2000*595/842 = 1413.3,
         * rounded to 1413. Content past that width is not drawn.
         */
        private fun createBitmap(context: Context, view: View): Bitmap {
            val displayMetrics = context.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            // Layout must run before `draw`, or the children have no positions.
            view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
            // Keep the A4 aspect ratio relative to the measured height
            val width = (view.measuredHeight.toFloat() * PAGE_A4_WIDTH / PAGE_A4_HEIGHT).roundToInt()
            val bitmap = Bitmap.createBitmap(width, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }

        private fun convertBitmapToPdf(context: Context, bitmap: Bitmap, file: File) {
            val attributes = PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()

            val doc = PrintedPdfDocument(context, attributes)

            val page = doc.startPage(0)
            val canvas = page.canvas
            // The whole bitmap is scaled into the 595x842 page. Because the bitmap already has
            // that ratio, it is not distorted.
            canvas.drawBitmap(
                bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(0, 0, PAGE_A4_WIDTH, PAGE_A4_HEIGHT), null
            )
            doc.finishPage(page)

            // `use` closes the stream once written. The bitmap is recycled last, after it has been
            // drawn, and must not be used afterwards.
            FileOutputStream(file).use { outStream -> doc.writeTo(outStream) }
            doc.close()
            bitmap.recycle()
        }
    }
}
