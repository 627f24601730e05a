package com.dortevik.android.asl.faxes

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICountersManagerEmitter
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

class FaxesRepository {

    val preferencesManager: IPreferenceManager =
        ServiceManager.getInstance().getManager("preference") as IPreferenceManager

    val counterEmitter: ICountersManagerEmitter =
        ServiceManager.getInstance().getManagerV2("counters_manager") as ICountersManagerEmitter

    private fun setUnreadFaxesCount(count: Int) {
        preferencesManager.putInteger("key_faxes_unread_count", count)
        counterEmitter.newFaxes(count)
    }

    fun newFax() {
        val count = getUnreadFaxesCount() + 1
        setUnreadFaxesCount(count)
    }

    fun getUnreadFaxesCount(): Int = preferencesManager.getInteger("key_faxes_unread_count", 0)

    fun resetUnreadFaxesCount() {
        setUnreadFaxesCount(0)
    }
}
