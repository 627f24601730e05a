/*
 * Holds the given and family names that NameParser reads from one name row.
 */
package com.dortevik.android.asl.contacts.data.personal.parser

class NamesBundle(val givenName: String, val familyName: String)
