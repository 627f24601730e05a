/*
 * Shows the ongoing calls as header rows in a RecyclerView: one row per call, or one three-way row
 * when the calls are merged. Callers push state through updateData, which sets the call list, the
 * active call id and the merge flag, and through setCanSwapCalls; both redraw every row.
 * onBindViewHolder picks one of four binders: a lone-call layout, a merged layout that shows the
 * first and last call side by side, a held-call row, or an active-call row. The binders set the
 * visibility of both cells each time, because a recycled row may still show the other one. A held
 * row starts a swap through swapClickListener only while swapping is allowed.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.interactor.CallStatus
import com.dortevik.callmanager.HoldState
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.DateUtills
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.v2.call.callstate.CallViewState.CallData
import com.dortevik.mobile.v2.call.callstate.getText
import com.squareup.picasso.Picasso

class CallsAdapter(
    private var dataList: ArrayList<CallData> = ArrayList(),
    private var activeCallId: String? = null,
    private var isActiveMergedCall: Boolean = false,
    private val context: Context,
    private val swapClickListener: View.OnClickListener
) : RecyclerView.Adapter<CallsAdapter.ViewHolder>() {

    companion object {
        private const val DISPLAY_ONE_CELL_ONLY = 1 // displays either a triple cell or a cell
    }

    /**
     * Controls whether a held-call row acts as a swap button. It stays false until setCanSwapCalls
     * changes it.
     */
    private var canSwap: Boolean = false

    /**
     * Copies the new calls into the list the adapter already holds, then redraws every row. A full
     * refresh is needed because the merge flag changes both the item count and the layout of every
     * row.
     */
    fun updateData(data: List<CallData>, activeCallId: String?, activeMerge: Boolean) {
        this.dataList.clear()
        this.dataList.addAll(data)
        this.activeCallId = activeCallId
        this.isActiveMergedCall = activeMerge
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.layout_in_call_header, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        val activeCallId = this.activeCallId
        holder.contactName.text = data.contact.getContactName(holder.root.context)
        // A merged conference also gives an itemCount of 1, so the merge flag is checked too. For
        // example, two merged calls give itemCount 1 but go to bindMultiCall, which draws the
        // three-way cell.
        if (isSingleCall() && !isActiveMergedCall) {
            bindSingleCall(holder, data)
        } else {
            bindMultiCall(holder, data, activeCallId)
        }
    }

    private fun isSingleCall() = itemCount == DISPLAY_ONE_CELL_ONLY

    /**
     * Resets the name colour to primary before any branch. The hold and new-ringing cases then
     * override it, so a recycled row that last showed a held call does not keep the tertiary
     * colour.
     */
    private fun bindSingleCall(holder: ViewHolder, callData: CallData) {
        holder.threeWayView.visibility = View.GONE
        holder.callView.visibility = View.VISIBLE
        setAvatar(holder.avatar, callData.contact)
        // Clears the play-button padding that the held and active binders may have left on this
        // recycled row.
        holder.avatar.setPadding(0, 0, 0, 0)
        holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        if (callData.holdState == HoldState.HOLD) {
            holder.hold.visibility = View.VISIBLE
            holder.timer.visibility = View.GONE
            holder.callStatus.text = context.getString(R.string.OnHold)
            holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
            holder.callStatus.setTextColor(ContextCompat.getColor(context, R.color.const_1))
        } else {
            holder.hold.visibility = View.GONE
            displayCallDuration(callData, holder.timer)
            holder.callStatus.text = callData.callStatus.getText(context)
            holder.callStatus.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        }
        // Runs after the hold branch, so an incoming ringing call greys both texts whichever
        // branch ran.
        if (isNewIncomingCall(callData)) {
            holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
            holder.callStatus.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
        }
    }

    private fun setAvatar(view: ImageView, contact: Contact) {
        Picasso.get().load(contact.getAvatarUri())
            .placeholder(contact.getContactIconId())
            .transform(CircleTransform()).into(view)
    }

    /**
     * Shows the formatted duration only when the duration is not -1 and the status is neither
     * Flipping nor Parking; otherwise the timer is hidden. For example, a duration of 65000 on a
     * Ringing call is shown, while -1, or any duration while Parking, hides the view.
     */
    private fun displayCallDuration(callData: CallData, timer: TextView) {
        val callStatus = callData.callStatus
        if (callData.duration != -1L && callStatus !is CallStatus.Flipping && callStatus !is CallStatus.Parking) {
            timer.visibility = View.VISIBLE
            timer.text = DateUtills.getFormattedTime(callData.duration)
        } else {
            timer.visibility = View.GONE
        }
    }

    /**
     * Maps a status to display text. Ringing and Connecting give the Connecting string. Parking
     * adds the spot and an ellipsis, and Flipping puts the formatted flipMs before the moving
     * text. Transferring and Empty give an empty string, and any other status throws
     * NoWhenBranchMatchedException.
     */
    fun CallStatus.getText() = when {
        this == CallStatus.Ringing || this == CallStatus.Connecting -> context.getString(R.string.Connecting)
        this is CallStatus.Parking                    -> "${context.getString(R.string.ParkingToSpot)}  $spot..."
        this is CallStatus.Flipping                   -> "${DateUtills.getFormattedTime(flipMs)} • ${context.getString(R.string.MovingTheCall)}"
        this == CallStatus.Transferring ||
        this == CallStatus.Empty -> ""
        else -> {
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * The merge flag takes priority over hold state: when calls are merged, the row is drawn from
     * the whole dataList, not from this callData.
     */
    private fun bindMultiCall(holder: ViewHolder, callData: CallData, activeCallId: String?) {
        when {
            isActiveMergedCall -> {
                bindMergedCalls(holder, dataList, activeCallId)
            }
            callData.holdState == HoldState.HOLD -> {
                bindCallOnHold(holder, callData)
            }
            else -> {
                bindCallIsActive(holder, callData, activeCallId)
            }
        }
    }

    /**
     * The first call fills the first participant slot and the last call fills the second. With one
     * call both slots show the same contact, and with an empty list neither is filled. Both slots
     * share the merged status text, but only the call whose callId equals activeCallId writes its
     * duration there. If neither call matches, the text keeps whatever an earlier bind left.
     */
    private fun bindMergedCalls(
        holder: ViewHolder,
        dataList: ArrayList<CallData>,
        activeCallId: String?
    ) {
        with(holder) {
            threeWayView.visibility = View.VISIBLE
            callView.visibility = View.GONE
            // Makes the merged cell non-clickable so it cannot trigger the swap listener.
            root.isClickable = false
            dataList.firstOrNull()?.let {
                updateMergedParticipant(
                    callStatusTextMerged,
                    firstParticipantAvatarMerged,
                    firstParticipantNameMerged,
                    it, activeCallId
                )
            }
            dataList.lastOrNull()?.let {
                updateMergedParticipant(
                    callStatusTextMerged,
                    secondParticipantAvatarMerged,
                    secondParticipantNameMerged,
                    it, activeCallId
                )
            }
        }
    }

    private fun updateMergedParticipant(
        textMerged: TextView,
        avatarView: ImageView,
        nameView: TextView,
        data: CallData,
        activeCallId: String?
    ) {
        if (data.callId == activeCallId) {
            displayCallDuration(data, textMerged)
        }
        setAvatar(avatarView, data.contact)
        nameView.text = data.contact.getContactName(context)
    }

    /**
     * Shows a padded play icon in place of the contact avatar, with the hold icon visible and the
     * timer hidden.
     */
    private fun bindCallOnHold(holder: ViewHolder, data: CallData) {
        holder.threeWayView.visibility = View.GONE
        holder.callView.visibility = View.VISIBLE
        Picasso.get().load(R.drawable.ic_play).placeholder(R.drawable.ic_play)
            .into(holder.avatar)
        holder.avatar.setPadding(
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding),
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding),
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding),
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding)
        )
        // The avatar's enabled state always follows canSwap. Only when canSwap is true does this
        // bind make the root clickable and attach swapClickListener.
        holder.avatar.isEnabled = canSwap
        if (canSwap) {
            holder.root.isClickable = true
            holder.root.setOnClickListener(swapClickListener)
        }
        holder.hold.visibility = View.VISIBLE
        holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
        holder.callStatus.text = context.getString(R.string.OnHold)
        holder.callStatus.setTextColor(ContextCompat.getColor(context, R.color.const_1))
        holder.timer.visibility = View.GONE

    }

    /**
     * Unlike bindSingleCall, this keeps the play-button padding on the avatar.
     */
    private fun bindCallIsActive(holder: ViewHolder, data: CallData, activeCallId: String?) {
        holder.threeWayView.visibility = View.GONE
        holder.callView.visibility = View.VISIBLE
        setAvatar(holder.avatar, data.contact)
        holder.avatar.setPadding(
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding),
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding),
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding),
            context.resources.getDimensionPixelOffset(R.dimen.in_call_play_btn_padding)
        )
        // Makes the row non-clickable, so a swap listener left by an earlier held-call bind on
        // this recycled row does not respond to taps.
        holder.root.isClickable = false
        holder.hold.visibility = View.GONE
        var text = data.callStatus.getText(context)
        // If getText returns an empty string for the call matching activeCallId, the row shows
        // CallIsActive. For any other call the status stays blank.
        if (text.isEmpty() && data.callId == activeCallId) {
            text = context.getString(R.string.CallIsActive)
        }
        holder.callStatus.text = text
        // A new incoming ringing call is greyed out. Otherwise the colours go back to primary and
        // secondary, because a recycled row may still hold the tertiary colours.
        if (isNewIncomingCall(data)) {
            holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
            holder.callStatus.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
        } else {
            holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            holder.callStatus.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        }
        displayCallDuration(data, holder.timer)
    }

    /**
     * A merged conference collapses into one row, however many calls dataList holds. For example,
     * two merged calls give 1 row and two separate calls give 2.
     */
    override fun getItemCount() = if (isActiveMergedCall) 1 else dataList.size

    /**
     * True only for an incoming call that is still Ringing. Both binders that check it grey out
     * the name and status text.
     */
    private fun isNewIncomingCall(callData: CallData) =
        callData.isIncoming && callData.callStatus == CallStatus.Ringing

    /**
     * Redraws every row so held-call rows pick up the new enabled and clickable state.
     */
    fun setCanSwapCalls(value: Boolean) {
        canSwap = value
        notifyDataSetChanged()
    }

    /**
     * Looks up every view once, when the holder is created. requireViewById throws if the layout
     * lacks any of these ids, so layout_in_call_header must contain both the single-call cell and
     * the three-way cell.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View = view.requireViewById(R.id.root)
        val contactName: TextView = view.requireViewById(R.id.contact_name)
        val callStatus: TextView = view.requireViewById(R.id.call_status_text)
        val avatar: ImageView = view.requireViewById(R.id.avatar)
        val timer: TextView = view.requireViewById(R.id.call_timer_text_view)
        val hold: ImageView = view.requireViewById(R.id.hold)
        val threeWayView: ConstraintLayout = view.requireViewById(R.id.three_way_cell)
        val callView: ConstraintLayout = view.requireViewById(R.id.call_cell)
        val callStatusTextMerged: TextView = view.requireViewById(R.id.call_status_text_merge)

        val firstParticipantNameMerged: TextView =
            view.requireViewById(R.id.first_participant_contact_name_merge)
        val firstParticipantAvatarMerged: ImageView = view.requireViewById(R.id.first_participant_merge)

        val secondParticipantNameMerged: TextView =
            view.requireViewById(R.id.second_participant_contact_name_merge)
        val secondParticipantAvatarMerged: ImageView = view.requireViewById(R.id.second_participant_merge)
    }
}
