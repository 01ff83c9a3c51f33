/*
 * Records an MP4 from frames drawn onto the video codec's input surface, plus optional mono AAC
 * from the microphone. The expected order is prepare, getInputSurface, start, drainVideo after
 * each drawn frame, stop, then release, and the listener hears each of the four steps. Video
 * output is drained on the caller's thread and audio on its own thread, and both write to the
 * muxer under muxerLock. The muxer starts only when the video track has its format, and the audio
 * track too when audio is on, so any sample produced earlier is dropped.
 */
package com.valdelix.baselibrary.egl.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.view.Surface;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An H.264 encoder fed through its input surface, with optional AAC audio from the microphone,
 * muxed into one MP4 file.
 */
public class MediaEncoder {
    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    private static final int FRAME_RATE = 25;
    private static final int SAMPLE_RATE = 44100;
    /**
     * This 10 ms wait is used for audio input buffers and for drains that run to end of stream.
     * Routine drains do not wait.
     */
    private static final long TIMEOUT_US = 10000;

    private final String outputPath;
    private final int width;
    private final int height;
    private final boolean enableAudio;
    private final boolean highDefinition;
    private final MediaEncoderListener listener;

    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private Surface inputSurface;
    private MediaMuxer muxer;
    /**
     * Guards the muxer, both track indexes and muxerStarted, which the caller's video drain and
     * the audio thread share.
     */
    private final Object muxerLock = new Object();
    /**
     * Holds -1 until the codec reports its output format and addTrack assigns a muxer track.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted = false;
    private Thread audioThread;
    /**
     * volatile because stop clears it on the caller's thread while the audio thread reads it.
     */
    private volatile boolean audioRunning = false;

    public MediaEncoder(String outputPath, int width, int height, boolean enableAudio, boolean highDefinition,
                        MediaEncoderListener listener) {
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.enableAudio = enableAudio;
        this.highDefinition = highDefinition;
        this.listener = listener;
    }

    public void prepare() throws IOException {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bitrate scales with pixels per second. For 1280x720, 1280*720*25 is 23,040,000, so high
        // definition gives 11,520,000 bps (divided by 2) and otherwise 4,608,000 bps (divided by
        // 5).
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * FRAME_RATE / (highDefinition ? 2 : 5));
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // Asks for a key frame every second, which at 25 fps is about every 25 frames.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
        videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        inputSurface = videoCodec.createInputSurface();
        if (enableAudio) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // onPrepared runs only if every step above succeeded. If one throws, whatever was created
        // is left for release, whose null checks allow that.
        listener.onPrepared(this);
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void start() {
        videoCodec.start();
        // audioCodec is non-null exactly when enableAudio was true at prepare.
        if (audioCodec != null) {
            audioCodec.start();
            audioRunning = true;
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    recordAudio();
                }
            }, "AudioEncoder");
            audioThread.start();
        }
        listener.onStarted(this);
    }

    /**
     * Moves what the video encoder has produced into the muxer.
     */
    public void drainVideo() {
        // Does not block: it returns as soon as the codec has nothing ready, so it can run after
        // every frame.
        drain(videoCodec, true, false);
    }

    public void stop() {
        // Surface input ends with this call rather than with a flagged buffer. The drain after it
        // waits for the end-of-stream output, for at most about 100 empty 10 ms polls.
        videoCodec.signalEndOfInputStream();
        drain(videoCodec, true, true);
        if (audioThread != null) {
            // Clearing the flag makes the audio thread queue end of stream and drain the rest.
            // join waits at most 2 s for that.
            audioRunning = false;
            try {
                audioThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The codecs stop only after both drains, so their last samples are already in the muxer.
        videoCodec.stop();
        if (audioCodec != null) {
            audioCodec.stop();
        }
        synchronized (muxerLock) {
            // If no track format ever arrived, the muxer never started, and stopping it would
            // throw, so the stop is skipped.
            if (muxerStarted) {
                muxer.stop();
                muxerStarted = false;
            }
        }
        listener.onStopped(this);
    }

    public void release() {
        if (videoCodec != null) {
            videoCodec.release();
        }
        if (audioCodec != null) {
            audioCodec.release();
        }
        if (inputSurface != null) {
            inputSurface.release();
        }
        if (muxer != null) {
            muxer.release();
        }
        listener.onReleased(this);
    }

    private void recordAudio() {
        // At least 2048 bytes, even when the platform reports a smaller minimum or a negative
        // error code.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        long startNs = System.nanoTime();
        boolean endSent = false;
        while (!endSent) {
            int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = audioCodec.getInputBuffer(index);
                // The timestamp is elapsed wall time in microseconds since recording began, not a
                // count of samples.
                long ptsUs = (System.nanoTime() - startNs) / 1000;
                if (audioRunning) {
                    // Reads no more than the codec buffer can hold. A negative result, which is an
                    // error, is queued as an empty buffer so the index still goes back to the
                    // codec.
                    int read = audioRecord.read(input, input.remaining());
                    audioCodec.queueInputBuffer(index, 0, Math.max(read, 0), ptsUs, 0);
                } else {
                    audioCodec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    endSent = true;
                }
            }
            // Drains after every input. Once end of stream is queued, this drain waits for the
            // final output.
            drain(audioCodec, false, endSent);
        }
        audioRecord.stop();
        audioRecord.release();
    }

    private void drain(MediaCodec codec, boolean video, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idleTries = 0;
        while (true) {
            // A zero timeout for routine drains keeps the caller from ever waiting. A final drain
            // polls with 10 ms.
            int index = codec.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A final drain gives up after 101 empty polls, about 1 s, so a codec that never
                // emits end of stream cannot hang stop.
                if (!untilEnd || ++idleTries > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(codec.getOutputFormat(), video);
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec config data, such as H.264 parameter sets, is not written as a sample,
                // because the muxer takes it from the track format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                synchronized (muxerLock) {
                    // Samples that arrive before the muxer starts, or with no payload, are
                    // skipped, but their buffers are still released below.
                    if (info.size > 0 && muxerStarted && output != null) {
                        muxer.writeSampleData(video ? videoTrack : audioTrack, output, info);
                    }
                }
                // Every dequeued buffer must go back to the codec, whether or not it was written.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * The muxer starts once every track it waits for is known; earlier samples are dropped.
     */
    private void addTrack(MediaFormat format, boolean video) {
        synchronized (muxerLock) {
            if (video) {
                videoTrack = muxer.addTrack(format);
            } else {
                audioTrack = muxer.addTrack(format);
            }
            // With audio on, whichever codec reports its format second starts the muxer. If video
            // reports first, it gets track 0 and waits, and the audio format then adds track 1 and
            // starts the muxer.
            if (videoTrack >= 0 && (audioCodec == null || audioTrack >= 0)) {
                muxer.start();
                muxerStarted = true;
                LogUtils.d("开始写入", outputPath);
            }
        }
    }

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStarted(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onReleased(MediaEncoder encoder);
    }
}
