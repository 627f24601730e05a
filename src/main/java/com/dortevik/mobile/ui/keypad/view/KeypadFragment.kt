/*
 * Runs the phone keypad screen, where the user types a number, picks a matching contact, starts a
 * call, saves the number as a contact or opens call parking. Each typed key goes through the
 * digits field into a formatting text watcher, and the watcher forwards the formatted text to the
 * view model. The view model sends back states (contact matches, park counter, add-contact
 * visibility) and one-off effects that rewrite the field. The lifecycle callbacks manage three
 * things: an event-bus subscription that tracks whether a call is active, a pending number stored
 * under the "dial_action" preference, and a multi-window layout that shrinks the call button and
 * dialpad.
 */
package com.dortevik.mobile.ui.keypad.view

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.events.AllCallsDisconnected
import com.dortevik.android.asl.events.GsmCallEvent
import com.dortevik.android.asl.events.OomaCallStartedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.dialpad.DialpadKeyButton
import com.dortevik.mobile.ui.dialpad.DialpadView
import com.dortevik.mobile.ui.dialpad.DialpadView.OnDialKeyListener
import com.dortevik.mobile.ui.dialpad.DigitsEditText
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.keypad.viewmodel.KeypadContactVO
import com.dortevik.mobile.ui.keypad.viewmodel.KeypadViewModel
import com.dortevik.mobile.ui.keypad.viewmodel.KeypadViewState
import com.dortevik.mobile.ui.views.MenuPopupWindow
import com.dortevik.mobile.ui.views.PhoneCallButton
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.DialingFeedback
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher
import com.dortevik.mobile.utilities.toPx

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnDialKeyListener, so every dialpad key press arrives in onTrigger and is replayed
 * into the digits field as a key event.
 */
class KeypadFragment : BaseFragment(), OnDialKeyListener {

    /**
     * Set to true by the call-started event and to false when all calls disconnect;
     * onSaveInstanceState clears the typed digits while it is true.
     */
    private var mIsActiveCall = false
    private lateinit var mAddContactBtn: ImageButton
    private lateinit var mCallParkCounter: TextView

    private val viewModel: KeypadViewModel by viewModels()

