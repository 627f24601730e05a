/*
 * Pairs a messaging box id with that box's number.
 */
package com.dortevik.mobile.ui.home.intentProcessor

class BoxInfo(val boxId: String, val boxNumber: String)
