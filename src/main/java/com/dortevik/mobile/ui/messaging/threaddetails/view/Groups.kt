/*
 * Flattens participant sections into one row sequence for a list, where each section gives a
 * header row followed by its items; count and getItem walk the sections in insertion order using
 * that same layout.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

class Groups {
    private var sections: MutableList<ThreadParticipantVO.SectionVO> = ArrayList()

    val count: Int
        get() {
            val sectionItemCount = sections.sumOf { it.items.size }
            return sectionItemCount + sections.size
        }

    fun add(section: ThreadParticipantVO.SectionVO) {
        sections.add(section)
    }

    fun clear() {
        sections.clear()
    }

    /**
     * Example: sections of 2 and 1 items give rows 0 header, 1–2 items, 3 header, 4 item; position
     * 4 moves index to 3, nextIndex becomes 5, so items[4-3-1] = items[0] is returned. Negative
     * positions and positions at or past count throw.
     */
    fun getItem(position: Int): ThreadParticipantVO {
        require(position >= 0) { POSITION_OUT_OF_BOUNDS }
        var index = INITIAL_INDEX
        for (childSection in sections) {
            val nextIndex = index + HEADER_SIZE + childSection.items.size
            if (index == position) {
                return childSection
            } else if (nextIndex > position) {
                return childSection.items[position - index - HEADER_SIZE]
            }
            index = nextIndex
        }
        throw IllegalArgumentException(POSITION_OUT_OF_BOUNDS)
    }

    companion object {
        private const val POSITION_OUT_OF_BOUNDS = "position is out of bounds"
        private const val HEADER_SIZE = 1
        private const val INITIAL_INDEX = 0
    }
}
