/*
 * Shared sentinel value meaning a time is not set.
 */
@file:JvmName("IMessageDomainModelKt")

package com.dortevik.android.asl.threadmessages.domain

const val TIME_NOT_DEFINED = -1L
