/*
 * Anonymity checks that accept null, where a null SenderInfo counts as not anonymous.
 */
package com.dortevik.mobile.ui.voicemails.player

fun SenderInfo?.isAnonymous(): Boolean = this == SenderInfo.Anonymous

fun SenderInfo?.isNotAnonymous(): Boolean = this != SenderInfo.Anonymous
