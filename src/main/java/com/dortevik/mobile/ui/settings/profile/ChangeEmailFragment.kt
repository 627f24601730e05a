/*
 * Lets the user edit their email address and submit it through ChangeEmailViewModel. Each text
 * edit sets the Save menu item's enabled state from the input layout's error. The ViewModel's
 * loading flag disables both the field and Save while a request runs. On success the new address
 * goes back to the previous destination as a fragment result before navigating up; on failure a
 * dialog is shown.
 */
package com.dortevik.mobile.ui.settings.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChangeEmailBinding
import com.dortevik.mobile.ui.BaseFragment

class ChangeEmailFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentChangeEmailBinding? = null
    private val binding get() = _binding!!
    /**
     * Holds the failure dialog that is showing, so it can be dismissed before a new one is shown
     * and when the view is destroyed.
     */
    private var materialDialog: AlertDialog? = null
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why it is accessed with
     * safe calls elsewhere.
     */
    private var saveMenuItem: MenuItem? = null
    private val viewModel: ChangeEmailViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChangeEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initViews()
        observeEvents()
    }

    private fun initViews() {
        // The refresh layout only shows progress driven by loading, so pull-to-refresh is turned
        // off.
        binding.refresh.isEnabled = false

        with(binding.emailInputLayout) {
            isErrorEnabled = true

            // Registered before the listener below, and TextView notifies watchers in the order
            // they were added, so the error read below is the one left after this watcher ran on
            // the same edit.
            binding.emailEditText.addTextChangedListener(EmailTextWatcher(this))
            binding.emailEditText.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Here error is the input layout's error from the surrounding with block, so
                    // Save is enabled only while no error is set.
                    saveMenuItem?.isEnabled = error == null
                }
            })
        }

        // Prefills the field with the email passed in the arguments; an absent or empty value
        // leaves the field blank.
        arguments?.getString("email")?.also {
            if (it.isNotEmpty()) {
                binding.emailEditText.setText(it)
            }
        }
    }

    private fun observeEvents() {
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.refresh.isRefreshing = loading
            binding.emailEditText.isEnabled = !loading
            // Save stays disabled while a request runs or the field has an error: loading false
            // with no error enables it, and loading true disables it whatever the error.
            saveMenuItem?.isEnabled = !(loading || binding.emailInputLayout.error != null)
        }
        viewModel.emailChangeResultLiveData.observe(viewLifecycleOwner) { success ->
            if (success) {
                // Sends the field's text, which cannot change during the request because loading
                // disables the field.
                navigateToBaseScreen(binding.emailEditText.text?.toString() ?: "")
            } else {
                showEmailChangedFailedDialog()
            }
        }
    }

    private fun navigateToBaseScreen(changedEmail: String) {
        // The new address is stored under BUNDLE_CHANGED_EMAIL in a result keyed
        // EXTRA_EMAIL_CHANGE_KEY. It is set before navigating up so the previous destination can
        // receive it.
        val result = bundleOf("BUNDLE_CHANGED_EMAIL" to changedEmail)
        setFragmentResult("EXTRA_EMAIL_CHANGE_KEY", result)

        findNavController().navigateUp()
    }

    private fun showEmailChangedFailedDialog() {
        // Dismisses any earlier dialog so that repeated failures do not stack dialogs.
        materialDialog?.dismiss()

        // The dialog is not cancelable, so only Ok closes it; Ok has no listener and just
        // dismisses the dialog.
        materialDialog = MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.ChangeEmail)
            .setMessage(getString(R.string.ChangeEmailError))
            .setPositiveButton(R.string.Ok, null)
            .setCancelable(false)
            .create().apply { show() }
    }

    private fun onDoneClicked() {
        // Submits only when the layout shows no error, following the same rule that enables Save.
        if (binding.emailInputLayout.error == null) {
            viewModel.onNewEmailInput(binding.emailEditText.text.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        saveMenuItem = menu.findItem(R.id.menu_save)
        saveMenuItem!!.isEnabled = false  // disable 'done' by default
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                onDoneClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        // The dialog and the binding reference the old view, and the fragment outlives that view.
        // Clearing them here keeps them from leaking and stops later code from touching a dead
        // binding.
        materialDialog?.dismiss()
        materialDialog = null
        _binding = null
        super.onDestroyView()
    }

}
