/*
 * A started service that plays audio on two MediaPlayers: a one-shot main player and a looping
 * player. Each command arrives as an intent whose int "type" extra selects the action (1 plays
 * main, 2 stops main, 3 plays loop, 4 stops loop), with a "data" path and an "isLocal" flag
 * choosing an asset file or a URL. When the main track ends, the static callback receives its
 * path, and the service stops itself if neither player is playing.
 */
package cn.peldarel.common.util;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    public MusicService() {
    }

    private final String tag = "MusicService______";
    MediaPlayer mainPlayer;
    MediaPlayer loopPlayer;

    public static interface PlayCallback {
        public void onCompleted(String filePath);
    }

    /**
     * Static, so one listener is shared by every instance; onCompletion passes it the value in
     * currentPath.
     */
    public static PlayCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both players are created up front so later commands can reset, stop and start them
        // without null checks.
        if (mainPlayer == null) {
            mainPlayer = new MediaPlayer();
        }
        if (mainPlayer.isPlaying()) {
            mainPlayer.stop();
            mainPlayer.release();
            mainPlayer = null;
            mainPlayer = new MediaPlayer();
        }

        if (loopPlayer == null) {
            loopPlayer = new MediaPlayer();
        }
        if (loopPlayer.isPlaying()) {
            loopPlayer.stop();
            loopPlayer.release();
            loopPlayer = null;
            loopPlayer = new MediaPlayer();
        }
    }

    private String currentPath;
    private String loopPath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base result is returned on every path. A null intent, as the system passes when it
        // restarts the service, just stops it.
        int res = super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            stopSelf();
            return res;
        }
        // isLocal defaults to true, so an intent without it is read as an asset path.
        boolean isLocal = intent.getBooleanExtra("isLocal", true);
        int type = intent.getIntExtra("type", -1);
        // Missing or unknown types (default -1) do nothing. Type 3 with isLocal false also does
        // nothing, because the loop player only plays assets.
        switch (type) {
            case 1:
                currentPath = intent.getStringExtra("data");
                if (isLocal) {
                    playAsset();
                } else {
                    playRemote();
                }
                break;

            case 2:
                currentPath = intent.getStringExtra("data");
                stopMainPlayer();
                break;

            case 3:
                loopPath = intent.getStringExtra("data");
                if (isLocal) {
                    playLoopAsset();
                }
                break;

            case 4:
                loopPath = intent.getStringExtra("data");
                stopLoopPlayer();
                break;
        }
        return res;
    }

    private void playAsset() {
        try {
            mainPlayer.reset();
            mainPlayer.setScreenOnWhilePlaying(true);
            // openFd needs the asset stored uncompressed. The offset and length locate the track
            // inside the package. Any failure is printed and the method returns, leaving the
            // player reset.
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd(currentPath);
            mainPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // Closed once setDataSource has returned; the player no longer needs the caller's
            // descriptor.
            assetFileDescriptor.close();
            mainPlayer.setLooping(false);
            mainPlayer.prepare();

            mainPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mainPlayer.start();
                }
            });

            // Only the main player reports completion; the looping player registers no listener.
            mainPlayer.setOnCompletionListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors playAsset, but loops and has no completion listener, so the track repeats until type
     * 4 or onDestroy.
     */
    private void playLoopAsset(){
        try {
            loopPlayer.reset();
            loopPlayer.setScreenOnWhilePlaying(true);
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd(loopPath);
            loopPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            loopPlayer.setLooping(true);
            loopPlayer.prepare();

            loopPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    loopPlayer.start();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping and then resetting leaves the player idle; the play methods reset again before
     * loading a new source.
     */
    private void stopMainPlayer() {
        mainPlayer.stop();
        mainPlayer.reset();
    }

    private void stopLoopPlayer() {
        loopPlayer.stop();
        loopPlayer.reset();
    }

    /**
     * Streams from the URL in data. prepareAsync returns at once, and the prepared listener starts
     * playback once the player is ready.
     */
    private void playRemote() {
        try {
            mainPlayer.reset();
            mainPlayer.setScreenOnWhilePlaying(true);
            mainPlayer.setDataSource(currentPath);
            mainPlayer.setLooping(false);
            mainPlayer.prepareAsync();

            mainPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mainPlayer.start();
                }
            });

            mainPlayer.setOnCompletionListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are nulled after release, so the null checks in onCompletion hold after teardown.
     */
    @Override
    public void onDestroy() {
        if (mainPlayer != null) {
            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
            mainPlayer.release();
            mainPlayer = null;
        }
        if (loopPlayer != null) {
            if (loopPlayer.isPlaying()) {
                loopPlayer.stop();
            }
            loopPlayer.release();
            loopPlayer = null;
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // The service stops only when both players are idle, so a running loop keeps it alive. The
        // callback runs whether or not it stops.
        if (mainPlayer != null && !mainPlayer.isPlaying() && loopPlayer != null && !loopPlayer.isPlaying()) {
            stopSelf();
        }

        if (callback != null) {
            callback.onCompleted(currentPath);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
