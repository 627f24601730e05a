/*
 * Plain value holding a shared contact's display name and phone numbers.
 */
package com.dortevik.mobile.ui.sharedcontacts.models

class SharedContactVO(val name: String, val numbers: List<String>)
