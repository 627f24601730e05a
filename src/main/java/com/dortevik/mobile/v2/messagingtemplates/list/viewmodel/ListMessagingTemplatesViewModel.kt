/*
 * Backs the messaging templates list screen by keeping a ListMessagingTemplatesState that starts
 * empty. Two collectors on the interactor's templates and permission-flags flows update that
 * state, and so do user actions routed through handle. Refresh and delete run interactor calls on
 * the IO dispatcher and report failure as a connection-error view effect. Their new data reaches
 * the list only through the templates flow. The latest full list is kept in cache, so search can
 * filter and restore it without fetching again, while navigation and delete confirmation go out as
 * view effects.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.templates.domain.interactors.MessagingTemplateInteractor
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateState
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam
import com.dortevik.mobile.v2.messagingtemplates.models.TemplatesVO
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListMessagingTemplatesViewModel : BaseViewModel<ListMessagingTemplatesState>() {

    private val messagingTemplateInteractor: MessagingTemplateInteractor = MessagingTemplateInteractor()

    /**
     * Unfiltered list from the latest templates emission; search filters from it and finishing a
     * search restores it.
     */
    private var cache = listOf<TemplatesVO>()

    init {
        viewState = ListMessagingTemplatesState(
            visibleTemplates = emptyList(),
            searchTerm = "",
            isAddingNewTemplatesEnabled = false,
            isSelectingTemplate = false,
            isEditVisible = false,
            isDeleteVisible = false,
            isRefreshing = false,
            isSearchActive = false
        )

        subscribeOnTemplates()
        subscribeOnMessagingTemplatesFlags()
        refreshTemplates()
    }

    private fun subscribeOnTemplates() {
        viewModelScope.launch {
            // Each emission rebuilds the state through onTemplatesRefreshed, which also clears
            // isRefreshing.
            messagingTemplateInteractor.templates.collect { templateState ->
                viewState = when (templateState) {
                    is MessagingTemplateState.Templates -> onTemplatesRefreshed(templateState.toVO())
                    MessagingTemplateState.Empty -> onTemplatesRefreshed(emptyList())
                }
            }
        }
    }

    private fun subscribeOnMessagingTemplatesFlags() {
        viewModelScope.launch {
            // Only the three permission flags change here, so adding stays disabled and edit and
            // delete stay hidden until the first flags emission.
            messagingTemplateInteractor.messagingTemplatesFlags.collect { flags ->
                viewState = viewState.copy(
                    isAddingNewTemplatesEnabled = flags.canCreate,
                    isEditVisible = flags.canEdit,
                    isDeleteVisible = flags.canDelete
                )
            }
        }
    }

    /**
     * A null argument leaves isSelectingTemplate unchanged, which is false unless set earlier.
     */
    fun initViewModel(isSelecting: Boolean?) {
        isSelecting?.let {
            viewState = viewState.copy(isSelectingTemplate = it)
        }
    }

    /**
     * Single entry point for UI events; each action is passed to one private handler.
     */
    fun handle(action: ListMessagingTemplatesUserAction) {
        when (action) {
            ListMessagingTemplatesUserAction.Refreshed -> refreshTemplates()
            ListMessagingTemplatesUserAction.AddNewTemplateClicked -> onAddNewTemplate()
            is ListMessagingTemplatesUserAction.EditTemplateClicked -> onTemplateEdit(action.template)
            is ListMessagingTemplatesUserAction.DeleteMenuItemClicked -> onTemplateDelete(action.template)
            is ListMessagingTemplatesUserAction.DeleteTemplateConfirmed -> onConfirmDeletingTemplate(action.template)
            is ListMessagingTemplatesUserAction.Searched -> onSearchStarted(action)
            ListMessagingTemplatesUserAction.SearchFinished -> onSearchFinished()
        }
    }

    /**
     * isRefreshing is set before launching so the indicator shows at once, and it is cleared
     * whatever the result. Success needs no handling because fresh data arrives through the
     * templates flow collected in subscribeOnTemplates.
     */
    private fun refreshTemplates() {
        viewState = viewState.copy(isRefreshing = true)

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                messagingTemplateInteractor.refreshTemplates()
            }
            viewState = viewState.copy(isRefreshing = false)
            when (result) {
                is Result.Success -> {
                }
                is Result.Failure -> {
                    setViewEffect(ListMessagingTemplatesViewEffect.ShowConnectionErrorViewEffect)
                }
            }
        }
    }

    // Keeps the active search filter applied to the refreshed list.
    private fun onTemplatesRefreshed(
        templateList: List<TemplatesVO>
    ): ListMessagingTemplatesState {
        cache = templateList

        // Filters only when search is active and the term is non-empty. Matching is a
        // case-insensitive substring test on name or body, so the term "hi" keeps a template named
        // "Hi there" or one whose body contains "chip".
        val filteredTemplates = if (viewState.isSearchActive && viewState.searchTerm.isNotEmpty()) {
            templateList.filter {
                it.name.contains(viewState.searchTerm, ignoreCase = true) ||
                        it.body.contains(viewState.searchTerm, ignoreCase = true)
            }
        } else {
            templateList
        }

        // isRefreshing is cleared here as well, since a templates emission can arrive before the
        // refresh call itself returns.
        return viewState.copy(visibleTemplates = filteredTemplates, isRefreshing = false)
    }

    private fun onAddNewTemplate() {
        setViewEffect(ListMessagingTemplatesViewEffect.OpenAddMessagingTemplateViewEffect)
    }

    private fun onTemplateEdit(template: TemplatesVO) {
        setViewEffect(ListMessagingTemplatesViewEffect.OpenEditMessagingTemplateViewEffect(
            TemplateParam(
                id = template.id,
                name = template.name,
                body = template.body
            )))
    }

    private fun onTemplateDelete(template: TemplatesVO) {
        setViewEffect(ListMessagingTemplatesViewEffect.ConfirmDeletingMessagingTemplateViewEffect(template = template))
    }

    /**
     * Same pattern as refresh: the deleted template disappears only when the interactor emits a
     * new templates state. On failure the list stays as it was and the error effect is shown.
     */
    private fun onConfirmDeletingTemplate(template: TemplatesVO) {
        viewState = viewState.copy(isRefreshing = true)

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                messagingTemplateInteractor.deleteTemplate(template.id)
            }
            viewState = viewState.copy(isRefreshing = false)
            when (result) {
                is Result.Success -> {
                }
                is Result.Failure -> {
                    setViewEffect(ListMessagingTemplatesViewEffect.ShowConnectionErrorViewEffect)
                }
            }
        }
    }

    private fun onSearchStarted(action: ListMessagingTemplatesUserAction.Searched) {
        // Filters the cache rather than visibleTemplates, so widening a term again brings back
        // templates an earlier, narrower term hid. Here an empty text matches every template while
        // isSearchActive still becomes true.
        val filteredTemplates = cache.filter {
            it.name.contains(other = action.text, ignoreCase = true) or
                    it.body.contains(other = action.text, ignoreCase = true)
        }
        viewState = viewState.copy(visibleTemplates = filteredTemplates, searchTerm = action.text, isSearchActive = true)
    }

    private fun onSearchFinished() {
        // Restores the full cached list and clears the term, so later emissions are no longer
        // filtered.
        viewState = viewState.copy(visibleTemplates = cache, searchTerm = "", isSearchActive = false)
    }

    /**
     * Copies only id, name and body from each domain template into a view object.
     */
    private fun MessagingTemplateState.Templates.toVO() = templates.map {
        TemplatesVO(
            id = it.id,
            name = it.name,
            body = it.body,
        )
    }

}
