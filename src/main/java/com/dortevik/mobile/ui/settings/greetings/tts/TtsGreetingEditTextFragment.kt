/*
 * Lets the user edit the text of a text-to-speech greeting and choose its voice, sharing state
 * with other screens through an activity-scoped TtsGreetingsViewModel. Each edit passes an input
 * filter, goes to the view model through setText, and then validateMenu enables Done according to
 * checkGreeting. View states from the view model come back through render, which rewrites the
 * field only when its content differs. Done saves with editTts and navigates up, while the voice
 * row opens the voice picker.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.os.Bundle
import android.text.InputFilter
import android.text.TextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentGreetingTtsEditBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.greetings.ViewGroupOnClickListener.Companion.setAllOnClickListener

class TtsGreetingEditTextFragment : BaseFragment() {

    /**
     * Scoped to the activity, so sibling fragments such as the voice picker share this instance
     * and a voice chosen there shows up here.
     */
    private val viewModel: TtsGreetingsViewModel by activityViewModels()

    private var _binding: FragmentGreetingTtsEditBinding? = null
    /**
     * Throws if read before onCreateView sets _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * Null until onCreateMenu runs, so validateMenu calls made before then have no effect.
     */
    private var doneMenuItem: MenuItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The parent is not attached here because the fragment manager adds the returned root
        // itself.
        _binding = FragmentGreetingTtsEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, reading binding throws until the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            ttsInputLayout.counterMaxLength = TtsGreetingsViewModel.MAX_LENGTH_TEXT

            ttsEditText.apply {
                // Assigning the array replaces any filters already on the field, so this is the
                // only one.
                filters = arrayOf(
                    InputFilter { source, _, _, _, _, _ ->
                        // Drops surrogates, non-spacing marks and other symbols (e.g. emoji)
                        source.filterNot {
                            // The lambda's result replaces the typed or pasted text, so "a😀"
                            // becomes "a" because the emoji's two UTF-16 surrogate chars are
                            // dropped.
                            it.category == CharCategory.SURROGATE ||
                                it.category == CharCategory.NON_SPACING_MARK ||
                                it.category == CharCategory.OTHER_SYMBOL
                        }
                    }
                )

                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        s?.also {
                            viewModel.setText(it.toString())
                            // The menu is checked again because the view model's text has just
                            // changed.
                            validateMenu()
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
            }

            voiceButton.setAllOnClickListener {
                findNavController().navigate(R.id.action_to_vm_greetings_tts_voice)
            }
        }

        // Tied to viewLifecycleOwner, so render is not called after onDestroyView clears the
        // binding.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }

        setupOptionsMenu()
    }

    private fun render(viewState: TtsGreetingViewState) {
        renderVoice(viewState.voice)
        renderText(viewState.text)
    }

    private fun renderText(text: String?) {
        // A null text is shown as an empty field.
        text.orEmpty().also {
            binding.ttsEditText.apply {
                // Without this check, a state echoing the user's own typing would call setText,
                // which fires afterTextChanged again and moves the cursor.
                if (this.text.toString() != it) {
                    setText(it)
                    // After the field is replaced from the state, the cursor goes to the end, so
                    // "hello" puts it at 5.
                    setSelection(it.length)
                }
            }
        }
    }

    private fun renderVoice(voice: TtsVoice?) =
        with(binding) {
            // A null voice sets null text, which leaves the label blank.
            voiceValue.text = voice?.toUIString(requireContext())
        }

    private fun setupOptionsMenu() {
        // Bound to the view lifecycle at RESUMED, so the Done item appears on resume and goes away
        // when the view leaves that state.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_done, menu)
                doneMenuItem = menu.findItem(R.id.menu_done)
            }

            override fun onPrepareMenu(menu: Menu) {
                // Done is checked again each time the menu is prepared, because doneMenuItem may
                // be created after the last text change.
                validateMenu()
            }

            override fun onMenuItemSelected(item: MenuItem) =
                when (item.itemId) {
                    // Returns true to mark the click as handled.
                    R.id.menu_done -> true.also { createTts() }
                    else -> false
                }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun validateMenu() {
        doneMenuItem?.isEnabled = viewModel.checkGreeting()
    }

    private fun createTts() {
        // The greeting is saved before leaving the screen.
        viewModel.editTts()
        findNavController().navigateUp()
    }
}
