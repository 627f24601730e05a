/*
 * Keeps the editing form for one messaging template. initViewModel copies the optional
 * TemplateParam into private fields and publishes the first state. Each name or body change
 * updates those fields and pushes a copy of viewState, and a name change also asks the interactor
 * whether the name is already taken. Done saves the template on the IO dispatcher, then sends a
 * close or error effect. initViewModel must run before handle, because handle copies an existing
 * viewState.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.templates.domain.interactors.MessagingTemplateInteractor
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateDomainModel
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditMessagingTemplateViewModel : BaseViewModel<EditMessagingTemplateState>() {

    private val messagingTemplateInteractor = MessagingTemplateInteractor()

    private var id: String = ""
    private var name: String = ""
    private var body: String = ""
    private var originalName: String = ""
    private var isDuplicateError: Boolean = false

    /**
     * With a null template every field stays empty, so Done starts disabled; originalName lets a
     * template keep its own name without being flagged as a duplicate.
     */
    fun initViewModel(template: TemplateParam?) {
        if (template != null) {
            id = template.id
            name = template.name
            body = template.body
            originalName = name
        }
        setViewState(EditMessagingTemplateState(name, body, isDoneEnabled(), false, false))
    }

    fun handle(action: EditMessagingTemplateUserAction) {
        when (action) {
            is EditMessagingTemplateUserAction.DoneClicked -> onTemplateUpdate()
            is EditMessagingTemplateUserAction.NameChanged -> {
                name = action.name
                // Example: renaming "A" to "B" when "B" exists flags a duplicate, while typing "A"
                // again clears it even though "A" exists.
                isDuplicateError = messagingTemplateInteractor.checkIfExists(name) && originalName != name
                setViewState(
                    viewState.copy(
                        name = name,
                        isDoneEnabled = isDoneEnabled(),
                        isDuplicateError = isDuplicateError
                    )
                )
            }
            is EditMessagingTemplateUserAction.BodyChanged -> {
                body = action.body
                setViewState(viewState.copy(body = body, isDoneEnabled = isDoneEnabled()))
            }
        }
    }

    private fun onTemplateUpdate() {
        // The refreshing flag is set before the coroutine starts and cleared after success or
        // failure alike.
        setViewState(viewState.copy(isRefreshing = true))
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                messagingTemplateInteractor.createOrUpdateTemplates(
                    MessagingTemplateDomainModel(id, name, body)
                )
            }
            when (result) {
                is Result.Success -> setViewEffect(EditMessagingTemplateViewEffect.CloseScreenViewEffect)
                is Result.Failure -> {
                    // Only BadRequest maps to the generic error; every other failure is shown as a
                    // connection problem.
                    if (result.error is NetworkError.BadRequest) {
                        setViewEffect(EditMessagingTemplateViewEffect.ShowSomethingWentWrongErrorViewEffect)
                    } else {
                        setViewEffect(EditMessagingTemplateViewEffect.ShowConnectionErrorViewEffect)
                    }
                }
            }
            setViewState(viewState.copy(isRefreshing = false))
        }
    }

    /**
     * Both fields must contain non-whitespace text, so a name of "  " keeps Done disabled, as does
     * an unresolved duplicate name.
     */
    private fun isDoneEnabled() = name.isNotBlank() && body.isNotBlank() && (!isDuplicateError || originalName == name)
}
