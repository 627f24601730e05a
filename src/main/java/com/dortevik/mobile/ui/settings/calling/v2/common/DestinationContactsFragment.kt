/*
 * Lets the user pick one extension contact from a list passed in as navigation arguments, and
 * returns it to the previous screen. onViewCreated sets the title from the mode argument and fills
 * the list. The adapter is created lazily, so it reads args only once the list is set up. A tap
 * posts the chosen contact as a fragment result under EXTRA_SELECT_CONTACT with key CONTACT_KEY
 * and then pops the back stack. The caller must listen for that request key to receive the
 * contact.
 */
package com.dortevik.mobile.ui.settings.calling.v2.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutCompanyBinding
import com.dortevik.mobile.ui.BaseFragment

class DestinationContactsFragment : BaseFragment() {

    private val args: DestinationContactsFragmentArgs by navArgs()
    private val contactsAdapter by lazy {
        DestinationContactsAdapter(
            {
                setFragmentResult(EXTRA_SELECT_CONTACT, bundleOf(CONTACT_KEY to it))
                findNavController().popBackStack()
            },
            args.selectedExtension
        )
    }

    private var _binding: LayoutCompanyBinding? = null
    /**
     * Throws if read while _binding is null, for example before onCreateView has run.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutCompanyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is turned off because the list comes fixed from the arguments.
        binding.refresh.isEnabled = false
        when (args.mode) {
            ContactSelectMode.EXTENSION_MODE -> setTitle(getString(R.string.SelectExtension))
            ContactSelectMode.VOICEMAIL_MODE -> setTitle(getString(R.string.SelectVoicemail))
        }
        setupCompanyContactsList()
    }

    private fun setupCompanyContactsList() {
        binding.companyContactsList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = contactsAdapter
        }

        // An empty argument list shows the empty view instead of the list.
        if (args.extensions.isNotEmpty()) {
            // The sort uses the extension string, so the order is lexical: "100" comes before
            // "20".
            contactsAdapter.submitList(args.extensions.sortedBy { it.extension })
            binding.empty.visibility = View.GONE
            binding.companyContactsList.visibility = View.VISIBLE
        } else {
            binding.empty.visibility = View.VISIBLE
            binding.companyContactsList.visibility = View.GONE
        }
    }

    companion object {
        const val EXTRA_SELECT_CONTACT = "EXTRA_SELECT_CONTACT"
        const val CONTACT_KEY = "CONTACT_KEY"
    }
}
