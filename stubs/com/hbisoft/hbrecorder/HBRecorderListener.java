/* Stand-in for the HBRecorder screen-recording library: screen recording is a device capability
 * and is not rebuilt here. Told about the (pretend) recording's progress. */
package com.hbisoft.hbrecorder;

public interface HBRecorderListener {
    void HBRecorderOnStart();

    void HBRecorderOnComplete();

    void HBRecorderOnError(int errorCode, String reason);

    void HBRecorderOnPause();

    void HBRecorderOnResume();
}
