/*
 * Editable sender details for a fax; only the active fax number and the number list are required.
 */
package com.dortevik.android.asl.faxes.v2.interactor.models.sending

data class Sender(
    var name: String? = null,
    var phone: String? = null,
    var company: String? = null,
    var address: String? = null,
    var activeFaxNumber: String,
    var faxNumbers: List<String>
)
