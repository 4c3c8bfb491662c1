/* Stand-in for the HBRecorder screen-recording library: screen recording is a device capability
 * and is not rebuilt here. It keeps the settings it is given, and start/stop only switch the busy
 * state and report to the listener; no file is written. */
package com.hbisoft.hbrecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HBRecorder {

    private final Context context;
    private final HBRecorderListener listener;

    private int audioBitrate;
    private int audioSamplingRate;
    private boolean hdVideo;
    private boolean audioEnabled = true;
    private String notificationTitle;
    private String notificationDescription;
    private String fileName;
    private Uri outputUri;
    private String outputPath;
    private boolean busy;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setAudioSamplingRate(int audioSamplingRate) {
        this.audioSamplingRate = audioSamplingRate;
    }

    public void recordHDVideo(boolean hd) {
        this.hdVideo = hd;
    }

    public void isAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    public void setNotificationTitle(String title) {
        this.notificationTitle = title;
    }

    public void setNotificationDescription(String description) {
        this.notificationDescription = description;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOutputUri(Uri uri) {
        this.outputUri = uri;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public boolean wasUriSet() {
        return outputUri != null;
    }

    public boolean isBusyRecording() {
        return busy;
    }

    /** The output uri when one was set, else outputPath/fileName.mp4 (null without a path). */
    public String getFilePath() {
        if (outputUri != null) {
            return outputUri.toString();
        }
        if (outputPath == null || fileName == null) {
            return null;
        }
        return outputPath + "/" + fileName + ".mp4";
    }

    /** Pretends to start recording: becomes busy and reports HBRecorderOnStart. */
    public void startScreenRecording(Intent data, int resultCode) {
        if (busy) {
            return;
        }
        if (fileName == null) {
            fileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        }
        // Intent and result code are ignored; no projection or service starts, unlike the library.
        busy = true;
        listener.HBRecorderOnStart();
    }

    /** Ends the pretend recording and reports HBRecorderOnComplete; does nothing when idle. */
    public void stopScreenRecording() {
        if (!busy) {
            return;
        }
        busy = false;
        listener.HBRecorderOnComplete();
    }
}
