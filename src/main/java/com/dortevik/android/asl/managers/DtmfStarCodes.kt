/*
 * Holds integer star-code constants; both record pairs share first value 5, so only their second
 * value tells start from stop.
 */
package com.dortevik.android.asl.managers

class DtmfStarCodes {
    companion object {
        const val STAR_CODE_FLIP = 4
        const val STAR_CODE_START_RECORD_FIRST = 5
        const val STAR_CODE_START_RECORD_SECOND = 2
        const val STAR_CODE_STOP_RECORD_FIRST = 5
        const val STAR_CODE_STOP_RECORD_SECOND = 3
        const val STAR_CODE_STAR = 10
    }
}
