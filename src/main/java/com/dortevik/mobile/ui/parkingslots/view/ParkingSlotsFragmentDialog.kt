/*
 * Shows a full-screen bottom sheet listing parking slots in two lists, available and unavailable,
 * where the user can tap a slot or type a number and press a button to park. onViewCreated injects
 * dependencies, gets the view model, binds every view to a view model call, and then subscribes to
 * the view model's LiveData. The state stream picks which of three panels is shown: loading, error
 * or data. Injection has to finish before the view model is fetched, because the factory comes
 * from the injected field. All observers use viewLifecycleOwner, so they stop when the view is
 * destroyed, not when the fragment is.
 */
package com.dortevik.mobile.ui.parkingslots.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.android.asl.BaseApp
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.di.call.parking.DaggerParkingSlotsComponent
import com.dortevik.mobile.ui.parkingslots.view.adapters.ParkingSlotsAdapter
import com.dortevik.mobile.ui.parkingslots.view.adapters.UnavailableParkingSlotsAdapter
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotVO
import com.dortevik.mobile.ui.parkingslots.viewmodel.ParkingSlotsDialogViewModel
import com.dortevik.mobile.ui.parkingslots.viewmodel.ParkingSlotsDialogViewModelImpl
import com.dortevik.mobile.viewmodelutils.ViewModelFactory

import javax.inject.Inject

class ParkingSlotsFragmentDialog : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ParkingSlotsFragmentDialog {
            return ParkingSlotsFragmentDialog()
        }
    }

    /**
     * Assigned by the Dagger component in onViewCreated, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Scoped to this fragment through ViewModelProviders.of(this, ...), so the same instance
     * outlives configuration changes and view recreation.
     */
    private lateinit var viewModel: ParkingSlotsDialogViewModelImpl

    private lateinit var parkingSlotsAdapter: ParkingSlotsAdapter
    private lateinit var parkingSlotsList: RecyclerView

    private lateinit var unavailableParkingSlotsAdapter: UnavailableParkingSlotsAdapter
    private lateinit var unavailableParkingSlotsList: RecyclerView
    private lateinit var unavailableParkingSlotsTitle: TextView

    private lateinit var loadingIcon: ProgressBar
    private lateinit var successfulStateGroup: Group
    private lateinit var errorParkingSlotsBlock: LinearLayout
    private lateinit var reloadSlotsButton: Button

    private lateinit var parkCallButton: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog, not this call, adds the view to its container.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_dialog_parking_slots, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DaggerParkingSlotsComponent
            .factory()
            .create(BaseApp.app.callSessionComponent)
            .inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(ParkingSlotsDialogViewModelImpl::class.java)

        view.findViewById<ImageView>(R.id.close_bs).setOnClickListener{
            viewModel.close()
        }

        parkingSlotsList = view.findViewById(R.id.parking_slots_list)
        parkingSlotsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A bound method reference, so a tap on an available slot calls parkSlot on this view
        // model directly.
        parkingSlotsAdapter = ParkingSlotsAdapter(viewModel::parkSlot)
        parkingSlotsList.adapter = parkingSlotsAdapter

        unavailableParkingSlotsList = view.findViewById(R.id.unavailable_parking_slots_list)
        unavailableParkingSlotsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Unlike the available list, this adapter takes no click callback.
        unavailableParkingSlotsAdapter = UnavailableParkingSlotsAdapter()
        unavailableParkingSlotsList.adapter = unavailableParkingSlotsAdapter

        unavailableParkingSlotsTitle = view.findViewById(R.id.unavailable_parking_slots_title)

        loadingIcon = view.findViewById(R.id.loading_icon)
        successfulStateGroup = view.findViewById(R.id.successful_state_group)
        errorParkingSlotsBlock = view.findViewById(R.id.error_something_happend_block)

        reloadSlotsButton = view.findViewById(R.id.reload_button)

        // Only onTextChanged does any work, and it passes the whole current text to
        // changeParkNumber on every keystroke.
        view.findViewById<TextView>(R.id.edit_park_num).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.changeParkNumber(s.toString())
            }
        })

        parkCallButton = view.findViewById(R.id.park_call_button)
        parkCallButton.setOnClickListener{
            viewModel.park()
        }

        // Retry from the error panel asks the view model to load the slot list again through
        // getParkedCalls.
        reloadSlotsButton.setOnClickListener{
            viewModel.getParkedCalls()
        }

        // Registered only after every lateinit view field is assigned, because the observer
        // callbacks write to those fields.
        observeParkingSlotsState()
        observeUnavailableTitleVisivbility()
        observeDismiss()
        observeParkingButtonAvailable()
    }

    private fun observeParkingButtonAvailable() {
        viewModel.parkingButtonAvailable.observe(viewLifecycleOwner, Observer{
            // GONE rather than INVISIBLE, so the layout gives the button's space to the other
            // views.
            parkCallButton.visibility = if(it) View.VISIBLE else View.GONE
        })
    }

    private fun observeDismiss() {
        viewModel.dismiss.observe(viewLifecycleOwner, Observer{
            // The emitted value is ignored, and any emission closes the sheet.
            dismiss()
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default bottom sheet dialog with BaseBottomSheetDialog in fullscreen mode.
        val dialog =  BaseBottomSheetDialog(requireContext())
        dialog.setFullscreenDialog(true)

        return dialog
    }

    private fun observeParkingSlotsState() {
        viewModel.state.observe(viewLifecycleOwner, Observer{
            when(it){
                is ParkingSlotsDialogViewModel.State.Data -> setSuccessfulState(it.availableSlots, it.unavailableSlots)
                ParkingSlotsDialogViewModel.State.Loading -> setLoadingState()
                ParkingSlotsDialogViewModel.State.Error -> setErrorState()
            }
        })
    }

    private fun observeUnavailableTitleVisivbility(){
        viewModel.unavailableTitleVisibility.observe(viewLifecycleOwner, Observer{
            unavailableParkingSlotsTitle.visibility = if (it) View.VISIBLE else View.GONE
        })
    }

    /**
     * Both lists are handed to the adapters before the group is shown, and the unavailable title
     * is left to its own observer.
     */
    private fun setSuccessfulState(availableSlots: List<ParkingSlotVO>, unavaliableSlots: List<ParkingSlotVO>){
        parkingSlotsAdapter.slots = availableSlots
        unavailableParkingSlotsAdapter.unavailableSlots = unavaliableSlots

        loadingIcon.visibility = View.GONE
        errorParkingSlotsBlock.visibility = View.GONE
        successfulStateGroup.visibility = View.VISIBLE
    }

    private fun setLoadingState(){
        // Loading and error hide the unavailable title directly, overriding the title observer's
        // last value until it emits again.
        successfulStateGroup.visibility = View.GONE
        errorParkingSlotsBlock.visibility = View.GONE
        unavailableParkingSlotsTitle.visibility = View.GONE

        loadingIcon.visibility = View.VISIBLE
    }

    private fun setErrorState(){
        successfulStateGroup.visibility = View.GONE
        loadingIcon.visibility = View.GONE
        unavailableParkingSlotsTitle.visibility = View.GONE

        errorParkingSlotsBlock.visibility = View.VISIBLE
    }
}
