/*
 * Lets the user pick an outgoing caller ID from numbers passed in the arguments, then hands the
 * choice back to the previous screen as a fragment result. onViewCreated reads
 * OutgoingCallerIdData, and initViews turns it into three parallel lists of keys, labels and
 * subtitles for CallerIdOptionsAdapter. It also shows a warning block when the current caller ID
 * is unavailable. A tap in the adapter goes through onCallerIdKeySelected, which asks for
 * confirmation when the current ID is unavailable, then sends the result and navigates up. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChangeCallerIdBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.utilities.getStringWithAppName

class ChangeCallerIdFragment : BaseFragment() {
    private var _binding: FragmentChangeCallerIdBinding? = null
    /**
     * checkNotNull throws IllegalStateException if the view is touched before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    private var callerIdData: OutgoingCallerIdData? = null
    private var callerIdOptionsAdapter: CallerIdOptionsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentChangeCallerIdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this argument callerIdData stays null and no list or warning is set up.
        callerIdData = arguments?.getParcelable("outgoing_caller_id_data")

        callerIdData?.let {
            initViews(it)
        }
    }

    override fun onDestroyView() {
        _binding = null

        super.onDestroyView()
    }

    //region Private methods

    private fun initViews(callerIdData: OutgoingCallerIdData) {
        // The three lists grow in lockstep, so index i in each describes one row: its key (raw
        // number or blocked title), main label and optional subtitle. Rows go direct numbers,
        // dynamic numbers, account number, then the blocked entry.
        val listKeys = mutableListOf<String>()
        val listPrimary = mutableListOf<String>()
        val listSecondary = mutableListOf<String?>()
        val selectedCallerIdNumber = callerIdData.selectedCallerIdNumber
        val isSelectedCallerIdAvailable = callerIdData.isSelectedCallerIdAvailable

        callerIdData.directNumbers.forEach { number ->
            listKeys.add(number)

            // With a profile name every direct number gets that name as label and the formatted
            // number as subtitle; without one the formatted number is the label and there is no
            // subtitle.
            if (callerIdData.profileName != null) {
                listPrimary.add(callerIdData.profileName)
                listSecondary.add(PhoneNumberFormatter.formatNumber(number))
            } else {
                val itemNumber = PhoneNumberFormatter.formatNumber(number)
                listPrimary.add(itemNumber)
                listSecondary.add(null)
            }
        }

        callerIdData.dynamicNumbers.forEach { number ->
            listKeys.add(number)
            // Every dynamic number gets the same label, so only its subtitle tells rows apart.
            val itemNumber: String = getString(R.string.DynamicCallerId)

            listPrimary.add(itemNumber)
            listSecondary.add(PhoneNumberFormatter.formatNumber(number))
        }

        // A null or empty account number adds no row.
        callerIdData.accountNumber?.let { number ->
            if (number.isNotEmpty()) {
                listKeys.add(number)

                if (callerIdData.accountName.isNotEmpty()) {
                    listPrimary.add(callerIdData.accountName)
                    listSecondary.add(PhoneNumberFormatter.formatNumber(number))
                } else {
                    val itemNumber = PhoneNumberFormatter.formatNumber(number)
                    listPrimary.add(itemNumber)
                    listSecondary.add(null)
                }
            }
        }

        // The blocked row uses its localized title as key and label, so selecting it returns that
        // text as the key.
        val title = getString(OUTGOING_CALLER_ID_BLOCKED_RES_ID)
        listKeys.add(title)
        listPrimary.add(title)
        listSecondary.add(null)

        updateAvailableCallerIdOptionsViews(
            listKeys,
            listPrimary,
            listSecondary,
            if (isSelectedCallerIdAvailable) selectedCallerIdNumber else null // nothing is preselected when the current caller ID is unavailable
        )
        updateCurrentCallerIdViews(selectedCallerIdNumber, isSelectedCallerIdAvailable)
    }

    private fun updateAvailableCallerIdOptionsViews(
        keyItems: List<String?>,
        valueItems: List<String?>,
        summaryItems: List<String?>,
        defaultSelectedKey: String?
    ) {
        binding.availableCallerIdsRecycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter receives keys, then subtitles, then labels, in that order.
            callerIdOptionsAdapter = CallerIdOptionsAdapter(
                ::onCallerIdKeySelected,
                keyItems,
                summaryItems,
                valueItems,
                defaultSelectedKey
            )

            adapter = callerIdOptionsAdapter
        }
    }

    /**
     * When the selected ID is available, the title, number and warning card are all hidden.
     * Otherwise they show the formatted number (or R.string.EMPTY if it is null) and a warning
     * with the app name inserted.
     */
    private fun updateCurrentCallerIdViews(
        selectedCallerIdNumber: String?,
        isSelectedCallerIdAvailable: Boolean
    ) {
        binding.apply {
            if (!isSelectedCallerIdAvailable) {
                currentCallerId.text = selectedCallerIdNumber?.let(PhoneNumberFormatter::formatNumber)
                    ?: getString(R.string.EMPTY)

                currentCallerIdDescription.text =
                    this@ChangeCallerIdFragment.getStringWithAppName(R.string.WarningSelectCallerIDAndroid)
            }

            currentCallerIdTitle.visibility = if (!isSelectedCallerIdAvailable) View.VISIBLE else View.GONE
            currentCallerId.visibility = if (!isSelectedCallerIdAvailable) View.VISIBLE else View.GONE
            currentCallerIdDescriptionCard.visibility = if (isSelectedCallerIdAvailable) View.GONE else View.VISIBLE
        }
    }

    /**
     * An unavailable current ID needs confirmation in a dialog before the result is sent. Without
     * data the key is sent straight away.
     */
    private fun onCallerIdKeySelected(selectedKey: String) {
        callerIdData?.let {
            if (it.isSelectedCallerIdAvailable.not()) {
                showCallerIdWarningDialog(selectedKey)
            } else {
                navigateToBaseScreen(selectedKey)
            }
        } ?: navigateToBaseScreen(selectedKey)
    }

    /**
     * The key is marked in the adapter before the result is posted and the back stack popped. The
     * listener must use EXTRA_CALLER_ID_SELECTED_KEY and read BUNDLE_SELECTED_KEY.
     */
    private fun navigateToBaseScreen(selectedKey: String) {
        callerIdOptionsAdapter?.selectKey(selectedKey)
        setFragmentResult(EXTRA_CALLER_ID_SELECTED_KEY, bundleOf(BUNDLE_SELECTED_KEY to selectedKey))
        findNavController().navigateUp()
    }

    /**
     * "No" only closes the dialog, so nothing is selected or returned.
     */
    private fun showCallerIdWarningDialog(selectedKey: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.CallerID)
            .setMessage(R.string.WarningQuestionSelectCallerID)
            .setPositiveButton(R.string.Yes) { dialog, _ ->
                dialog.dismiss()
                navigateToBaseScreen(selectedKey)
            }
            .setNegativeButton(R.string.No) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    //endregion

    companion object {
        /**
         * Listeners match on this value, which differs from the constant's name.
         */
        const val EXTRA_CALLER_ID_SELECTED_KEY = "EXTRA_RADIO_GROUP_SELECTED_KEY"
        const val BUNDLE_SELECTED_KEY = "BUNDLE_SELECTED_KEY"
        private val OUTGOING_CALLER_ID_BLOCKED_RES_ID = R.string.BlockedOutgoingCallerId
    }
}
