/*
 * Runs the screen for editing a messaging template's name and body. It passes the navigation
 * argument's template to the view model once in onCreate. When the view is ready it installs the
 * Done menu, text watchers, input filters and counters, then observes states and effects. Each
 * keystroke goes to the view model as NameChanged or BodyChanged, and the resulting state comes
 * back through renderState, which updates the fields, the SMS segment helper text, Done's enabled
 * flag, the spinner and the duplicate-name error. Effects show snackbars or navigate up.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputLayout
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentEditMessagingTemplateBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel.EditMessagingTemplateState
import com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel.EditMessagingTemplateUserAction
import com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel.EditMessagingTemplateViewEffect
import com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel.EditMessagingTemplateViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlin.math.ceil
import kotlin.math.roundToInt

class EditMessagingTemplateFragment : BaseFragment() {

    companion object {
        private const val MAX_NAME_LENGTH = 50
        private const val MAX_BODY_LENGTH = 2048
        /**
         * This is a Float, so dividing a length by it keeps the fraction for ceil. For example, a
         * 161-character body gives 161/160 = 1.00625, which rounds up to 2 segments, and the 2048
         * maximum gives 12.8, which rounds up to 13.
         */
        private const val MAX_SMS_SIZE = 160f
    }

    private val args: EditMessagingTemplateFragmentArgs by navArgs()

    private val viewModel: EditMessagingTemplateViewModel by viewModels()

    private var _binding: FragmentEditMessagingTemplateBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView. Reading it outside that window
     * throws, because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * Cached because the menu can be created after a state has already rendered, and onCreateMenu
     * applies this value to the new item.
     */
    private var isDoneEnabled = false
    private var doneMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before any view exists, so it runs once per fragment instance rather
        // than once per view recreation.
        viewModel.initViewModel(args.template)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditMessagingTemplateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenuOptions()
        setListeners()
        setupEditTexts()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun renderState(state: EditMessagingTemplateState) = with(binding) {
        // setText fires the TextWatcher, which sends NameChanged straight back to the view model.
        // Skipping equal text avoids that echo and keeps the cursor where the user is typing.
        if (name.text.toString() != state.name) {
            name.setText(state.name)
        }
        if (body.text.toString() != state.body) {
            body.setText(state.body)
        }
        // Shows the number of SMS segments used out of the maximum allowed
        inputLayoutBody.helperText =
            body.resources.getString(
                R.string.LimitSms,
                ceil(state.body.length / MAX_SMS_SIZE).roundToInt(),
                ceil(MAX_BODY_LENGTH / MAX_SMS_SIZE).roundToInt(),
            )
        // Done needs both the view model's flag and lengths within the inclusive limits. The
        // lengths are rechecked here because the colour logic also handles text that is longer
        // than its maximum.
        isDoneEnabled = state.isDoneEnabled && isValid(state.name, state.body)
        doneMenuItem?.isEnabled = isDoneEnabled
        refresh.isVisible = state.isRefreshing
        // Setting null clears any earlier duplicate-name error once the state stops reporting it.
        inputLayoutName.error =
            if (state.isDuplicateError) getString(R.string.NameAlreadyExist) else null
        inputLayoutName.invalidate()
    }

    private fun renderViewEffect(viewEffect: EditMessagingTemplateViewEffect) {
        // The cast in observeViewModel guarantees only these effect types reach this branch.
        when (viewEffect) {
            is EditMessagingTemplateViewEffect.ShowConnectionErrorViewEffect -> showConnectionErrorSnackbar()
            is EditMessagingTemplateViewEffect.ShowSomethingWentWrongErrorViewEffect -> showCommonServerErrorSnackbar()
            is EditMessagingTemplateViewEffect.CloseScreenViewEffect -> findNavController().navigateUp()
        }
    }

    private fun setupMenuOptions() {
        // Tied to viewLifecycleOwner at RESUMED, the menu shows only while the view is resumed and
        // is removed when the view is destroyed. This keeps doneMenuItem from outliving the view's
        // menu.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_done, menu)
                    doneMenuItem = menu.findItem(R.id.menu_done)
                    doneMenuItem?.isEnabled = isDoneEnabled
                }

                override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
                    R.id.menu_done -> {
                        // Saving is left to the view model. When it finishes, it closes the screen
                        // through CloseScreenViewEffect rather than here.
                        viewModel.handle(EditMessagingTemplateUserAction.DoneClicked)
                        true
                    }

                    else -> true
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    private fun setListeners() = with(binding) {
        name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This also fires for the programmatic setText in renderState, so the view model
                // receives its own values back unless the texts already match.
                viewModel.handle(EditMessagingTemplateUserAction.NameChanged(s.toString()))
                val length = s?.length ?: 0
                updateEditTextColor(inputLayoutName, length, MAX_NAME_LENGTH)
                // The counter switches to the reached colour at 50 or more characters.
                updateCounterTextColor(inputLayoutName, length >= MAX_NAME_LENGTH)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        body.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.handle(EditMessagingTemplateUserAction.BodyChanged(s.toString()))
                val length = s?.length ?: 0
                updateEditTextColor(inputLayoutBody, length, MAX_BODY_LENGTH)
                // Both sides share the divisor, so this reduces to length >= 2048. For example,
                // 2048/160 = 12.8 >= 12.8 is true, while 2047 gives about 12.79, which is false.
                updateCounterTextColor(inputLayoutBody, length / MAX_SMS_SIZE >= MAX_BODY_LENGTH / MAX_SMS_SIZE)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /**
     * Picks one of three helper-text colours. With a maximum of 50, a length of 50 gives the
     * reached colour, 49 gives secondary text and 51 gives the exceeded colour.
     */
    private fun updateEditTextColor(inputLayout: TextInputLayout, length: Int, maxLength: Int) {
        when {
            length == maxLength -> {
                inputLayout.setHelperTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.messaging_template_reached_max_length,
                    ),
                )
            }

            length < maxLength -> {
                inputLayout.setHelperTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.text_secondary,
                    ),
                )
            }

            else -> {
                inputLayout.setHelperTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.messaging_template_exceeded_max_length,
                    ),
                )
            }
        }
    }

    /**
     * The counter has only two states, so exceeding the limit looks the same as reaching it.
     */
    private fun updateCounterTextColor(inputLayout: TextInputLayout, isError: Boolean) {
        if (isError) {
            inputLayout.setCounterTextColor(
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.messaging_template_reached_max_length,
                ),
            )
        } else {
            inputLayout.setCounterTextColor(
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.text_secondary,
                ),
            )
        }
    }

    private fun setupEditTexts() = with(binding) {
        name.filters = arrayOf(NoLengthLimitForClipboardFilter(MAX_NAME_LENGTH))
        body.filters = arrayOf(NoLengthLimitForClipboardFilter(MAX_BODY_LENGTH))
        // This sets only the limit shown in the counter. It does not restrict input.
        inputLayoutName.counterMaxLength = MAX_NAME_LENGTH
        inputLayoutBody.counterMaxLength = MAX_BODY_LENGTH
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops delivery after onDestroyView, so renderState
        // never touches a nulled binding.
        viewModel.viewStates().observe(viewLifecycleOwner) { state: EditMessagingTemplateState ->
            renderState(state)
        }
        // Every effect is cast to EditMessagingTemplateViewEffect. Any other Effect subtype would
        // throw a ClassCastException here.
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect: Effect ->
            renderViewEffect(viewEffect as EditMessagingTemplateViewEffect)
        }
    }

    /**
     * Both bounds are inclusive, so 50 name characters and 2048 body characters are still valid.
     */
    private fun isValid(name: String, body: String) =
        name.length <= MAX_NAME_LENGTH && body.length <= MAX_BODY_LENGTH
}
