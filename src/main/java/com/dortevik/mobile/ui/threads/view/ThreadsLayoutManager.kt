package com.dortevik.mobile.ui.threads.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list manager of the threads list.
 */
class ThreadsLayoutManager(context: Context) : LinearLayoutManager(context)
