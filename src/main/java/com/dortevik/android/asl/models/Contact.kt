/*
 * Models every kind of contact the app lists as one sealed hierarchy that can be sorted and sent
 * through an Android Parcel. Each variant implements toFlatNumbers, which splits a contact into
 * one copy per number, and getSortName. Five of the seven variants also override getSortKey
 * through ContactUtils. The base compareTo combines the two: contacts whose key is "#" sort after
 * all others, and equal keys fall back to case-insensitive name order. Each variant writes its
 * fields in a fixed order that its CREATOR reads back in the same order, so writeToParcel and
 * CREATOR must always be changed together.
 */
package com.dortevik.android.asl.models

import android.os.Parcel
import android.os.Parcelable

import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.domain.extension.ExtensionType
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.utils.ContactUtils

/**
 * Sealed, so a when over Contact is exhaustive across its seven nested variants, and each variant
 * provides its own Parcelable CREATOR.
 */
sealed class Contact : Comparable<Contact>, Parcelable {
    /**
     * A singleton with no getSortKey override, so its key is "#" and it sorts with the
     * indeterminate group after all named contacts.
     */
    object Anonymous : Contact() {
        const val UNAVAILABLE = "Unavailable"
        const val RESTRICTED_NUMBER = "Restricted"
        const val ANONYMOUS_NAME = "Anonymous"

        override fun toFlatNumbers(): List<Contact> {
            return listOf(this)
        }

        override fun getSortName(): String {
            return ANONYMOUS_NAME
        }

        /**
         * Substring match against the three labels, ignoring case: "rest" matches because it
         * appears inside "Restricted".
         */
        fun contains(text: String): Boolean {
            return UNAVAILABLE.contains(text, ignoreCase = true) ||
                    RESTRICTED_NUMBER.contains(text, ignoreCase = true) ||
                    ANONYMOUS_NAME.contains(text, true)
        }

        /**
         * Whole-string match against the three labels, ignoring case, unlike contains: "rest" is
         * false here but "restricted" is true.
         */
        fun hasNumber(number: String): Boolean {
            return UNAVAILABLE.equals(number, true) ||
                    RESTRICTED_NUMBER.equals(number, true) ||
                    ANONYMOUS_NAME.equals(number, true)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The single int written here is read and discarded in createFromParcel. Both sides
            // must stay in step so that reads from a shared parcel stay aligned.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Anonymous> {
            // apply returns the singleton itself, so every unparcelled Anonymous is the same
            // object. The read only consumes the int written above.
            override fun createFromParcel(parcel: Parcel) = Anonymous.apply {
                parcel.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<Anonymous>(size)
        }
    }

