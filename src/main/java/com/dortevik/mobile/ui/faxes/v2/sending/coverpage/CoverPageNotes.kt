/*
 * Holds the page count, notes and footnotes printed on the cover page.
 */
package com.dortevik.mobile.ui.faxes.v2.sending.coverpage

data class CoverPageNotes(var pages: Int = 0, var notes: String? = null, var footNotes: String? = null)
