/*
 * Factory functions store the texts and flags in the arguments Bundle and set the listeners and
 * custom view as plain fields. onCreateDialog then reads the arguments and picks the body: a
 * progress row first, else an item list, else the message. It then adds the custom view, buttons,
 * height and soft-input mode. onDismiss reports every close to the dismiss listener. The fields
 * are not saved in the arguments, so a fragment the framework recreates has them null. Its buttons
 * then fall back to dismiss() and its item taps reach no listener.
 */
package com.dortevik.mobile.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dortevik.mobile.R

/**
 * The app's dialog: a message with up to two buttons, a progress message, a list to pick one item
 * from, or a custom view. Built through the create* functions; the texts travel in the arguments,
 * the listeners and the custom view are held by the instance.
 */
class MaterialDialogFragment : DialogFragment() {

    /**
     * The listener gets the fragment itself. When set, it is called in place of the button's
     * fallback dismiss().
     */
    interface OnClickDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)

        fun onDialogNegativeClick(dialog: DialogFragment)
    }

    /**
     * Called from onDismiss, so a cancel reaches it as well as a button or code dismissal.
     */
    fun interface OnDialogDismissListener {
        fun onDismiss(dialog: DialogFragment)
    }

    /**
     * Receives the text of the tapped item, not its index.
     */
    fun interface OnSingleItemSelectListener {
        fun onSingleItemSelected(item: String)
    }

    /**
     * Instance-only state. It is set by the factories and setters and lost when the framework
     * recreates the fragment.
     */
    private var clickListener: OnClickDialogListener? = null
    private var singleItemSelectListener: OnSingleItemSelectListener? = null
    private var dismissListener: OnDialogDismissListener? = null
    /**
     * The same View object is reused. onCreateDialog detaches it from any earlier parent before
     * adding it.
     */
    private var customView: View? = null
    private var resizeForSoftInput = false

    fun setOnDismissListener(listener: OnDialogDismissListener?) {
        dismissListener = listener
    }

    /**
     * With true, the dialog window resizes to stay above the soft keyboard, for custom views with
     * text fields.
     */
    fun setSoftInputMode(resize: Boolean) {
        // Read only in onCreateDialog, so it has to be set before the dialog is shown.
        resizeForSoftInput = resize
    }

    /**
     * Every dialog shown this way shares one tag.
     */
    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        args.getString(ARG_TITLE)?.let { builder.setTitle(it) }

        when {
            args.getBoolean(ARG_PROGRESS) -> builder.setView(createProgressView(context, args))
            args.getStringArray(ARG_ITEMS) != null -> {
                // The null check above already holds, so the empty-array fallback only satisfies
                // the type.
                val items = args.getStringArray(ARG_ITEMS) ?: emptyArray()
                // which is the tapped position in items. AlertDialog closes the list after the
                // tap.
                builder.setItems(items) { _, which ->
                    singleItemSelectListener?.onSingleItemSelected(items[which])
                }
            }
            else -> args.getString(ARG_MESSAGE)?.let { builder.setMessage(it) }
        }

        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException. This setView also replaces a progress view set above.
        customView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            builder.setView(view)
        }
        // A null text adds no button. With no click listener, the click just dismisses.
        args.getString(ARG_POSITIVE)?.let { text ->
            builder.setPositiveButton(text) { _, _ ->
                clickListener?.onDialogPositiveClick(this) ?: dismiss()
            }
        }
        args.getString(ARG_NEGATIVE)?.let { text ->
            builder.setNegativeButton(text) { _, _ ->
                clickListener?.onDialogNegativeClick(this) ?: dismiss()
            }
        }
        val dialog = builder.create()
        // containsKey means the height is applied only when a factory stored it.
        if (args.containsKey(ARG_HEIGHT)) {
            val height = args.getInt(ARG_HEIGHT)
            // Applied once the dialog is shown: full width, and the stored pixel height, e.g. 600
            // gives a 600 px tall window.
            dialog.setOnShowListener {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            }
        }
        if (resizeForSoftInput) {
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        return dialog
    }

    /**
     * The base handling runs first, then the listener is told.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(this)
    }

    /**
     * Padding is 24 dp in pixels, truncated. At density 2.0 that is 48 px around the row.
     */
    private fun createProgressView(context: Context, args: Bundle): View {
        val padding = (PROGRESS_PADDING_DP * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        // containsKey separates "no colour given" from a colour value of 0.
        if (args.containsKey(ARG_PROGRESS_COLOR)) {
            progressBar.indeterminateTintList = ColorStateList.valueOf(args.getInt(ARG_PROGRESS_COLOR))
        }
        layout.addView(progressBar)
        // The message gets left padding only, to space it from the spinner.
        args.getString(ARG_MESSAGE)?.let { message ->
            val text = TextView(context)
            text.text = message
            text.setPadding(padding, 0, 0, 0)
            layout.addView(text)
        }
        return layout
    }

    companion object {
        private const val TAG = "MaterialDialogFragment"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_PROGRESS = "progress"
        private const val ARG_PROGRESS_COLOR = "progress_color"
        private const val ARG_ITEMS = "items"
        private const val ARG_HEIGHT = "height"
        /**
         * Padding of the progress row in dp, turned into pixels by createProgressView.
         */
        private const val PROGRESS_PADDING_DP = 24

        /**
         * Null strings are stored as null. getString then returns null and onCreateDialog skips
         * that part.
         */
        private fun newInstance(
            title: String?,
            message: String?,
            btnPositive: String?,
            btnNegative: String?,
            listener: OnClickDialogListener?
        ): MaterialDialogFragment {
            val fragment = MaterialDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, btnPositive)
                putString(ARG_NEGATIVE, btnNegative)
            }
            fragment.clickListener = listener
            return fragment
        }

        /**
         * A message with one button that closes the dialog (or goes to the listener).
         */
        @JvmStatic
        fun createDialog(
            message: String?,
            btnPositive: String?,
            listener: OnClickDialogListener?
        ): MaterialDialogFragment = newInstance(null, message, btnPositive, null, listener)

        /**
         * Title, message and up to two buttons, all optional.
         */
        @JvmStatic
        fun createDialog(
            title: String?,
            message: String?,
            btnPositive: String?,
            btnNegative: String?,
            listener: OnClickDialogListener?
        ): MaterialDialogFragment = newInstance(title, message, btnPositive, btnNegative, listener)

        /**
         * Shows customView under the title and message.
         */
        @JvmStatic
        fun createDialog(
            title: String?,
            message: String?,
            btnPositive: String?,
            btnNegative: String?,
            customView: View?,
            listener: OnClickDialogListener?
        ): MaterialDialogFragment {
            // The custom view is set on the instance after the arguments are built.
            val fragment = newInstance(title, message, btnPositive, btnNegative, listener)
            fragment.customView = customView
            return fragment
        }

        /**
         * As above, with the dialog window set to the given height in pixels.
         */
        @JvmStatic
        fun createDialog(
            title: String?,
            message: String?,
            btnPositive: String?,
            btnNegative: String?,
            customView: View?,
            height: Int,
            listener: OnClickDialogListener?
        ): MaterialDialogFragment {
            val fragment = createDialog(title, message, btnPositive, btnNegative, customView, listener)
            // Adds to the Bundle already set as arguments. This works only while the fragment has
            // not been shown yet.
            fragment.requireArguments().putInt(ARG_HEIGHT, height)
            return fragment
        }

        /**
         * An error message; a non-empty cause is shown on its own line below it. Without a title
         * the common error title is used.
         */
        @JvmStatic
        fun createErrorDialog(
            context: Context?,
            title: String?,
            message: String?,
            cause: String?,
            btnPositive: String?
        ): MaterialDialogFragment = createErrorDialog(context, title, message, cause, btnPositive, null, null)

        @JvmStatic
        fun createErrorDialog(
            context: Context?,
            title: String?,
            message: String?,
            cause: String?,
            btnPositive: String?,
            btnNegative: String?,
            listener: OnClickDialogListener?
        ): MaterialDialogFragment {
            // A message of "Failed" with cause "timeout" gives "Failed\ntimeout". A null message
            // gives "\ntimeout", and a null or empty cause leaves the message alone.
            val fullMessage = if (cause.isNullOrEmpty()) message else "${message ?: ""}\n$cause"
            // With both title and context null, the dialog has no title.
            return newInstance(
                title ?: context?.getString(R.string.ErrorTitle),
                fullMessage,
                btnPositive,
                btnNegative,
                listener
            )
        }

        /**
         * A spinner with a message; it has no buttons and cannot be cancelled by the user.
         */
        @JvmStatic
        fun createProgressDialog(
            context: Context,
            title: String?,
            message: String?
        ): MaterialDialogFragment {
            val fragment = newInstance(title, message, null, null, null)
            // The flag makes onCreateDialog build the spinner row instead of a plain message.
            fragment.requireArguments().putBoolean(ARG_PROGRESS, true)
            // Back presses and outside taps no longer close it, and it has no buttons, so only
            // code can dismiss it.
            fragment.isCancelable = false
            return fragment
        }

        /**
         * As above, with the spinner drawn in the given colour.
         */
        @JvmStatic
        fun createProgressDialog(
            context: Context,
            title: String?,
            message: String?,
            progressColor: Int
        ): MaterialDialogFragment {
            val fragment = createProgressDialog(context, title, message)
            // Stored only when given, so createProgressView tints only in this case.
            fragment.requireArguments().putInt(ARG_PROGRESS_COLOR, progressColor)
            return fragment
        }

        /**
         * A list of items; picking one passes it to the listener and closes the dialog.
         */
        @JvmStatic
        fun createSingleChoiceDialog(
            title: String?,
            items: Array<String>?,
            listener: OnSingleItemSelectListener?
        ): MaterialDialogFragment {
            val fragment = newInstance(title, null, null, null, null)
            // A null list becomes an empty array. The items branch still wins, giving an empty
            // list with no message.
            fragment.requireArguments().putStringArray(ARG_ITEMS, items ?: emptyArray())
            fragment.singleItemSelectListener = listener
            return fragment
        }
    }
}
