/*
 * Shows a PDF from a content URI one page at a time as a bitmap view state with previous/next
 * flags, and emits effects for open errors and sharing. openFile releases any earlier document,
 * opens a read-only descriptor and a renderer, then shows page 0. Navigation goes through
 * showPage, which closes the open page before rendering another. closePdfRenderer releases the
 * page, renderer and descriptor in that order, both on reopen and when the model is cleared.
 */
package com.dortevik.mobile.ui.faxes.v2.browser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.lifecycle.viewModelScope
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import com.dortevik.mobile.viewmodelutils.ViewState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PdfBrowserViewModel : BaseViewModel<PdfBrowserViewModel.PdfBrowserViewState>() {
    private var pdfRenderer: PdfRenderer? = null
    private var currentPage: PdfRenderer.Page? = null
    /**
     * The descriptor is kept so closePdfRenderer can close it after the renderer that reads from
     * it.
     */
    private var fileDescriptor: ParcelFileDescriptor? = null
    private var fileUri: Uri? = null

    fun openFile(context: Context, uriString: String) {
        // Releasing the earlier document first keeps at most one renderer and descriptor open.
        closePdfRenderer()

        try {
            Uri.parse(uriString)?.also {
                fileUri = it
                fileDescriptor = context.contentResolver.openFileDescriptor(it, "r")
                fileDescriptor?.also {  mFileDescriptor ->
                    pdfRenderer = PdfRenderer(mFileDescriptor)
                    showPage(0)
                }
            }
        } catch (e: Exception) {
            // A failure while parsing, opening or creating the renderer is reported as an effect
            // instead of being thrown.
            setViewEffect(PdfBrowserViewEffect.OpenFileErrorEffect)
        }
    }

    fun showPrevious() {
        currentPage?.takeIf { it.index > 0 }?.also {
            showPage(it.index - 1)
        }
    }

    fun showNext() {
        pdfRenderer?.also { pdfRenderer ->
            currentPage?.takeIf { it.index + 1 < pdfRenderer.pageCount }?.also {
                showPage(it.index + 1)
            }
        }
    }

    private fun showPage(index: Int) {
        viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
            setViewEffect(PdfBrowserViewEffect.OpenFileErrorEffect)
        }) {
            // PdfRenderer allows only one open page at a time, so the old page is closed and
            // cleared before openPage.
            currentPage?.also {
                currentPage = null
                it.close()
            }

            pdfRenderer?.let { renderer ->
                currentPage = renderer.openPage(index)

                val bitmap = Bitmap.createBitmap(
                    currentPage!!.width, currentPage!!.height, Bitmap.Config.ARGB_8888
                )

                currentPage!!.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                // With 3 pages, index 0 gives previous false and next true, and index 2 gives
                // previous true and next false.
                setViewState(PdfBrowserViewState(bitmap, index > 0, index < renderer.pageCount-1))
            }
        }
    }

    private fun closePdfRenderer() {
        currentPage?.close()
        currentPage = null
        pdfRenderer?.close()
        pdfRenderer = null
        fileDescriptor?.close()
        fileDescriptor = null
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled here, so close directly
        closePdfRenderer()
    }

    fun shareFile() {
        // Nothing is emitted until openFile has parsed a URI.
        fileUri?.also {
            setViewEffect(PdfBrowserViewEffect.ShareFileViewEffect(it))
        }
    }

    data class PdfBrowserViewState(val page: Bitmap, val previous: Boolean, val next: Boolean) : ViewState

    sealed class PdfBrowserViewEffect : Effect {

        object OpenFileErrorEffect : PdfBrowserViewEffect()
        data class ShareFileViewEffect(val fileUri: Uri) : PdfBrowserViewEffect()
    }
}
