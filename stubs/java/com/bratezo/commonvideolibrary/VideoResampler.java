// Stand-in for the video library's VideoResampler, which no registry serves here: re-encodes a
// clip to an H.264 MP4 at a set resolution and frame rate with the platform's MediaCodec, copies
// its audio track as it is, and shrinks the picture step by step until the file fits the size
// limit.
package com.bratezo.commonvideolibrary;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoResampler {

    public enum EncodeResult {
        SUCCESS,
        /** Every pass gave a file over the size limit. */
        FAIL_STREAM_TOO_BIG,
        /** The clip has no video track or could not be read. */
        FAIL_NO_VIDEO_TRACK,
        /** A codec or the muxer failed. */
        FAIL_CODEC,
        /** The output could not be written. */
        FAIL_IO
    }

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;
    /** Share of the size limit that the streams aim at; the rest is left for the container. */
    private static final double SIZE_MARGIN = 0.85;
    private static final int MIN_VIDEO_BIT_RATE = 64000;
    private static final int DEFAULT_AUDIO_BIT_RATE = 128000;

    private final long mMaxSizeBytes;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mOutputFrameRate = 30;

    public VideoResampler(long maxSizeBytes) {
        mMaxSizeBytes = maxSizeBytes;
    }

    /**
     * The size of the picture as it is shown, i.e. after the clip's rotation.
     */
    public void setOutputResolution(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setOutputFrameRate(int frameRate) {
        mOutputFrameRate = frameRate;
    }

    /**
     * Encodes the clip into the file of outputUri up to maxIterations times; each pass after the
     * first divides the width and height by downscaleFactor. Stops at the first file that fits the
     * size limit; the last file stays in place when none fits.
     */
    public EncodeResult resampleClip(SamplerClip clip, Uri outputUri, int maxIterations, int downscaleFactor) {
        final String outputPath = outputUri.getPath() != null ? outputUri.getPath() : outputUri.toString();
        int width = mOutputWidth > 0 ? mOutputWidth : clip.getWidth();
        int height = mOutputHeight > 0 ? mOutputHeight : clip.getHeight();
        if (width <= 0 || height <= 0) {
            return EncodeResult.FAIL_NO_VIDEO_TRACK;
        }
        long budgetBits = (long) (mMaxSizeBytes * 8 * SIZE_MARGIN);
        EncodeResult result = EncodeResult.FAIL_STREAM_TOO_BIG;
        for (int i = 0; i < Math.max(1, maxIterations); i++) {
            // Codecs want even sizes for 4:2:0 pictures.
            int passWidth = Math.max(2, width & ~1);
            int passHeight = Math.max(2, height & ~1);
            result = encodeOnce(clip, outputPath, passWidth, passHeight, budgetBits);
            if (result != EncodeResult.SUCCESS) {
                return result;
            }
            if (new File(outputPath).length() <= mMaxSizeBytes) {
                return EncodeResult.SUCCESS;
            }
            result = EncodeResult.FAIL_STREAM_TOO_BIG;
            width /= Math.max(2, downscaleFactor);
            height /= Math.max(2, downscaleFactor);
            budgetBits /= 2;
        }
        return result;
    }

    private EncodeResult encodeOnce(SamplerClip clip, String outputPath, int outWidth, int outHeight, long budgetBits) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            videoExtractor.setDataSource(clip.getContext(), clip.getUri(), null);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                return EncodeResult.FAIL_NO_VIDEO_TRACK;
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int rotation = clip.getRotation();

            audioExtractor.setDataSource(clip.getContext(), clip.getUri(), null);
            int audioTrack = findTrack(audioExtractor, "audio/");
            MediaFormat audioFormat = null;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
            }

            double seconds = Math.max(1.0, durationUs / 1000000.0);
            int audioBitRate = audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)
                    ? audioFormat.getInteger(MediaFormat.KEY_BIT_RATE) : (audioFormat != null ? DEFAULT_AUDIO_BIT_RATE : 0);
            int videoBitRate = (int) Math.max(MIN_VIDEO_BIT_RATE, (budgetBits - audioBitRate * seconds) / seconds);

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, outWidth, outHeight);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mOutputFrameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            File outFile = new File(outputPath);
            if (outFile.exists()) {
                outFile.delete();
            }
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerAudioTrack = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
            int muxerVideoTrack = -1;

            final long frameIntervalUs = 1000000L / Math.max(1, mOutputFrameRate);
            long nextFrameUs = 0;
            boolean extractorDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!encoderDone) {
                if (!extractorDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = videoExtractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            extractorDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outIndex >= 0) {
                        boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Frames closer than the output frame interval are dropped.
                        if (info.size > 0 && info.presentationTimeUs >= nextFrameUs) {
                            Image frame = decoder.getOutputImage(outIndex);
                            int encIndex = encoder.dequeueInputBuffer(-1);
                            Image target = encoder.getInputImage(encIndex);
                            if (frame != null && target != null) {
                                scaleFrame(frame, target, rotation);
                            }
                            encoder.queueInputBuffer(encIndex, 0,
                                    outWidth * outHeight * 3 / 2, info.presentationTimeUs, 0);
                            nextFrameUs = info.presentationTimeUs + frameIntervalUs;
                        }
                        decoder.releaseOutputBuffer(outIndex, false);
                        if (endOfStream) {
                            int encIndex = encoder.dequeueInputBuffer(-1);
                            encoder.queueInputBuffer(encIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decoderDone = true;
                        }
                    }
                }
                int encOut = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (encOut == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (encOut >= 0) {
                    ByteBuffer encoded = encoder.getOutputBuffer(encOut);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && muxerStarted) {
                        encoded.position(info.offset);
                        encoded.limit(info.offset + info.size);
                        muxer.writeSampleData(muxerVideoTrack, encoded, info);
                    }
                    encoder.releaseOutputBuffer(encOut, false);
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            if (!muxerStarted) {
                return EncodeResult.FAIL_CODEC;
            }
            if (muxerAudioTrack >= 0) {
                copyAudio(audioExtractor, audioFormat, muxer, muxerAudioTrack);
            }
            return EncodeResult.SUCCESS;
        } catch (IOException e) {
            return EncodeResult.FAIL_IO;
        } catch (RuntimeException e) {
            return EncodeResult.FAIL_CODEC;
        } finally {
            if (decoder != null) {
                try { decoder.stop(); } catch (RuntimeException ignored) { }
                decoder.release();
            }
            if (encoder != null) {
                try { encoder.stop(); } catch (RuntimeException ignored) { }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (RuntimeException ignored) {
                }
                muxer.release();
            }
            videoExtractor.release();
            audioExtractor.release();
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void copyAudio(MediaExtractor extractor, MediaFormat format, MediaMuxer muxer, int track) {
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(),
                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    /**
     * Copies a 4:2:0 frame into the encoder's picture: nearest-neighbour scaling, turned by the
     * clip's rotation so that the output stands upright.
     */
    private static void scaleFrame(Image source, Image target, int rotation) {
        for (int plane = 0; plane < 3; plane++) {
            int div = plane == 0 ? 1 : 2;
            Image.Plane src = source.getPlanes()[plane];
            Image.Plane dst = target.getPlanes()[plane];
            int srcW = source.getWidth() / div;
            int srcH = source.getHeight() / div;
            int dstW = target.getWidth() / div;
            int dstH = target.getHeight() / div;
            boolean turned = rotation % 180 != 0;
            int shownW = turned ? srcH : srcW;
            int shownH = turned ? srcW : srcH;
            ByteBuffer in = src.getBuffer();
            ByteBuffer out = dst.getBuffer();
            for (int y = 0; y < dstH; y++) {
                int sy = y * shownH / dstH;
                for (int x = 0; x < dstW; x++) {
                    int sx = x * shownW / dstW;
                    int px;
                    int py;
                    switch ((rotation % 360 + 360) % 360) {
                        case 90: px = sy; py = srcH - 1 - sx; break;
                        case 180: px = srcW - 1 - sx; py = srcH - 1 - sy; break;
                        case 270: px = srcW - 1 - sy; py = sx; break;
                        default: px = sx; py = sy; break;
                    }
                    byte value = in.get(py * src.getRowStride() + px * src.getPixelStride());
                    out.put(y * dst.getRowStride() + x * dst.getPixelStride(), value);
                }
            }
        }
    }
}
