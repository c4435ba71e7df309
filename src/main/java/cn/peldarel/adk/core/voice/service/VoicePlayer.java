package cn.peldarel.adk.core.voice.service;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.peldarel.adp.lib.util.BdLog;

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


    /**
     * Plays the file from its start, calling listener when it ends; false when it can't be played
     * (or playing is disabled). What played before is stopped.
     */
    public boolean play(String path, OnCompletionListener listener) {
        stopPlay();
        if (!isEnabled) {
            return false;
        }
        try {
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            setDataSource(path);
            prepare();
            isPrepared = true;
            setOnCompletionListener(listener);
            start();
            return true;
        } catch (Exception e) {
            BdLog.error("VoicePlayer", "play", String.valueOf(e));
            stopPlay();
            return false;
        }
    }

    /** Stops what plays, keeping where it was in lastPosition, and makes the player ready again. */
    public void stopPlay() {
        if (isPrepared) {
            lastPosition = getCurrentPosition();
            stop();
        }
        isPrepared = false;
        setOnCompletionListener(null);
        reset();
    }

    @Override
    public int getPosition() {
        return isPrepared ? getCurrentPosition() : 0;
    }
}
