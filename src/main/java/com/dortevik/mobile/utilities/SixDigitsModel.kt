/*
 * Holds up to six entered digits in a fixed array with a size counter, and synchronously notifies
 * each registered listener after every add, removal, reset or successful bulk set. Reading goes
 * through size only, so stale entries past it stay hidden.
 */
package com.dortevik.mobile.utilities

class SixDigitsModel : Iterable<Int> {

    companion object {
        const val MAX_SIZE = 6
    }

    var size = 0
        private set

    private var digits = IntArray(6)
    private val listeners = mutableListOf<Listener>()

    fun add(digit: Int) {
        if (size < MAX_SIZE) {
            digits[size++] = digit
            onChanged()
        }
    }

    /**
     * Only shrinks size; the dropped digit stays in the array, hidden from toString and iteration,
     * until the next add overwrites it.
     */
    fun removeLast() {
        if (size > 0) {
            size--
            onChanged()
        }
    }

    fun reset() {
        size = 0
        onChanged()
    }

    /**
     * Accepts only a string of exactly six characters and otherwise returns false without
     * notifying; each character goes through Character.getNumericValue, e.g. "123456" stores 1 to
     * 6 with size 6.
     */
    fun set(digits: String): Boolean {
        var res = false
        if (digits.length == MAX_SIZE) {
            this.digits = digits.toCharArray().map { Character.getNumericValue(it) }.toIntArray()
            size = digits.length
            onChanged()
            res = true
        }
        return res
    }

    fun addListener(l: Listener) {
        // A listener that is already registered is ignored, so it is never notified twice for one
        // change.
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    fun removeListener(l: Listener) {
        listeners.remove(l)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        for (i in 0 until size) {
            sb.append(digits[i])
        }
        return sb.toString()
    }

    override fun iterator(): Iterator<Int> = SixDigitsIterator()

    private fun onChanged() {
        for (l in listeners) {
            l.onChanged(this)
        }
    }

    private inner class SixDigitsIterator : Iterator<Int> {
        private var index = 0
        /**
         * Reads the live size, so digits added or removed during iteration change where it stops.
         */
        override fun hasNext() = index < size
        override fun next() = digits[index++]
    }

    interface Listener {
        fun onChanged(data: SixDigitsModel)
    }
}
