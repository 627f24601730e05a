/*
 * Runs a fax list screen. It loads faxes on IO threads through FaxesInteractor, looks up a contact
 * name for each sender and publishes a search-filtered list. Tapping a fax downloads its PDF into
 * app-private storage if it is not already there, then emits a content Uri for it. The fax last
 * reported as received stays marked until it is opened.
 */
package com.dortevik.mobile.ui.faxes

import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.base.api.Status
import com.dortevik.android.asl.faxes.interactor.FaxesInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.base.ErrorVO
import com.dortevik.mobile.ui.base.SingleLiveEvent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FaxesViewModel : ViewModel() {

    val error: SingleLiveEvent<ErrorVO> = SingleLiveEvent()
    val faxesListLiveData: MutableLiveData<List<FaxVO>> = MutableLiveData()
    val uriLiveData: MutableLiveData<Uri> = SingleLiveEvent()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val faxLiveData: MutableLiveData<FaxVO> = MutableLiveData()

    private val interactor = FaxesInteractor()

    private var faxes: MutableList<FaxVO> = mutableListOf()
    private var newFaxId: String? = null
    private var searchText: String = ""

    init {
        getAllFaxes()
    }

    fun refreshFaxes() {
        getAllFaxes()
    }

    /**
     * The id is remembered so that the reload below marks this fax.
     */
    fun onFaxReceived(newFaxId: String) {
        this.newFaxId = newFaxId
        getAllFaxes()
    }

    fun onFaxClick(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var faxFile =
                getFaxFileDescriptor(id)
            // A cached file skips the download. A failed download still falls through, and the
            // exists check below then stops any Uri from being posted.
            if (!faxFile.exists()) {
                setFaxFileLoading(id, true)
                val downloaded = interactor.downloadFaxFile(id)
                if (!downloaded) onError()
                setFaxFileLoading(id, false)
            }

            try {
                val uri = getUriForFile(faxFile)
                if (faxFile.exists()) {
                    uriLiveData.postValue(uri)
                    setFaxUnmarked(id)
                }
            } catch (e: IllegalArgumentException) {
                ASLog.e("FaxesViewModel:${e.localizedMessage}", e)
                onError()
            }
        }
    }

    private fun getAllFaxes() {
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            val response = interactor.getFaxes()
            if (response.status == Status.SUCCESS) {
                // The whole cache is replaced. Null data gives an empty list, and a null sender
                // number is looked up as an empty string.
                faxes = response.data?.faxesList?.map {
                    val fromNumber = it.fromNumber ?: ""
                    val name = interactor.getContactName(fromNumber)
                    FaxVO.from(it, name).apply {
                        marked = this.id == newFaxId
                    }
                }?.toMutableList() ?: mutableListOf()
                faxesListLiveData.postValue(filteredFaxes())
                loading.postValue(false)
            } else {
                onError()
                loading.postValue(false)
            }
        }
    }

    fun onSearch(text: String) {
        searchText = text
        // This uses setValue, so it must run on the main thread. It filters the cached list
        // without reloading.
        faxesListLiveData.value = filteredFaxes()
    }

    private fun filteredFaxes(): List<FaxVO> =
        faxes.filter { it.number.contains(searchText) || it.nameForView.contains(searchText, true) }

    private fun setFaxFileLoading(faxId: String, isLoading: Boolean) {
        val fax = faxes.firstOrNull { it.id == faxId }
        // A copy is posted, so the cached list is left unchanged.
        fax?.let { faxLiveData.postValue(it.copy(isLoading = isLoading)) }
    }

    private fun setFaxUnmarked(faxId: String) {
        // Clearing newFaxId stops later reloads from marking this fax again.
        if (faxId == newFaxId) {
            val fax = faxes.firstOrNull { it.id == faxId } ?: return
            faxLiveData.postValue(fax.copy(marked = false))
            newFaxId = null
        }
    }

    private fun getFaxFileDescriptor(id: String): File {
        val faxesDir = File(BaseApp.app.applicationContext.filesDir, FAXES_DIR)
        if (!faxesDir.exists()) faxesDir.mkdir()

        // For example, id 42 maps to filesDir/faxes/42.pdf.
        return File(faxesDir, "$id.pdf")
    }

    @Throws(IllegalArgumentException::class)
    private fun getUriForFile(faxFile: File): Uri {
        return FileProvider.getUriForFile(
            BaseApp.app.applicationContext,
            "com.dortevik.office2.provider",
            faxFile
        )
    }

    private fun onError() {
        error.postValue(ErrorVO())
        loading.postValue(false)
    }

    fun onScreenOpened() {
        interactor.resetUnreadFaxesCount()
    }

    companion object {
        const val FAXES_DIR = "faxes"
    }
}
