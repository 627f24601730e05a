/*
 * Lists the user inputs the list screen reports. Object cases carry no data. Class cases carry the
 * search text or the template being acted on.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.viewmodel

import com.dortevik.mobile.v2.messagingtemplates.models.TemplatesVO

sealed class ListMessagingTemplatesUserAction {
    object Refreshed : ListMessagingTemplatesUserAction()
    class Searched(val text: String) : ListMessagingTemplatesUserAction()
    object SearchFinished : ListMessagingTemplatesUserAction()
    object AddNewTemplateClicked : ListMessagingTemplatesUserAction()
    class EditTemplateClicked(val template: TemplatesVO) : ListMessagingTemplatesUserAction()
    /**
     * Deleting comes as two actions, the menu click and then the confirmation, and each one
     * carries the same TemplatesVO item.
     */
    class DeleteMenuItemClicked(val template: TemplatesVO) : ListMessagingTemplatesUserAction()
    class DeleteTemplateConfirmed(val template: TemplatesVO) : ListMessagingTemplatesUserAction()
}
