/*
 * Null-tolerant SenderInfo checks; a null receiver counts as not anonymous.
 */
package com.dortevik.mobile.ui.voicemails.v2

fun SenderInfo?.isAnonymous() = this == SenderInfo.Anonymous

fun SenderInfo?.isNotAnonymous() = !isAnonymous()
