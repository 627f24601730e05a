/*
 * Captures 16-bit mono PCM from the microphone at 8000 Hz and saves it as a WAV file.
 * startRecording opens an AudioRecord and starts a background thread that reads chunks while the
 * volatile isRecording flag is true, turning each into little-endian bytes held in memory behind a
 * 44-byte header. stopRecording clears the flag and stops the AudioRecord; the thread then leaves
 * its loop, patches the two size fields and writes the whole buffer to the path in one write.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.record

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.dortevik.android.asl.utils.ASLog
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread

class GreetingsRecorder(val context: Context) {
    private var recorder: AudioRecord? = null
    private var recordingThread: Thread? = null
    @Volatile
    private var isRecording = false

    fun startRecording(path: String) {
        // Twice the platform minimum buffer size, giving the AudioRecord extra room between reads.
        val buffer = BUFFER_SIZE_RECORDING * 2

        recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            RECORDER_SAMPLE_RATE,
            RECORDER_CHANNELS,
            RECORDER_AUDIO_ENCODING,
            buffer
        )

        recorder?.startRecording()
        // Set before the thread starts so its read loop runs from the first pass.
        isRecording = true

        recordingThread = thread(true) {
            writeAudioDataToFile(path)
        }
    }

    fun stopRecording() {
        // Does nothing when no recording is active; the flag is cleared first so the writer thread
        // leaves its loop.
        recorder?.let {
            isRecording = false
            it.stop()
            it.release()
            recordingThread = null
            recorder = null
        }
    }

    /**
     * Splits each sample low byte first: 0x1234 gives 0x34 then 0x12, and -2 (0xFFFE) gives 0xFE
     * then 0xFF. The source array is zeroed as it is converted.
     */
    private fun short2byte(sData: ShortArray): ByteArray {
        val shortArrSize = sData.size
        val bytes = ByteArray(shortArrSize * 2)
        for (i in 0 until shortArrSize) {
            bytes[i * 2] = (sData[i].toInt() and 0xff).toByte()
            bytes[i * 2 + 1] = (sData[i].toInt() shr 8).toByte()
            sData[i] = 0
        }
        return bytes
    }

    /**
     * Runs on the recording thread; if the file cannot be opened, audio is still read but nothing
     * is written.
     */
    private fun writeAudioDataToFile(path: String) {
        val sData = ShortArray(BufferElements2Rec)
        var os: FileOutputStream? = null
        try {
            os = FileOutputStream(path)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // All audio stays in memory until stop: each pass adds 1024 samples, 2048 bytes, about
        // 0.128 s at 16000 bytes per second, so a full 61 s take holds about 976000 bytes plus the
        // header.
        val dataList = ArrayList<Byte>()
        dataList.addAll(wavFileHeader().toTypedArray())
        while (isRecording) {
            recorder?.read(
                sData, 0, BufferElements2Rec
            )
            try {
                val bData = short2byte(sData)
                val bytes = bData.toMutableList()
                dataList.addAll(bytes)
            } catch (e: IOException) {
                ASLog.e("writeAudioDataToFile e: $e")
                e.printStackTrace()
            }
        }

        // Runs after the loop so the sizes reflect the final buffer length.
        updateHeaderInformation(dataList)

        try {
            os?.write(dataList.toByteArray())
        } catch (e: IOException) {
            ASLog.e("writeAudioDataToFile write e: $e")
            e.printStackTrace()
        }

        try {
            os?.close()
        } catch (e: IOException) {
            ASLog.e("writeAudioDataToFile close e: $e")
            e.printStackTrace()
        }
    }

    /**
     * Builds the 44-byte WAV header with the RIFF and data sizes left at zero for
     * updateHeaderInformation to fill; multi-byte fields are little-endian.
     */
    private fun wavFileHeader(): ArrayList<Byte> {
        val header = ArrayList<Byte>()
        val riff = byteArrayOf('R'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), 'F'.code.toByte())
        header.addAll(riff.toTypedArray())
        //SIZES
        header.addAll(byteArrayOf(0, 0, 0, 0).toTypedArray())
        val wave = byteArrayOf('W'.code.toByte(), 'A'.code.toByte(), 'V'.code.toByte(), 'E'.code.toByte())
        header.addAll(wave.toTypedArray())

        val fmt = byteArrayOf('f'.code.toByte(), 'm'.code.toByte(),'t'.code.toByte(), ' '.code.toByte())
        header.addAll(fmt.toTypedArray())

        // Length of the fmt chunk body, followed by format tag 1 for PCM.
        val dataSize = byteArrayOf(16, 0, 0, 0)
        header.addAll(dataSize.toTypedArray())

        header.addAll(byteArrayOf(1, 0).toTypedArray())

        header.addAll(byteArrayOf(NUMBER_CHANNELS.toByte(), 0).toTypedArray())

        val sampleRate: Int = RECORDER_SAMPLE_RATE
        header.add((sampleRate and 0xff).toByte())
        header.add((sampleRate shr 8 and 0xff).toByte())
        header.add((sampleRate shr 16 and 0xff).toByte())
        header.add((sampleRate shr 24 and 0xff).toByte())

        val byteRate: Int = BYTE_RATE
        header.add((byteRate and 0xff).toByte())
        header.add((byteRate shr 8 and 0xff).toByte())
        header.add((byteRate shr 16 and 0xff).toByte())
        header.add((byteRate shr 24 and 0xff).toByte())

        // Block align: bytes per sample frame, 2 for one 16-bit channel.
        header.addAll(byteArrayOf(2, 0).toTypedArray())

        val bitPerSample: Short = BITS_PER_SAMPLE
        header.add((bitPerSample.toInt() and 0xff).toByte())
        header.add((bitPerSample.toInt() shr 8 and 0xff).toByte())

        header.addAll(byteArrayOf('d'.code.toByte(), 'a'.code.toByte(), 't'.code.toByte(), 'a'.code.toByte()).toTypedArray())

        // Data chunk size placeholder at offsets 40 to 43.
        header.addAll(byteArrayOf(0, 0, 0, 0).toTypedArray())

        return header
    }

    /**
     * Example: 44 header bytes plus 32000 audio bytes gives a size of 32044, so the RIFF size is
     * 32036, written 0x24, 0x7D, 0, 0 at offsets 4 to 7, and the content size 32000 goes at
     * offsets 40 to 43.
     */
    private fun updateHeaderInformation(dataList: ArrayList<Byte>) {
        val wavFileSize = dataList.size
        val contentSize = wavFileSize - 44
        val riffChunkSize = wavFileSize - 8
        // RIFF CHUNK SIZE (file size - 8)
        dataList[4] = (riffChunkSize and 0xff).toByte()
        dataList[5] = (riffChunkSize shr 8 and 0xff).toByte()
        dataList[6] = (riffChunkSize shr 16 and 0xff).toByte()
        dataList[7] = (riffChunkSize shr 24 and 0xff).toByte()

        // CONTENT SIZE
        dataList[40] = (contentSize and 0xff).toByte()
        dataList[41] = (contentSize shr 8 and 0xff).toByte()
        dataList[42] = (contentSize shr 16 and 0xff).toByte()
        dataList[43] = (contentSize shr 24 and 0xff).toByte()
    }

    companion object {
        const val RECORDER_SAMPLE_RATE = 8000
        const val RECORDER_CHANNELS: Int =
            AudioFormat.CHANNEL_IN_MONO
        const val RECORDER_AUDIO_ENCODING: Int =
            AudioFormat.ENCODING_PCM_16BIT
        private val BUFFER_SIZE_RECORDING = AudioRecord.getMinBufferSize(
            RECORDER_SAMPLE_RATE,
            RECORDER_CHANNELS,
            RECORDER_AUDIO_ENCODING
        )
        private var BufferElements2Rec =
            1024

        /**
         * Bytes per second: 8000 samples times 2 bytes for one 16-bit channel, so 16000.
         */
        const val BYTE_RATE = RECORDER_SAMPLE_RATE * 2
        const val BITS_PER_SAMPLE = 16.toShort()
        const val NUMBER_CHANNELS = 1.toShort()
    }
}
