package com.galsaza.view.pageintercomview;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galsaza.view.pagesmsccontent.amazon.FragAmazonVoice;

/**
 * Records the phone microphone (16 kHz mono 16-bit PCM) on its own thread and hands each block to
 * the voice page, which sends it on and shows its level. A microphone that gives nothing (no
 * permission) is reported to the page.
 */
public class IntercomRecorder {
    private static final int RATE = 16000;
    private static final IntercomRecorder instance = new IntercomRecorder();

    private int sendType;
    private FragAmazonVoice view;
    private volatile boolean recording, cancelled;
    private Thread thread;

    public static IntercomRecorder getInstance() {
        return instance;
    }

    /** The push-to-talk button the recording is for (0 or 1). */
    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setView(FragAmazonVoice view) {
        this.view = view;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public synchronized void start() {
        if (!recording || (thread != null && thread.isAlive()))
            return;
        cancelled = false;
        final FragAmazonVoice page = view;
        thread = new Thread("intercom-recorder") {
            @Override
            public void run() {
                record(page);
            }
        };
        thread.start();
    }

    private void record(FragAmazonVoice page) {
        int size = Math.max(1280, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        byte[] buffer = new byte[size];
        boolean heard = false;
        AudioRecord mic = null;
        try {
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            mic.startRecording();
            while (recording) {
                int read = mic.read(buffer, 0, size);
                if (read <= 0)
                    break;
                heard = true;
                if (!cancelled) {
                    page.sendInterComRecordingData(buffer, 0, read);
                    page.updateRecordVolume(buffer, read, size);
                }
            }
        } catch (RuntimeException e) {
            // a microphone the app may not use: reported below
        } finally {
            if (mic != null)
                mic.release();
        }
        if (!heard && !cancelled)
            page.noVoiceData();
    }

    /** Ends the recording once the last block is handed over. */
    public void stop() {
        recording = false;
        Thread running = thread;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Ends the recording and hands nothing more over. */
    public void cancel() {
        cancelled = true;
        stop();
    }
}
