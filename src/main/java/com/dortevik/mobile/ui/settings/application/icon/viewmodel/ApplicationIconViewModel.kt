/*
 * Loads the icon aliases of a package and records which one is selected. initViewModel must be
 * called before setCurrentAlias, because it sets the lateinit fields, and it publishes only the
 * aliases marked available. setCurrentAlias rewrites the selection, passes the list to
 * onIconAliasesChanged and fires a one-shot event.
 */
package com.dortevik.mobile.ui.settings.application.icon.viewmodel

import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.settings.application.icon.AliasModel
import com.dortevik.mobile.ui.settings.application.icon.getIconAliases
import com.dortevik.mobile.ui.settings.application.icon.onIconAliasesChanged

internal class ApplicationIconViewModel : ViewModel() {
    private lateinit var packageManager: PackageManager
    private lateinit var packageName: String
    /**
     * Keeps unavailable aliases too, so the full list reaches onIconAliasesChanged.
     */
    private lateinit var aliases: List<AliasModel>

    private val _aliasesLiveData = MutableLiveData<List<AliasModel>>(listOf())
    val aliasesLiveData: LiveData<List<AliasModel>> get() = _aliasesLiveData

    private val _onIconChangedEvent = SingleLiveEvent<Unit>()
    val onIconChangedEvent: LiveData<Unit> get() = _onIconChangedEvent

    fun initViewModel(packageManager: PackageManager, packageName: String) {
        this.packageManager = packageManager
        this.packageName = packageName
        aliases = packageManager.getIconAliases(packageName)
        _aliasesLiveData.postValue(aliases.filter { it.isAvailable })
    }

    fun setCurrentAlias(alias: AliasModel) {
        // Aliases whose className matches the argument become selected and all others unselected;
        // aliasesLiveData keeps its earlier list.
        aliases = aliases.map { it.copy(isSelected = it.className == alias.className) }
        packageManager.onIconAliasesChanged(aliases, packageName)
        _onIconChangedEvent.postValue(Unit)
    }
}
