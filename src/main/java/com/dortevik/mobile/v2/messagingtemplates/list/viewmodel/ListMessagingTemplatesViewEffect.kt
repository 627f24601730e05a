/*
 * One-off effects for the list screen to act on, typed as Effect rather than as part of the
 * ViewState.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.viewmodel

import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam
import com.dortevik.mobile.v2.messagingtemplates.models.TemplatesVO
import com.dortevik.mobile.viewmodelutils.Effect

internal sealed class ListMessagingTemplatesViewEffect : Effect {
    object OpenAddMessagingTemplateViewEffect : ListMessagingTemplatesViewEffect()

    /**
     * Edit carries a TemplateParam, which is the type the edit navigation action puts into its
     * bundle. The delete confirmation instead keeps the TemplatesVO list item.
     */
    class OpenEditMessagingTemplateViewEffect(
        val template: TemplateParam
    ) : ListMessagingTemplatesViewEffect()

    class ConfirmDeletingMessagingTemplateViewEffect(
        val template: TemplatesVO
    ) : ListMessagingTemplatesViewEffect()

    /**
     * This effect is an object with no fields, so it gives no detail about the error.
     */
    object ShowConnectionErrorViewEffect : ListMessagingTemplatesViewEffect()
}
