/*
 * Gives the call screen activity-scoped navigation by delegating to BaseRouterImpl once init has
 * bound it to the activity. Bottom-sheet dialogs are built through factory lambdas with an
 * optional tag. Full screens go into R.id.fragment_container under fixed string tags, and the
 * close methods later pop them by the same tags. Only the call transfer dialog is kept in a field,
 * so it can be checked and dismissed later.
 */
package com.dortevik.mobile.v2.call

import androidx.appcompat.app.AppCompatActivity
import com.dortevik.android.asl.v2.di.base.ActivityScope
import com.dortevik.mobile.R
import com.dortevik.mobile.di.app.BaseRouterImpl
import com.dortevik.mobile.ui.parkingslots.view.ParkingSlotsFragmentDialog
import com.dortevik.mobile.ui.views.webview.WebViewFragmentDialog
import com.dortevik.mobile.v2.call.calloutgoingactive.view.OutgoingActiveCallFragment
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadFragment
import javax.inject.Inject

@Suppress("DEPRECATION")
@ActivityScope
class CallRouter @Inject constructor(
    private val baseRouter: BaseRouterImpl
) {
    private var callTransferDialog: CallTransferDialog? = null

    /**
     * Must be called before any other method here, as CallActivity does in onCreate, because every
     * method delegates to baseRouter.
     */
    fun init(activity: AppCompatActivity) {
        baseRouter.init(activity)
    }

    fun openParkingSpotsDialog() {
        baseRouter.showBottomSheetDialog(
            { ParkingSlotsFragmentDialog.newInstance() },
            PARKING_SPOTS_DIALOG_TAG
        )
    }

    fun openCallRecordingGuideDialog(url: String) {
        baseRouter.showBottomSheetDialog(
            { WebViewFragmentDialog.newInstance(url) },
            null
        )
    }

    fun openCallTransferDialog() {
        // The returned dialog is cast, and a result that is not a CallTransferDialog throws
        // ClassCastException. Opening it again overwrites the stored reference.
        callTransferDialog = baseRouter.showBottomSheetDialog(
            { CallTransferDialog.newInstance() },
            null
        ) as CallTransferDialog
    }

    fun closeCallTransferDialog() {
        // A dialog that is null, was never opened or is already hidden is left alone.
        if (isCallTransferDialogVisible()) {
            callTransferDialog?.dismiss()
        }
    }

    fun openOutgoingActiveCallScreen() {
        baseRouter.showFragment(R.id.fragment_container,
            OutgoingActiveCallFragment.newInstance(),
            "OutgoingActiveCallFragmentTag")
    }

    fun isCallTransferDialogVisible(): Boolean {
        // Compared with true, so a null dialog reads as not visible.
        return callTransferDialog?.isVisible == true
    }

    fun openContactPickerScreen(pickerType: CallRouterContactPickerFragment.ContactPickerType) {
        // closeContactPickerScreen pops this screen by the same tag string.
        baseRouter.showFragment(R.id.fragment_container,
            CallRouterContactPickerFragment.newInstance(pickerType),
            "RouteCallContactPickerFragmentTag",
            true)
    }

    fun openAttendedTransferDialog() {
        val dialog = baseRouter.showBottomSheetDialog(
            { AttendedTransferDialog.newInstance() }, "AttendedTransferDialogTag") as AttendedTransferDialog
    }

    fun closeContactPickerScreen() {
        // The tag must match the one given in openContactPickerScreen.
        baseRouter.popFragment("RouteCallContactPickerFragmentTag")
    }

    fun closeTransferDialpadScreen() {
        // The tag must match the one given in openCallTransferDialpad.
        baseRouter.popFragment("TransferDialpadFragmentTag")
    }

    fun closeCallScreen() {
        baseRouter.finishActivity()
    }

    fun openCallTransferDialpad(pickerType: CallRouterContactPickerFragment.ContactPickerType) {
        baseRouter.showFragment(R.id.fragment_container,
            TransferDialpadFragment.newInstance(pickerType),
            "TransferDialpadFragmentTag",
            true)

    }

    companion object {
        @Deprecated("replace usage of fragmentManager directly")
        const val PARKING_SPOTS_DIALOG_TAG = "parking_spots_dialog_tag"
    }
}
