/*
 * Declares a Recorder with a State enum, class-wide MediaRecorder and AudioRecord slots, a lock
 * object and candidate sample rates from 44100 down to 8000 Hz.
 */
package cn.peldarel.adk.core.voice.service;

import android.media.AudioRecord;
import android.media.MediaRecorder;

public class MyAudioRecorder implements Recorder{
    public static enum State {
        INITIALIZING, READY, RECORDING, ERROR, STOPPED
    };
    
    private static MediaRecorder mediaRecorder = null;
    private static AudioRecord audioRecord = null;
    private static final int[] sampleRates = new int[] { 44100, 22050, 11025, 8000 };
    private static Object lock = new Object();
}
