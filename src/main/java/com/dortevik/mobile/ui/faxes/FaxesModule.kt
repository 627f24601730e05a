/*
 * String keys shared by the fax notification and the fax list screen.
 */
package com.dortevik.mobile.ui.faxes

const val VIEW_INBOUND_FAX_ACTION = "com.dortevik.office2.VIEW_INBOUND_FAX_ACTION"
const val EXTRA_FAX_ID = "FAX_ID"
