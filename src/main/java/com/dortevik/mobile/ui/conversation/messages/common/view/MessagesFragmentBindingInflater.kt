/*
 * Exposes FragmentMessagesBinding.inflate as a three-argument function object, so code that takes
 * an inflater function can build the messages fragment's binding.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortevik.mobile.databinding.FragmentMessagesBinding
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity, owner class, name and JVM signature given here identify the inflate method this
 * reference stands for.
 */
internal object MessagesFragmentBindingInflater : FunctionReferenceImpl(
    3, FragmentMessagesBinding::class.java, "inflate",
    "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/dortevik/mobile/databinding/FragmentMessagesBinding;", 0
), Function3<LayoutInflater, ViewGroup?, Boolean, Any?> {

    /**
     * The declared return type narrows Function3's Any? result to the concrete binding.
     */
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): FragmentMessagesBinding = FragmentMessagesBinding.inflate(inflater, parent, attachToParent)
}
