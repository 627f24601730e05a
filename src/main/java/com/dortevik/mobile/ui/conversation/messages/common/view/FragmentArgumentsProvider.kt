/*
 * Hands back the fragment's argument bundle on demand. When no arguments were set it throws
 * IllegalStateException naming the fragment, so callers never receive null.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentArgumentsProvider(
    private val fragment: Fragment
) : Lambda<Bundle>(0), Function0<Bundle> {

    override fun invoke(): Bundle {
        return fragment.arguments ?: error("Fragment $fragment has null arguments")
    }
}
