/*
 * Shows the files attached to an outgoing fax as a RecyclerView list, each row with the file name,
 * a short formatted size, an optional counter and an optional error message. setFiles replaces the
 * whole list and redraws it. Each holder binds one AttachedFile and passes that same object back
 * through the delete and row click callbacks, so the owner decides what deleting or opening means.
 */
package com.dortevik.mobile.ui.faxes.v2.sending

import android.annotation.SuppressLint
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemFaxFileBinding

class FaxFilesAdapter(
    private val deleteBtnClickListener: (AttachedFile) -> Unit,
    private val faxFileClickListener: (AttachedFile) -> Unit
) : RecyclerView.Adapter<FaxFilesAdapter.FaxFileViewHolder>() {

    private var filesList: List<AttachedFile> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setFiles(files: Collection<AttachedFile>) {
        // Keeps its own copy, so later changes to the collection passed in are not seen until
        // setFiles is called again.
        filesList = files.toMutableList()
        // Refreshes the whole list without diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaxFileViewHolder {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches rows itself.
        val binding = ItemFaxFileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FaxFileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FaxFileViewHolder, position: Int) {
        holder.bind(filesList[position])
    }

    override fun getItemCount(): Int {
        return filesList.size
    }

    inner class FaxFileViewHolder(val binding: ItemFaxFileBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(file: AttachedFile) {
            val context = itemView.context

            binding.apply {
                fileName.text = file.name
                // The size in bytes is shown in a short unit form, e.g. 1536 bytes shows as about
                // 1.5 kB.
                fileSize.text = Formatter.formatShortFileSize(context, file.fileSize)
                counter.text = file.count.toString()
                // A count of zero or less hides the counter.
                counter.visibility = if (file.count > 0) View.VISIBLE else View.GONE

                file.error?.let {
                    fileError.text = context.getString(
                        when (it) {
                            AttachedFile.FaxFileError.TOO_BIG -> R.string.FaxAttachedFileSizeLimit
                            AttachedFile.FaxFileError.INCORRECT_FORMAT -> R.string.FaxAttachedFileIncorrect
                            AttachedFile.FaxFileError.NOT_READABLE -> R.string.FaxAttachmentErrorNotReadable
                        }
                    )
                }

                fileError.visibility = if (file.error == null) View.GONE else View.VISIBLE

                // Listeners are set again on every bind, so a recycled row reports the file it
                // shows now and not an earlier one.
                btnDelete.setOnClickListener {
                    deleteBtnClickListener.invoke(file)
                }

                root.setOnClickListener {
                    faxFileClickListener.invoke(file)
                }
            }
        }
    }
}
