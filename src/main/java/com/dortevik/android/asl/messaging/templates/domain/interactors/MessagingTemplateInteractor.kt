/*
 * Exposes messaging templates for the current account and decides whether the feature is on, which
 * needs both a remote flag and a local feature toggle to be set. Each refresh, create, update or
 * delete call first resolves the signed-in account and fails with LogoutError when there is none;
 * otherwise the call goes to the template manager. The template manager, account manager and
 * feature observer are looked up in the ServiceManager each time they are read.
 */
package com.dortevik.android.asl.messaging.templates.domain.interactors

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.managers.interfaces.MessagingTemplatesFlags
import com.dortevik.android.asl.messagecompose.domain.BaseMessageTemplateInteractor
import com.dortevik.android.asl.messaging.templates.domain.manager.MessagingTemplateManager
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateDomainModel
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class MessagingTemplateInteractor: BaseMessageTemplateInteractor {

    override fun isMessagingTemplatesEnabled(): Boolean {
        // Reads only the flag's current snapshot, so a later remote change shows up only on the
        // next call; turning off either the remote flag or the local toggle disables templates.
        val enabledByRemoteConfig = featureManagerObserver.messagingTemplatesFlags.value.enabled
        return enabledByRemoteConfig && Feature.MESSAGING_TEMPLATES.isEnabled
    }

    /**
     * Initialized once at construction, so the manager lookup runs then and this flow stays tied
     * to the manager registered at that moment; the same holds for the flags below.
     */
    val templates: Flow<MessagingTemplateState> = messagingTemplateManager.templates

    val messagingTemplatesFlags: StateFlow<MessagingTemplatesFlags> = featureManagerObserver.messagingTemplatesFlags

    suspend fun refreshTemplates(): Result<Unit> {
        // With no signed-in account the manager is never called.
        val account = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return messagingTemplateManager.refreshTemplates(account.accountId)
    }

    // A template without an id has not been stored yet, so it is created; otherwise it is updated.
    suspend fun createOrUpdateTemplates(template: MessagingTemplateDomainModel): Result<Unit> {
        val account = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return if (template.id.isBlank()) {
            // Only new templates have their name trimmed, so "  Hi " is stored as "Hi"; updates
            // are passed on exactly as given.
            messagingTemplateManager.createTemplates(account.accountId, listOf(template.copy(name = template.name.trim())))
        } else {
            messagingTemplateManager.updateTemplates(account.accountId, listOf(template))
        }
    }

    suspend fun deleteTemplate(templateId: String): Result<Unit> {
        val account = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return messagingTemplateManager.deleteTemplate(account.accountId, templateId)
    }

    /**
     * Checks only the manager's cached state and makes no repository call, so it reflects the last
     * successful load.
     */
    fun checkIfExists(name: String): Boolean {
        return messagingTemplateManager.checkIfExists(name)
    }

    private fun getServiceManager(): ServiceManager = ServiceManager.getInstance()

    /**
     * Resolved anew on every access and cast directly, so a manager registered under this key with
     * a different type fails here at runtime.
     */
    private val messagingTemplateManager: MessagingTemplateManager
        get() = getServiceManager().getManagerV2("messaging_template_manager") as MessagingTemplateManager

    private val accountManager: IAccountManager
        get() = getServiceManager().getManager("account") as IAccountManager

    private val featureManagerObserver: IFeatureManagerObserver
        get() = getServiceManager().getManagerV2("feature_manager") as IFeatureManagerObserver
}
