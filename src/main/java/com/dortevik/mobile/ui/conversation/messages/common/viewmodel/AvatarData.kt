/*
 * Pairs an optional avatar Uri with a placeholder drawable resource.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import android.net.Uri

class AvatarData(val avatarUri: Uri?, val avatarPlaceholderResId: Int)
