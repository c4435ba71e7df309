/*
 * Marker interface with no methods, implemented by MyAudioRecorder.
 */
package cn.peldarel.adk.core.voice.service;

public interface Recorder {

}
