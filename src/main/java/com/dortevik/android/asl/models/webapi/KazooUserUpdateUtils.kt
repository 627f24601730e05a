/*
 * Builds request bodies for updating a Kazoo user. Each factory sets only one group of settings on
 * a KazooUserWebModel.Data, leaving the other fields at their constructor defaults, and returns it
 * wrapped in a new KazooUserWebModel. The methods share no state, so they can be called in any
 * order.
 */
package com.dortevik.android.asl.models.webapi

class KazooUserUpdateUtils {

    companion object {

        @JvmStatic
        fun createUpdateEmailModel(newEmail: String): KazooUserWebModel {
            val data = KazooUserWebModel.Data(
                email = newEmail
            )

            return KazooUserWebModel(data)
        }

        @JvmStatic
        fun createUpdateVoicemailModel(toMyEmail: Boolean): KazooUserWebModel {
            val data = KazooUserWebModel.Data(
                vmToEmailEnabled = toMyEmail
            )

            return KazooUserWebModel(data)
        }

        @JvmStatic
        fun createUpdateDndModel(isDndEnabled: Boolean): KazooUserWebModel {
            val data = KazooUserWebModel.Data(
                doNotDisturb = DndModeWebModel(isDndEnabled)
            )

            return KazooUserWebModel(data)
        }

        @JvmStatic
        fun createUpdateOutgoingCallerIdModel(callerId: String, isBlocked: Boolean): KazooUserWebModel {
            // Caller id options are filled in on both branches, so every update of this kind
            // carries the blocked state. For example, isBlocked = true gives blocked options and
            // leaves callerId unset.
            val data = KazooUserWebModel.Data().apply {
                this.callerIdOptions = KazooUserWebModel.CallerIdOptions().apply {
                    if (isBlocked) {
                        setBlocked()
                    } else {
                        setNonBlocked()
                    }
                }
            }
            // A caller id number is only sent when it is not blocked
            if (!isBlocked) {
                data.callerId = KazooUserWebModel.CallerId().apply {
                    setNumber(callerId)
                }
            }

            return KazooUserWebModel(data)
        }

        fun createUserWithCallForward(offlineEnabled: Boolean, number: String? = null, enabled: Boolean, requireKeypress: Boolean, keepCallerId: Boolean): KazooUserWebModel {
            val callForward = KazooUserWebModel.CallForward(
                enabled = enabled,
                keepCallerId = keepCallerId,
                failover = offlineEnabled,
                requireKeypress = requireKeypress,
                number = number
            )

            val data = KazooUserWebModel.Data(callForward = callForward)

            return KazooUserWebModel(data)
        }
    }
}
