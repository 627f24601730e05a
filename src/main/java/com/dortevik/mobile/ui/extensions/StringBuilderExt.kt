package com.dortevik.mobile.ui.extensions

// Removes the first two separator characters and returns the positions they occupied.
fun StringBuilder.findSpannableBoundaries(separator: String): Pair<Int, Int> {
    val boundaryIndex1 = indexOf(separator)
    replace(boundaryIndex1, boundaryIndex1+1, "")
    // Found after the first removal, so it is already shifted back by one.
    val boundaryIndex2 = indexOf(separator)
    replace(boundaryIndex2, boundaryIndex2+1, "")
    return Pair(boundaryIndex1, boundaryIndex2)
}
