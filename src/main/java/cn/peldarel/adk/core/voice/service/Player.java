/*
 * Contract for playback objects that report their current position.
 */
package cn.peldarel.adk.core.voice.service;

public interface Player {

    int getPosition();
    
}
