/*
 * Shows a contact picker during a call, built on a shared multi-contact list base, and passes the
 * chosen contact to a view-model. newInstance stores the picker type and a matching ContactMode in
 * the arguments, and onCreate reads the type back. onCreateView injects dependencies from the
 * hosting CallActivity and inflates the layout, and onViewCreated wires the toolbar, the floating
 * button and the view-model effects. A contact reaches viewModel.contactSelected either from the
 * "nav_on_contact_selected" fragment result or from the Transfer button of the in-call dialog. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentContactsPickerBinding
import com.dortevik.mobile.databinding.LayoutContactsViewpagerBinding
import com.dortevik.mobile.ui.contacts.AbstractMultiContactsFragment
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.toBundle
import com.dortevik.mobile.ui.home.DndViewModel
import com.dortevik.mobile.ui.home.showDndToolbarIfNeeded
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.contactName
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class CallRouterContactPickerFragment : AbstractMultiContactsFragment() {

    companion object {

        @JvmStatic
        fun newInstance(pickerType: ContactPickerType): CallRouterContactPickerFragment {
            return CallRouterContactPickerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BUNDLE_ARGS_PICKER_TYPE, pickerType)
                    // ToVoicemail gets CALL_ROUTER_VOICEMAIL. The other three types share
                    // CALL_ROUTER, so only pickerType tells them apart after this point.
                    putAll(when (pickerType) {
                        ContactPickerType.ToVoicemail -> ContactMode.CALL_ROUTER_VOICEMAIL
                        ContactPickerType.ToContact,
                        ContactPickerType.AddNewCall,
                        ContactPickerType.AttendedTransfer -> ContactMode.CALL_ROUTER
                    }.toBundle())
                }
            }
        }

        private const val BUNDLE_ARGS_PICKER_TYPE = "bundleArgsPickerType"
        const val FRAGMENT_TAG = "RouteCallContactPickerFragmentTag"
    }

    enum class ContactPickerType {
        ToVoicemail, ToContact, AddNewCall, AttendedTransfer
    }

    private lateinit var viewModel: ContactPickerViewModelImpl
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val dndViewModelDelegate = viewModels<DndViewModel>()
    private val dndViewModel by dndViewModelDelegate

    /**
     * The setter calls onClearBinding before the field is nulled, so that hook still sees the old
     * binding. After that, the binding getter throws until the view is created again.
     */
    private var _binding: FragmentContactsPickerBinding? = null
        set(value) {
            if (value == null) {
                onClearBinding()
            }
            field = value
        }
    private val binding get() = _binding!!

    private lateinit var pickerType: ContactPickerType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed argument fails here at once, so instances must come from
        // newInstance.
        pickerType = arguments?.get(BUNDLE_ARGS_PICKER_TYPE) as? ContactPickerType
            ?: throw IllegalArgumentException("bundleArgsPickerType should be passed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if any other activity hosts this fragment. Injection must run here
        // because onViewCreated needs viewModelFactory.
        val callActivityComponent = (activity as CallActivity).callActivityComponent
        callActivityComponent.inject(this)

        _binding = FragmentContactsPickerBinding.inflate(inflater, container, false)
        binding.run {
            // The button is hidden only for ToVoicemail. For the other types, tapping it sends
            // OpenDialpad.
            val showDeleteIcon = when (pickerType) {
                ContactPickerType.ToVoicemail -> false
                ContactPickerType.ToContact,
                ContactPickerType.AddNewCall,
                ContactPickerType.AttendedTransfer -> true
            }
            fab.isVisible = showDeleteIcon
            activity?.showDndToolbarIfNeeded(
                viewLifecycleOwner,
                root.requireViewById(R.id.dnd_toolbar),
                dndViewModel,
            )
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view-model is scoped to this fragment and outlives view recreation. initViewModel
        // runs again each time a view is created.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ContactPickerViewModelImpl::class.java)
        viewModel.initViewModel(pickerType)

        binding.run {
            fab.setOnClickListener { viewModel.sendAction(ContactPickerAction.OpenDialpad) }
            customToolbar.toolbar.run {
                title = getString(R.string.NewCall)
                inflateMenu(R.menu.menu_call_transfer)
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.action_close -> parentFragmentManager.popBackStack()
                        R.id.action_search -> onSearchMenuItem()
                    }
                    // Returning true marks every menu item as handled, including ids matched by
                    // neither branch.
                    return@setOnMenuItemClickListener true
                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
        initCategories()

        viewModel.viewEffects().observe(viewLifecycleOwner, Observer {
            renderViewEffect(it as ContactPickerViewModelImpl.ContactPickerViewEffect)
        })
        // The listener is bound to this fragment's lifecycle. A result without a Contact under
        // "contact_extra" is silently ignored.
        parentFragmentManager.setFragmentResultListener(
            "nav_on_contact_selected",
            this,
        ) { _, bundle ->
            // The typed getParcelable overload is only available from API 33
            val contact = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("contact_extra", Contact::class.java)
            } else {
                bundle.getParcelable<Parcelable>("contact_extra") as? Contact
            }

            contact?.let { viewModel.contactSelected(it) }
        }
    }

    override fun onStart() {
        super.onStart()
        // This replaces the NewCall title set in onViewCreated for every type except AddNewCall.
        // The ToVoicemail, ToContact and AttendedTransfer types all show TransferCall.
        val titleResId = when (pickerType) {
            ContactPickerType.ToVoicemail,
            ContactPickerType.ToContact,
            ContactPickerType.AttendedTransfer -> R.string.TransferCall
            ContactPickerType.AddNewCall -> R.string.NewCall
        }
        binding.customToolbar.toolbar.title = getString(titleResId)
    }

    override fun getContactBinding(): LayoutContactsViewpagerBinding {
        return binding.contacts
    }

    /**
     * Nulling the binding after super triggers onClearBinding through the setter and drops the
     * view references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun renderViewEffect(effect: ContactPickerViewModelImpl.ContactPickerViewEffect) {
        when (effect) {
            is ContactPickerViewModelImpl.ContactPickerViewEffect.AddNewCall -> {
                // The phone number from the effect is dialled directly. The cast assumes the host
                // is an AppCompatActivity, which holds for CallActivity.
                CallHelper.getInstance().makeCall(activity as AppCompatActivity, effect.phone)
            }
            is ContactPickerViewModelImpl.ContactPickerViewEffect.InCall -> {
                // The title is the contact's name and the localized IsOnAnActiveCall text, joined
                // by one space.
                val title = "${effect.contact.contactName} ${getString(R.string.IsOnAnActiveCall)}"
                MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                    .setPositiveButton(R.string.Transfer) { dialog, _ ->
                        viewModel.contactSelected(effect.contact)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.Cancel) { dialog, _ -> dialog.dismiss() }
                    .setTitle(title)
                    .setMessage(getString(R.string.DoYouStillWantToTransfer))
                    .show()
            }
        }
    }
}