    /**
     * A personal contact
     *
     * @property contactId Contact id
     * @property name Contact display name
     * @property givenName First name
     * @property familyName Last name
     * @property numbers List of phone numbers, emails, etc
     * @property lookUpKey Lookup key
     * @property company Company name
     * @property ringtoneUri Ringtone URI
     */
    data class Personal(
        val contactId: Long,
        val name: String,
        val givenName: String? = null,
        val familyName: String? = null,
        val numbers: List<PersonalNumber> = emptyList(),
        val lookUpKey: String,
        val company: String? = null,
        val ringtoneUri: String? = null,
        val department: String? = null,
        val jobTitle: String? = null,
        val notes: String? = null,
        val addresses: String? = null
    ) : Contact() {
        /**
         * Returns one copy per number, each with a one-element list and all other fields kept. For
         * example, 3 numbers give 3 contacts. A contact with no numbers gives an empty list and so
         * vanishes from a flattened list.
         */
        override fun toFlatNumbers(): List<Personal> {
            return numbers.map { copy(numbers = listOf(it)) }
        }

        override fun getSortKey(): String {
            return ContactUtils.getSortKey(name)
        }

        override fun getSortName(): String {
            return name
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order is contactId, the three names, the number count followed by each number,
         * and then the seven remaining strings. CREATOR must read in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(contactId)
            dest.writeString(name)
            dest.writeString(givenName)
            dest.writeString(familyName)
            dest.writeInt(numbers.size)
            numbers.forEach { dest.writeParcelable(it, flags) }
            dest.writeString(lookUpKey)
            dest.writeString(company)
            dest.writeString(ringtoneUri)
            dest.writeString(department)
            dest.writeString(jobTitle)
            dest.writeString(notes)
            dest.writeString(addresses)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Personal> {
                override fun createFromParcel(parcel: Parcel): Personal {
                    val contactId = parcel.readLong()
                    val name = parcel.readString()
                    val givenName = parcel.readString()
                    val familyName = parcel.readString()
                    val numbers = mutableListOf<PersonalNumber>()
                    val numbersLength = parcel.readInt()
                    // IntRange(1, 0) is empty, so a zero count reads no numbers. Each number is
                    // read with Personal's class loader so the concrete PersonalNumber type can be
                    // resolved.
                    IntRange(1, numbersLength).forEach { _ ->
                        numbers += parcel.readParcelable<PersonalNumber>(
                            Personal::class.java.classLoader
                        )
                    }
                    // Only these fields are read into locals. The last five strings are read
                    // inside the constructor call, which works because Kotlin evaluates arguments
                    // in the order written, matching the write order.
                    val lookUpKey = parcel.readString()
                    val company = parcel.readString()
                    return Personal(
                        contactId = contactId,
                        name = name,
                        givenName = givenName,
                        familyName = familyName,
                        numbers = numbers,
                        lookUpKey = lookUpKey,
                        company = company,
                        ringtoneUri = parcel.readString(),
                        department = parcel.readString(),
                        jobTitle = parcel.readString(),
                        notes = parcel.readString(),
                        addresses = parcel.readString()
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Personal>(size)
            }
        }
    }

    data class Shared(
        val name: String,
        val numbers: List<String>
    ) : Contact() {
        /**
         * Returns one Shared per number string, so two numbers produce two contacts that share the
         * same name.
         */
        override fun toFlatNumbers(): List<Shared> {
            return numbers.map { copy(numbers = listOf(it)) }
        }

        override fun getSortKey(): String {
            return ContactUtils.getSortKey(name)
        }

        override fun getSortName(): String {
            return name
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * writeStringList pairs with createStringArrayList in CREATOR, which rebuilds the list
         * from the same count and strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeStringList(numbers)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Shared> {
                override fun createFromParcel(parcel: Parcel) = Shared(
                    parcel.readString(),
                    parcel.createStringArrayList()
                )

                override fun newArray(size: Int) = arrayOfNulls<Shared>(size)
            }
        }
    }

    /**
     * A contact with a single number and an optional name
     *
     * @property number Phone number
     */
    data class Remote(
        val number: String,
        val name: String = ""
    ) : Contact() {
        /**
         * Already holds a single number, so flattening returns the contact itself.
         */
        override fun toFlatNumbers(): List<Contact> {
            return listOf(this)
        }

        override fun getSortKey(): String {
            return ContactUtils.getSortKey(name)
        }

        override fun getSortName(): String {
            return name
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(number)
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Remote> {
                override fun createFromParcel(parcel: Parcel) = Remote(
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<Remote>(size)
            }
        }
    }

    /**
     * A business contact with its phone numbers and emails
     *
     * @property firstName First name
     * @property lastName Last name
     * @property department Department
     * @property company Company name
     * @property jobTitle Job title
     */
    data class Business(
        val contactId: String?,
        val firstName: String?,
        val lastName: String?,
        val numbers: List<PersonalNumber.Phone> = emptyList(),
        val emails: List<PersonalNumber.Email> = emptyList(),
        val department: String? = null,
        val company: String? = null,
        val jobTitle: String? = null,
        val addresses: String? = null,
        val notes: String? = null
    ) : Contact() {
        /**
         * Splits on phone numbers only. Each copy keeps the full emails list, and a contact with
         * emails but no phones flattens to an empty list.
         */
        override fun toFlatNumbers(): List<Business> {
            return numbers.map { copy(numbers = listOf(it)) }
        }

        /**
         * Joins first and last names and trims the space. For example, null and "Lee" give "Lee".
         * If both names are null or blank, the result falls back to company or "".
         */
        fun getDisplayName(): String {
            return "${firstName.orEmpty()} ${lastName.orEmpty()}".trim().let {
                if (it.isEmpty()) company.orEmpty()
                else it
            }
        }

        /**
         * The key comes from getSortName, not getDisplayName, so sorting follows a single name
         * field.
         */
        override fun getSortKey(): String {
            return ContactUtils.getSortKey(getSortName())
        }

        /**
         * Takes the first non-null of firstName, lastName and company. Only null is skipped, so an
         * empty firstName still wins. For "Ann" and "Lee", this gives "Ann" while the display name
         * is "Ann Lee".
         */
        override fun getSortName(): String {
            return firstName ?: lastName ?: company.orEmpty()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Phones and emails are written through their own writeToParcel without class information.
         * CREATOR therefore reads them back with the concrete Phone and Email creators, each list
         * preceded by its count.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contactId)
            dest.writeString(firstName)
            dest.writeString(lastName)
            dest.writeInt(numbers.size)
            numbers.forEach {
                it.writeToParcel(dest, flags)
            }
            dest.writeInt(emails.size)
            emails.forEach {
                it.writeToParcel(dest, flags)
            }
            dest.writeString(department)
            dest.writeString(company)
            dest.writeString(jobTitle)
            dest.writeString(addresses)
            dest.writeString(notes)
        }

        companion object {
            const val CONTACT_ID_UNKNOWN = "Unknown"

            @JvmField
            val CREATOR = object : Parcelable.Creator<Business> {
                override fun createFromParcel(parcel: Parcel) = Business(
                    contactId = parcel.readString(),
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    numbers = (1..parcel.readInt()).map {
                        // Runs once for each element counted just above. Because 1..0 is empty, a
                        // zero count consumes nothing before the emails count is read.
                        PersonalNumber.Phone.CREATOR.createFromParcel(parcel)
                    },
                    emails = (1..parcel.readInt()).map {
                        PersonalNumber.Email.CREATOR.createFromParcel(parcel)
                    },
                    department = parcel.readString(),
                    company = parcel.readString(),
                    jobTitle = parcel.readString(),
                    addresses = parcel.readString(),
                    notes = parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<Business>(size)
            }
        }
    }

    /**
     * A contact known only by its number
     *
     */
    data class Unknown(
        val number: String
    ) : Contact() {
        /**
         * Holds a single number, so flattening returns the contact itself.
         */
        override fun toFlatNumbers(): List<Contact> {
            return listOf(this)
        }

        /**
         * With no getSortKey override, the key stays "#". Unknown contacts therefore sort after
         * named ones, and among themselves by number text, ignoring case.
         */
        override fun getSortName(): String {
            return number
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(number)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Unknown> {
                override fun createFromParcel(parcel: Parcel) = Unknown(
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<Unknown>(size)
            }
        }
    }

    /**
     * An extension contact
     *
     * @property extension Extension
     */
    data class Extension(
        val name: String = "",
        val extension: String = "",
        val avatarUrl: String? = null,
        val numbers: List<ExtensionNumber> = emptyList(),
        val type: ExtensionType = ExtensionType.USER,
        val userId: String? = null
    ) : Contact() {
        /**
         * Returns one Extension per ExtensionNumber. The name, extension, type and userId are kept
         * on every copy.
         */
        override fun toFlatNumbers(): List<Extension> {
            return numbers.map { copy(numbers = listOf(it)) }
        }

        override fun getSortKey(): String {
            return ContactUtils.getSortKey(name)
        }

        override fun getSortName(): String {
            return name
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(extension)
            dest.writeString(avatarUrl)
            dest.writeInt(numbers.size)
            numbers.forEach {
                dest.writeParcelable(it, flags)
            }
            // The enum is stored by its name and restored with valueOf, so the string must match a
            // constant of ExtensionType exactly.
            dest.writeString(type.name)
            dest.writeString(userId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Extension> {
                override fun createFromParcel(parcel: Parcel) = Extension(
                    name = parcel.readString(),
                    extension = parcel.readString(),
                    avatarUrl = parcel.readString(),
                    numbers = (1..parcel.readInt()).map {
                        // Reads one ExtensionNumber per counted element using Extension's class
                        // loader. A zero count reads none.
                        parcel.readParcelable<ExtensionNumber>(
                            Extension::class.java.classLoader
                        )
                    },
                    type = ExtensionType.valueOf(parcel.readString()),
                    userId = parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<Extension>(size)
            }
        }
    }

    /**
     * Each returned entry carries at most one number. Single-number variants and Anonymous return
     * a list holding only themselves.
     */
    abstract fun toFlatNumbers(): List<Contact>

    /**
     * This default equals DEFAULT_KEY_FOR_UNKNOWN, so every variant that does not override it
     * lands in the indeterminate group that sorts last.
     */
    open fun getSortKey(): String = "#"

    abstract fun getSortName(): String

    /**
     * The rules are applied in order: a "#" key always sorts after a real key, equal keys compare
     * sort names ignoring case, and anything else compares the keys. For example, "A" against "#"
     * returns -1 and "#" against "A" returns 1. An overridden key that happens to be "#" is
     * treated the same as the default.
     */
    @Suppress("FoldInitializerAndIfToElvis")
    override fun compareTo(other: Contact): Int {
        val key1 = getSortKey()
        val key2 = other.getSortKey()

        val isOtherKeyIndeterminate = DEFAULT_KEY_FOR_UNKNOWN == key2
        val isKeyIndeterminate = DEFAULT_KEY_FOR_UNKNOWN == key1

        if (!isKeyIndeterminate && isOtherKeyIndeterminate) return -1
        if (isKeyIndeterminate && !isOtherKeyIndeterminate) return 1
        // This branch also covers two "#" keys, so indeterminate contacts such as Unknown and
        // Anonymous are ordered by their sort names.
        if (key1 == key2) {
            return getSortName().compareTo(
                other = other.getSortName(),
                ignoreCase = true
            )
        }

        // Plain String.compareTo, which is case-sensitive and compares by character code. For
        // example, "B" against "A" gives a positive result.
        return key1.compareTo(key2)
    }

    companion object {
        /**
         * Must equal the default returned by getSortKey, because compareTo detects indeterminate
         * contacts only through string equality with this value.
         */
        private const val DEFAULT_KEY_FOR_UNKNOWN = "#"
    }
}
