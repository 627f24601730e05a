/*
 * Holds a fax receiver's display data; `create` reads only `name` and `fax`.
 */
package com.dortevik.mobile.ui.faxes.v2.sending.viewmodels

data class ReceiverVO(val name: String, val phone: String, var fax: String, val iconIdRes: Int = -1)
