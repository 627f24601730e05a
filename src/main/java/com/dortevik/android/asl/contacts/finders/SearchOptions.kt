/*
 * Groups the flags that tune a contact search, with nested extension and business option sets;
 * every flag defaults to false, so a no-argument instance has all flags off.
 */
package com.dortevik.android.asl.contacts.finders

class SearchOptions(
    val userSearch: Boolean = false,
    val extensionOption: ExtensionOption = ExtensionOption(),
    val businessOption: BusinessOption = BusinessOption(),
) {
    class ExtensionOption(
        val addExtension: Boolean = false,
        val onlyDid: Boolean = false,
        val onlyFax: Boolean = false,
        val onlyExtension: Boolean = false,
    )

    class BusinessOption(
        val onlyInName: Boolean = false,
        val withEmails: Boolean = false,
    )
}
