/*
 * Returns the fragment given at construction every time it is invoked, without reading or checking
 * any of its state.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentOwnerProvider(
    private val fragment: Fragment
) : Lambda<Fragment>(0), Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }
}