    private lateinit var mDialpad: DialpadView
    private lateinit var callButton: PhoneCallButton
    private lateinit var mDialedDigits: DigitsEditText
    private lateinit var mOnTextChangeListener: PhoneNumberFormattingTextWatcher
    private lateinit var mAdapter: KeypadContactsAdapter
    private lateinit var mContactListView: RecyclerView
    private lateinit var mKeypadContainer: LinearLayout
    private lateinit var mDialFeedback: DialingFeedback
    private lateinit var callPark: ImageButton
    /**
     * Nullable because it is looked up in the hosting activity instead of this fragment's layout.
     */
    private var appBar: AppBarLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_keypad, container, false)
        mKeypadContainer = rootView.findViewById(R.id.keypad_container)
        mDialpad = rootView.findViewById(R.id.dialpad)
        mDialpad.setOnDialKeyListener(this)
        // The user's haptic setting is read once here, so a change only applies when the view is
        // created again.
        mDialpad.setHapticEnabled(viewModel.isHapticEnabledByUser)

        mDialedDigits = rootView.findViewById<DigitsEditText>(R.id.number_txt).apply {
            setOnClickListener { setCursorVisible(true) }
            // Touching the field brings the dialpad back; returning false lets the EditText still
            // handle the touch and place the cursor.
            setOnTouchListener { _, _ ->
                animateDialpad(true)
                false
            }
        }

        callButton = rootView.findViewById<PhoneCallButton>(R.id.call_action_btn).apply {
            isHapticFeedbackEnabled = viewModel.isHapticEnabledByUser
            setImageButtonClickListener { onCallClick() }
        }

        appBar = requireActivity().findViewById(R.id.appbar)

        val appConfig = ((ServiceManager.getInstance().getManagerV2("app_config_manager")) as AppConfigManager).appConfig
        // Falls back to an empty key when the app config or its country is missing.
        val countryKey = appConfig?.country?.countryKey ?: ""

        mOnTextChangeListener = object :
            PhoneNumberFormattingTextWatcher(countryKey, resources.getInteger(R.integer.edit_text_number_max_length), false) {
            override fun afterTextChanged(s: Editable) {
                // super formats the text first, so the view model receives the formatted string
                // and not the raw keystrokes.
                super.afterTextChanged(s)
                viewModel.enteredNumberChanged(s.toString())
            }
        }
        mDialedDigits.addTextChangedListener(mOnTextChangeListener)

        // Starts with no rows; the list is filled later by render. Tapping a row dials that
        // contact and logs the attempt as a call from the keypad.
        mAdapter = KeypadContactsAdapter(
                requireActivity(),
                emptyList()
        ) {
            makeCall(it)
            trackCallFromKeypadEvent()
        }

        mContactListView = rootView.findViewById<RecyclerView>(R.id.contacts_list_view).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the dialpad is removed as
                    // soon as the user starts dragging the list, giving the matches more room.
                    if (newState == 1) {
                        animateDialpad(false)
                    }
                }
            })
        }

        (mDialpad.findViewById<View>(R.id.zero) as DialpadKeyButton).setOnLongClickListener {
            // A long press on zero inserts a plus sign only when the field has none. Returning
            // false otherwise leaves the long click unconsumed.
            if (!mDialedDigits.text.toString().contains("+")) {
                mDialFeedback.giveFeedback(0)
                keyPressed(KeyEvent.KEYCODE_PLUS)
                true
            } else {
                false
            }
        }

        rootView.findViewById<ImageButton>(R.id.clear_btn).apply {
            setOnClickListener {
                // When the cursor is hidden, for example after the cleared effect, it is first
                // moved to the end so the delete removes the last character.
                if (!mDialedDigits.isCursorVisible) {
                    moveCursorToLastNonSeparator()
                }
                keyPressed(KeyEvent.KEYCODE_DEL)
            }
            setOnLongClickListener {
                // A long press on the clear button wipes the whole number.
                mDialedDigits.setText("")
                true
            }
        }

        mAddContactBtn =rootView.findViewById(R.id.add_contact)

        // The popup is anchored to the add-contact button with fixed offsets and offers two
        // actions. Both use the number currently in the field.
        val builder = MenuPopupWindow.Builder(
                mAddContactBtn,
                MenuPopupWindow.OffsetsConstraints(
                        false,
                        false,
                        16.0f.toPx(),
                        true,
                        false,
                        (-40.0f).toPx(),
                        Gravity.START
                )
        )
                .addItem(R.string.CreateNewContact, R.drawable.ic_add_new_contact) {
                    onAddToContactsClicked()
                }
                .addItem(R.string.AddToExistingContact, R.drawable.ic_menu_add_personal_contact) {
                    onAddToExistingContactsClicked()
                }

        val menuPopupWindow = builder.build()
        mAddContactBtn.setOnClickListener { menuPopupWindow.show() }

        callPark = rootView.findViewById(R.id.call_park)
        callPark.setOnClickListener {
            findNavController().navigate(KeypadFragmentDirections.actionToCallParkFragment())
        }
        mCallParkCounter = rootView.findViewById(R.id.park_counter)
        // Subscribes this fragment to the event bus; the matching unregister is in onDestroyView.
        registerSubscriber(this)

        // In multi-window mode the app bar and bottom menu are hidden at first; calculateScreen
        // may bring them back once the layout has been measured.
        val isMultiWindow = requireActivity().isInMultiWindowMode
        appBar?.visibility = if (isMultiWindow) GONE else VISIBLE
        (requireActivity() as HomeActivity).showBottomMenu(!isMultiWindow)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops the updates when the view is destroyed, so
        // render never touches views that are gone.
        viewModel.viewStates().observe(viewLifecycleOwner, Observer {
            render(it)
        })

        viewModel.viewEffects().observe(viewLifecycleOwner, Observer {
            renderEffects(it as KeypadViewModel.KeypadViewEffect)
        })

        // Created here, after onCreateView, although listeners set up there call it; this works
        // because those listeners only fire once the view exists. It is paused in onDestroyView.
        mDialFeedback = DialingFeedback(activity, false)
        mDialFeedback.resume()
        // Posted so that the view and keypad heights have been measured before calculateScreen
        // reads them.
        if (requireActivity().isInMultiWindowMode) view.post { calculateScreen() }
    }

    private fun renderEffects(effect: KeypadViewModel.KeypadViewEffect) {
        when (effect) {
            is KeypadViewModel.KeypadViewEffect.EnteredNumberChangedEffect -> {
                // The watcher is removed while the number is set. Otherwise setText would call
                // enteredNumberChanged and send the same number back to the view model.
                mDialedDigits.removeTextChangedListener(mOnTextChangeListener)
                this@KeypadFragment.setNumber(effect.number)
                mDialedDigits.addTextChangedListener(mOnTextChangeListener)
                mDialedDigits.invalidate()
            }
            KeypadViewModel.KeypadViewEffect.EnteredNumberClearedEffect -> {
                // Hides the cursor and restores the dialpad; a later clear-button tap then moves
                // the cursor to the end before deleting.
                mDialedDigits.isCursorVisible = false
                this@KeypadFragment.animateDialpad(true)
                mDialedDigits.invalidate()
            }
            KeypadViewModel.KeypadViewEffect.ClearDialedNumberEffect -> mDialedDigits.setText("")
        }
    }

    private fun render(viewState: KeypadViewState) {
        renderContacts(viewState.contacts, viewState.isContactsListVisible)
        renderCallParkCounter(viewState.callParkCounter)
        renderAddContactsOption(viewState.isAddContactVisible)
    }

    private fun renderContacts(contacts: List<KeypadContactVO>, isContactsListVisible: Boolean) {
        mAdapter.setData(contacts)
        // INVISIBLE instead of GONE keeps the list's space in the layout, so the dialpad does not
        // shift.
        mContactListView.visibility = if (!isContactsListVisible) INVISIBLE else VISIBLE
    }

    private fun renderCallParkCounter(count: Int) {
        // With the feature off, the park button itself is hidden and the counter is left as it is.
        // With the feature on, a zero count hides only the counter badge.
        if (Feature.CALL_PARKING.isEnabled) {
            if (count > 0) {
                mCallParkCounter.visibility = VISIBLE
                mCallParkCounter.text = count.toString()
            } else {
                mCallParkCounter.visibility = GONE
            }
        } else {
            callPark.visibility = GONE
        }
    }

    private fun renderAddContactsOption(isAddContactsVisible: Boolean) {
        mAddContactBtn.visibility = if (!isAddContactsVisible) INVISIBLE else VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Clears the digits when a call is active as state is saved, and resets the flag so this
        // happens once per call.
        if (mIsActiveCall) {
            mDialedDigits.setText("")
            mIsActiveCall = false
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_DIALPAD)
    }

    override fun onResume() {
        super.onResume()
        processNumberFromDialAction()
        // Keeps only digits, '+', '#' and '*'; for example "+1 (555) 123" becomes "+1555123". The
        // cleaned number is sent only when something is left.
        val enteredNumber = mDialedDigits.text.toString().replace("[^+#*0-9]".toRegex(), "")
        if (!TextUtils.isEmpty(enteredNumber)) {
            viewModel.processNumberFromDialAction(enteredNumber)
        }
        // The park button is shown on every resume when the feature is on, because onPause hides
        // it and resets the counter.
        viewModel.update()
        if (Feature.CALL_PARKING.isEnabled) {
            callPark.visibility = VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.resetCounter()
        mCallParkCounter.visibility = GONE
        callPark.visibility = GONE
    }

    private fun setNumber(number: String?) {
        mDialedDigits.setText(number)
        // Puts the cursor at the end of the new text so that further keys are appended.
        mDialedDigits.getText()?.let {
            Selection.setSelection(it, it.length)
        }
    }

    private fun processNumberFromDialAction() {
        val activity = requireActivity()
        val preferenceManager: IPreferenceManager = (ServiceManager.getInstance().getManager("preference")) as IPreferenceManager

        // The pending number is a one-shot value: it is removed after being applied. If the
        // activity is finishing, it stays in storage for a later resume.
        val number = preferenceManager.getString("dial_action")
        if (!TextUtils.isEmpty(number) && !activity.isFinishing) {
            setNumber(number)
            preferenceManager.removeKey("dial_action")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOomaCallStartedEvent(event: OomaCallStartedEvent) {
        mIsActiveCall = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOomaCallEndEvent(event: AllCallsDisconnected) {
        mIsActiveCall = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGsmCallEvent(gsmCallEvent: GsmCallEvent) {
        // After an accepted mobile-network call, the field is cleared only if it holds an
        // emergency number.
        if (gsmCallEvent.getGsmCallState() === GsmCallEvent.GsmCallState.ACCEPTED && ContactUtils.isEmergencyNumber(mDialedDigits.text.toString())) {
            mDialedDigits.setText("")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterSubscriber(this)
        // The watcher is detached because the field's listener holds a reference to this
        // fragment's view model.
        mDialedDigits.removeTextChangedListener(mOnTextChangeListener)
        mDialFeedback.pause()
        (requireActivity() as HomeActivity).showBottomMenu(true)
    }

    private fun onCallClick() {
        when {
            // With an empty field, the first tap fills in the last called number instead of
            // dialing, and a second tap places the call. If no number is stored, nothing happens.
            TextUtils.isEmpty(mDialedDigits.text.toString()) -> {
                val lastDialed = (ServiceManager.getInstance().getManager("preference") as IPreferenceManager).getString("last_called_number", "")
                if (!TextUtils.isEmpty(lastDialed)) {
                    mDialedDigits.setText(lastDialed)
                    moveCursorToLastNonSeparator()
                }
            }
            else -> {
                makeCall(mDialedDigits.text.toString())
                trackCallFromKeypadEvent()
            }
        }
    }

    private fun trackCallFromKeypadEvent() {
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_KEYPAD_SCREEN)
    }

    override fun onTrigger(keyCode: Int, dialTone: Int) {
        keyPressed(keyCode)
        mDialFeedback.giveFeedback(dialTone)
    }

    private fun keyPressed(keyCode: Int) {
        // Action 0 is KeyEvent.ACTION_DOWN. Going through onKeyDown inserts or deletes at the
        // cursor and fires the formatting watcher like a real key.
        mDialedDigits.onKeyDown(keyCode, KeyEvent(0, keyCode))
    }

    private fun onAddToContactsClicked() {
        val activity = requireActivity()
        ContactUtils.addToContacts(
                (activity as BaseActivity).permissionsChecker,
                activity,
                mDialedDigits.text.toString(),
                getString(R.string.ErrorNoContactsApp)
        )
    }

    private fun onAddToExistingContactsClicked() {
        val activity = requireActivity()
        ContactUtils.addToContactToExisting(
                (activity as BaseActivity).permissionsChecker,
                requireContext(),
                mDialedDigits.text.toString(),
                getString(R.string.ErrorNoContactsApp)
        )
    }

    private fun animateDialpad(show: Boolean) {
        // The dialpad is removed from the container and re-inserted as its third child. The index
        // check stops it being added twice, which would fail because it would already have a
        // parent.
        if (show && mKeypadContainer.indexOfChild(mDialpad) == -1) {
            mKeypadContainer.addView(mDialpad, 2)
            return
        }
        if (!show) mKeypadContainer.removeView(mDialpad)
    }

    private fun makeCall(phoneNumber: String) {
        // The activity is cast as nullable, so a fragment that is detached from its activity
        // passes null to CallHelper.
        CallHelper.getInstance().makeCall(activity as AppCompatActivity?, phoneNumber)
    }

    private fun moveCursorToLastNonSeparator() {
        val enteredNumber = mDialedDigits.text.toString()
        if (enteredNumber.isEmpty()) {
            return
        }
        var newPosition = enteredNumber.length
        // Only a single trailing space is skipped; for example "555 " puts the cursor at 3, before
        // the separator.
        if (enteredNumber[newPosition - 1] == ' ') {
            newPosition--
        }
        // Guards the single-space case: " " would give position 0, so the selection is left as it
        // is.
        if (newPosition > 0) {
            mDialedDigits.setSelection(newPosition)
        }
    }

    private fun calculateScreen() {
        val isMultiWindow = requireActivity().isInMultiWindowMode
        val activityHeight = this.view?.height
        val callBtnParams = callButton.layoutParams
        val dialpadParams = mDialpad.layoutParams
        val contactsParams = mContactListView.layoutParams
        val keypadHeight = mKeypadContainer.height
        // Applies only when the keypad nearly fills the view. For example, height 1000 with keypad
        // 980 leaves 20, which is under 50, so the call button becomes 200x200 and the dialpad 500
        // tall.
        if (isMultiWindow && activityHeight != null && (activityHeight - keypadHeight) < MIN_DIFFERENT_HEIGHT) {
            callBtnParams.height = (activityHeight * CALL_BTN_PERCENT_OF_SCREEN).toInt()
            callBtnParams.width = (activityHeight * CALL_BTN_PERCENT_OF_SCREEN).toInt()
            dialpadParams.height = (activityHeight * DIALPAD_PERCENT_OF_SCREEN).toInt()
        } else {
            callBtnParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            callBtnParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            dialpadParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            // Here the normal sizes are restored, and the app bar and bottom menu that
            // onCreateView hid in multi-window mode are shown again.
            appBar?.visibility = VISIBLE
            (requireActivity() as HomeActivity).showBottomMenu(true)
        }
        // Assigning the params back makes each view lay itself out again. The contacts params are
        // assigned back without any change.
        mContactListView.layoutParams = contactsParams
        callButton.layoutParams = callBtnParams
        mDialpad.layoutParams = dialpadParams
    }

    companion object {
        /**
         * The call button's side and the dialpad's height as fractions of the view height; they
         * are used only in the cramped multi-window case.
         */
        private const val CALL_BTN_PERCENT_OF_SCREEN = 0.2
        private const val DIALPAD_PERCENT_OF_SCREEN = 0.5
        /**
         * Pixel gap between the view height and the keypad height below which the layout is
         * shrunk.
         */
        private const val MIN_DIFFERENT_HEIGHT = 50
    }
}
