/*
 * Builds the navigation actions that leave the messaging template list screen. The edit action
 * carries an optional template in its argument bundle. The add action has no arguments. The select
 * action is handed off to the graph-level directions, so its argument handling lives there.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.NavMessagingTemplatesDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam
import java.io.Serializable

/**
 * The private constructor means callers only ever use the companion factory functions.
 */
class ListMessagingTemplatesFragmentDirections private constructor() {

    private data class ActionToEditMessagingTemplate(
        val template: TemplateParam? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_edit_messaging_template

        override val arguments: Bundle get() {
            val result = Bundle()
            // The check looks at the TemplateParam class, not at the value, so a null template is
            // still stored under "template". If the class is neither Parcelable nor Serializable,
            // the bundle comes back empty.
            if (Parcelable::class.java.isAssignableFrom(TemplateParam::class.java)) {
                result.putParcelable("template", this.template as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(TemplateParam::class.java)) {
                result.putSerializable("template", this.template as Serializable?)
            }
            return result
        }
    }

    companion object {
        fun actionToEditMessagingTemplate(template: TemplateParam? = null): NavDirections =
            ActionToEditMessagingTemplate(template)

        /**
         * ActionOnlyNavDirections supplies an empty argument bundle.
         */
        fun actionToAddMessagingTemplate(): NavDirections = ActionOnlyNavDirections(R.id.action_to_add_messaging_template)

        fun actionToSelectMessagingTemplate(isSelecting: Boolean = false): NavDirections =
            NavMessagingTemplatesDirections.actionToSelectMessagingTemplate(isSelecting)
    }
}
