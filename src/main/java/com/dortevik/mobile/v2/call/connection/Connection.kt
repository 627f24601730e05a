/*
 * Converts the library's audio-quality level into one of three Connection values, one to one,
 * through Mapper.from; the when covers every input, so it needs no else branch.
 */
package com.dortevik.mobile.v2.call.connection

import com.dortevik.android.asl.models.mappers.AudioConnectionQuality

enum class Connection {
    Normal, Poor, Bad;

    object Mapper {
        fun from(connection: AudioConnectionQuality): Connection {
            return when (connection) {
                AudioConnectionQuality.BAD -> Bad
                AudioConnectionQuality.POOR -> Poor
                AudioConnectionQuality.NORMAL -> Normal
            }
        }
    }
}
