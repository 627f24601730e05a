package com.dortevik.mobile.ui.messaging.threaddetails.view

import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutThreadSectionItemBinding

/**
 * Header row of a group of thread participants; shows the group's title.
 */
class SectionViewHolder(
    private val binding: LayoutThreadSectionItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindParticipant(section: ThreadParticipantVO.SectionVO) {
        binding.title.text = section.title
    }
}
