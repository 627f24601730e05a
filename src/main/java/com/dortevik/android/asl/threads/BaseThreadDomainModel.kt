/*
 * Common base for thread models, giving each thread's id and pinned flag.
 */
package com.dortevik.android.asl.threads

abstract class BaseThreadDomainModel {
    abstract val threadId: String
    abstract val isPinned: Boolean
}
