/*
 * Describes a thread's members in one of two shapes: a personal box pairing you with participants,
 * or a shared box holding recipients plus owners (you, extensions and deleted entries).
 */
package com.dortevik.android.asl.messaging.thread.models

import com.dortevik.android.asl.models.Contact

sealed class ThreadMembers {

    class MembersPersonalBox(
        val you: Pair<String, Contact>,
        val participants: Map<String, Contact>
    ) : ThreadMembers()

    class MembersSharedBox(

        val recipients: Map<String, Contact>,

        val owners: Owners

    ) : ThreadMembers() {

        class Owners(
            val you: Pair<String, Contact>,
            val extensions: List<Contact.Extension>,
            val deleted: List<String>
        )

    }

}
