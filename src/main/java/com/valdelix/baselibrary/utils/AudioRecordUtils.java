/*
 * Captures mono 16-bit PCM at 44100 Hz into a timestamp-named file. A worker thread writes a
 * 44-byte placeholder header, appends audio until isRecording is cleared, then goes back and
 * writes the real header with the final sizes. stopRecording clears the flag, waits up to a second
 * for the worker, then stops and releases the recorder and refreshes the media database.
 */
package com.valdelix.baselibrary.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone into a WAV file in the save folder while the video SDK records the
 * picture.
 */
public class AudioRecordUtils {
    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * It is volatile so the worker loop sees stopRecording clear it.
     */
    private volatile boolean isRecording = false;
    private String filePath;

    public void startRecording() {
        if (isRecording) {
            return;
        }
        // The buffer is at least 4096 bytes, even when the device's minimum is smaller.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        filePath = new File(BaseApplication.SAVE_PATH, "AUDIO_" + new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.ENGLISH).format(new Date()) + ".wav").getPath();
        audioRecord.startRecording();
        isRecording = true;
        recordThread = new Thread("AudioRecord") {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
                    // Truncates any earlier file with the same name.
                    file.setLength(0);
                    // Zero bytes hold the header's place until the data size is known.
                    file.write(new byte[HEADER_SIZE]);
                    while (isRecording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            file.write(buffer, 0, read);
                        }
                    }
                    writeWavHeader(file, (int) file.length() - HEADER_SIZE);
                } catch (IOException e) {
                    LogUtils.e("录音失败", e);
                }
            }
        };
        recordThread.start();
    }

    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        try {
            // Waits at most one second for the worker to leave its loop and write the header.
            recordThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        FileUtils.refreshDatabase(filePath);
    }

    private static void writeWavHeader(RandomAccessFile file, int dataSize) throws IOException {
        file.seek(0);
        file.writeBytes("RIFF");
        // WAV fields are little-endian while RandomAccessFile writes big-endian, hence
        // reverseBytes. For example, one second of audio gives a dataSize of 88200 and a RIFF size
        // of 88236.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // The byte rate is the sample rate times 2 bytes per mono 16-bit sample, which is 88200,
        // and the block align below is 2.
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
    }
}
