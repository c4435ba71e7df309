package cn.peldarel.adk.core.voice.service;

import android.media.MediaPlayer;

public class VoicePlayer extends MediaPlayer implements Player {
    
    private static VoicePlayer instance = null;
    private static Object lock = new Object();
    
    private VoicePlayer(){
        
    }
    
    
    /**
     * The lock is taken only while the instance is still null. The second check stops two threads
     * that passed the first one from each creating a player.
     */
    public static VoicePlayer getInstance(){
        if(instance == null){
            synchronized (lock) {
                if(instance == null){
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }
    
    private boolean isPrepared = false;
    
    

    private boolean isEnabled = true;
    
    private int lastPosition = -1;


    @Override
    public int getPosition() {
        return getCurrentPosition();
    }
}
