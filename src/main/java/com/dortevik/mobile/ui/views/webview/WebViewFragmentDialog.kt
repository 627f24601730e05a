/*
 * Shows a URL in a WebView inside a bottom sheet with a title and a close button. newInstance
 * stores the URL and title in the fragment arguments. onCreate reads them back, onCreateView
 * inflates the layout and sets the title, and onViewCreated wires the close button and loads the
 * URL. The lateinit fields depend on this lifecycle order.
 */
package com.dortevik.mobile.ui.views.webview

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogWebviewBinding

class WebViewFragmentDialog : BottomSheetDialogFragment() {

    companion object {
        const val URL_KEY = "webview_url"
        const val TITLE_KEY = "webview_title"

        /**
         * JvmStatic lets Java callers call newInstance on the class directly.
         */
        @JvmStatic
        fun newInstance(url: String, title: String = ""): BottomSheetDialogFragment {
            return WebViewFragmentDialog().apply {
                arguments = Bundle().apply {
                    putString(URL_KEY, url)
                    putString(TITLE_KEY, title)
                }
            }
        }
    }

    private lateinit var url: String
    private lateinit var title: String

    private lateinit var binding: FragmentDialogWebviewBinding
    private lateinit var webView: WebView
    private lateinit var webViewTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing keys fall back to an empty string, but a null bundle leaves both lateinit fields
        // unset.
        arguments?.let {
            url = it.getString(URL_KEY, "")
            title = it.getString(TITLE_KEY, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentDialogWebviewBinding.inflate(layoutInflater)
        webView = binding.webviewView
        webViewTitle = binding.webviewTitle

        with(webViewTitle) {
            text = title
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        view.requireViewById<ImageView>(R.id.close_bs).setOnClickListener {
            dismiss()
        }

        // webView is bound here because onCreateView has already run.
        webView.loadUrl(url)
    }

    /**
     * The sheet is built full-screen and not hideable.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseBottomSheetDialog(requireContext()).apply {
            setFullscreenDialog(true)
            setHideable(false)
        }
    }

}
