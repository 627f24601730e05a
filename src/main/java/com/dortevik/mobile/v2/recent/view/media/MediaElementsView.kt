/*
 * Binds a block of badge buttons (chats, voicemail, recording, faxes, call queues) to a
 * MediaViewModel. The constructor wires click listeners that forward MediaUserAction values to
 * viewModel.handle. It also observes viewStates with viewLifecycleOwner and sends every emitted
 * MediaViewState to render. render first collects which buttons will be visible. It then shows or
 * hides each button with its counter and layout type. Last, it uses the visible count to choose
 * how many elements buttonsRow1 wraps per row. The binding is the only state these methods share.
 */
package com.dortevik.mobile.v2.recent.view.media

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.RecentMediaLayoutBinding
import com.dortevik.mobile.v2.recent.viewmodel.media.CallQueueAvailabilityState
import com.dortevik.mobile.v2.recent.viewmodel.media.MediaViewModel
import com.dortevik.mobile.v2.recent.viewmodel.media.MediaViewState

class MediaElementsView(
    private val mediaBinding: RecentMediaLayoutBinding,
    val viewLifecycleOwner: LifecycleOwner,
    val viewModel: MediaViewModel,
) {
    init {
        mediaBinding.faxes.setClickListener {
            viewModel.handle(MediaUserAction.FaxesClickedAction)
        }
        mediaBinding.voicemail.setClickListener {
            viewModel.handle(MediaUserAction.VoicemailClickedAction)
        }
        mediaBinding.recording.setClickListener {
            viewModel.handle(MediaUserAction.RecordingClickedAction)
        }
        mediaBinding.chats.setClickListener {
            viewModel.handle(MediaUserAction.ChatsClickedAction)
        }
        // Observing with viewLifecycleOwner ties the subscription to that lifecycle, so states are
        // delivered only while it is active and observation ends when it is destroyed.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
    }

    private fun render(viewState: MediaViewState) {
        // The recording button shows whenever the KAZOO_USERS feature is on, even if the view
        // state hides it. This one flag feeds both the visible count and renderRecordingElement,
        // so the two stay in agreement.
        val recording = Feature.KAZOO_USERS.isEnabled || viewState.recordingVisible
        // Only the size of this list is used below. It is built from the same flags as the render
        // calls, so its size equals the number of buttons shown, from 0 to 5.
        val calculatedList = calculateVisibleNumbers(viewState, recording)
        // True only when exactly one button is visible. That lone button is then drawn with its
        // icon at the start rather than in the usual layout.
        val oneElement = calculatedList.size == MAX_ONE_ELEMENTS_IN_ROW
        with(mediaBinding) {
            // When nothing is visible the whole block is hidden, though each child still gets its
            // visibility set below.
            root.isVisible = calculatedList.isNotEmpty()
            renderChatsElement(viewState.chatsVisible, viewState.chatsCount, oneElement)
            renderFaxesElement(viewState.faxesVisible, viewState.faxesCount, oneElement)
            renderRecordingElement(recording, viewState.recordsCount, oneElement)
            renderVoicemailElement(viewState.voicemailVisible, viewState.voicemailCount, oneElement)
            renderCallQueueElement(viewState.callQueuesVisible, viewState.callQueuesCount, oneElement, viewState.callQueueAvailabilityState)
            setMaxElementsInRow(calculatedList.size)
        }
    }

    /**
     * Adds one view id per button that will be shown, in the order chats, voicemail, recording,
     * faxes, call queues.
     */
    private fun calculateVisibleNumbers(viewState: MediaViewState, recording: Boolean): MutableList<Int> {
        val calculatedList = mutableListOf<Int>()
        with(mediaBinding) {
            if (viewState.chatsVisible) {
                calculatedList.add(chats.id)
            }
            if (viewState.voicemailVisible) {
                calculatedList.add(voicemail.id)
            }
            if (recording) {
                calculatedList.add(mediaBinding.recording.id)
            }
            if (viewState.faxesVisible) {
                calculatedList.add(faxes.id)
            }
            if (viewState.callQueuesVisible) {
                calculatedList.add(callQueues.id)
            }
        }
        return calculatedList
    }

    private fun renderFaxesElement(isVisible: Boolean, count: Int, oneElement: Boolean) {
        with(mediaBinding.faxes) {
            if (isVisible) {
                this.isVisible = true
                setCounter(count)
                setViewType(oneElement)
            } else {
                this.isVisible = false
            }
        }
    }

    private fun renderChatsElement(isVisible: Boolean, count: Int, oneElement: Boolean) {
        with(mediaBinding.chats) {
            if (isVisible) {
                this.isVisible = true
                setCounter(count)
                setViewType(oneElement)
            } else {
                this.isVisible = false
            }
        }
    }

    private fun renderRecordingElement(isVisible: Boolean, count: Int, oneElement: Boolean) {
        with(mediaBinding.recording) {
            if (isVisible) {
                this.isVisible = true
                setCounter(count)
                setViewType(oneElement)
            } else {
                this.isVisible = false
            }
        }
    }

    private fun renderVoicemailElement(isVisible: Boolean, voicemailCount: Int, oneElement: Boolean) {
        with(mediaBinding.voicemail) {
            if (isVisible) {
                this.isVisible = true
                // Unlike the other buttons, voicemail sets its click listener again on every
                // visible render, sending the same action the init block already wires.
                setViewType(oneElement)
                setCounter(voicemailCount)
                setClickListener {
                    viewModel.handle(MediaUserAction.VoicemailClickedAction)
                }
            } else {
                this.isVisible = false
            }
        }
    }

    /**
     * The call queue listener is attached only here, during a visible render, because the init
     * block does not wire one.
     */
    private fun renderCallQueueElement(isVisible: Boolean, count: Int, oneElement: Boolean, callQueueAvailabilityState: CallQueueAvailabilityState?) {
        with(mediaBinding.callQueues) {
            if (isVisible) {
                this.isVisible = true
                setViewType(oneElement)
                setClickListener {
                    viewModel.handle(MediaUserAction.CallQueueClickedAction)
                }
                // Only ACTIVE shows the real count, while PAUSE and NONE force the counter to 0
                // with their own colors. A null state falls to else, so the counter and colors
                // keep whatever the previous render set.
                when (callQueueAvailabilityState) {
                    CallQueueAvailabilityState.ACTIVE -> {
                        setCounter(count)
                        setButtonTintColor(R.color.const_4)
                        setButtonStrokeColor(R.color.const_3)
                    }

                    CallQueueAvailabilityState.PAUSE -> {
                        setCounter(0)
                        setButtonTintColor(R.color.const_6)
                        setButtonStrokeColor(R.color.const_5)
                    }

                    CallQueueAvailabilityState.NONE -> {
                        setCounter(0)
                        setButtonTintColor(R.color.light_gray_button)
                        setButtonStrokeColor(R.color.light_gray_button)
                    }

                    else -> {}
                }
            } else {
                this.isVisible = false
            }
        }
    }

    /**
     * Maps the visible count to a wrap limit: 1 gives 1, 2 or 4 give 2, and 0, 3 or 5 give 3. For
     * example, four buttons get a limit of 2.
     */
    private fun setMaxElementsInRow(value: Int) {
        with(mediaBinding) {
            when (value) {
                2, 4 -> buttonsRow1.setMaxElementsWrap(MAX_TWO_ELEMENTS_IN_ROW)
                MAX_ONE_ELEMENTS_IN_ROW -> buttonsRow1.setMaxElementsWrap(MAX_ONE_ELEMENTS_IN_ROW)
                else -> buttonsRow1.setMaxElementsWrap(MAX_THREE_ELEMENTS_IN_ROW)
            }
        }
    }

    private companion object {
        const val MAX_ONE_ELEMENTS_IN_ROW = 1
        const val MAX_THREE_ELEMENTS_IN_ROW = 3
        const val MAX_TWO_ELEMENTS_IN_ROW = 2
    }
}

/**
 * Runs redraw on every render. A button alone uses HORIZONTAL_ICON_START, and any other case uses
 * USUAL.
 */
private fun CustomBadgeButton.setViewType(oneElement: Boolean) {
    redraw(
        if (oneElement) {
            CustomBadgeButton.ViewType.HORIZONTAL_ICON_START
        } else {
            CustomBadgeButton.ViewType.USUAL
        },
    )
}
