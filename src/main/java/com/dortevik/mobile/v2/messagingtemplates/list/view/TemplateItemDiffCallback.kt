package com.dortevik.mobile.v2.messagingtemplates.list.view

import androidx.recyclerview.widget.DiffUtil
import com.dortevik.mobile.v2.messagingtemplates.models.TemplatesVO

/**
 * Rows are the same template when their ids match, and unchanged when name and body match too.
 */
class TemplateItemDiffCallback : DiffUtil.ItemCallback<TemplatesVO>() {

    override fun areItemsTheSame(oldItem: TemplatesVO, newItem: TemplatesVO): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: TemplatesVO, newItem: TemplatesVO): Boolean =
        oldItem == newItem
}
