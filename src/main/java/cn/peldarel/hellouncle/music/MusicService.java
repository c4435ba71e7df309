/*
 * Plays one looping track in a background service, chosen by a serializable MusicData extra and an
 * integer command extra. onStartCommand reads both extras on each start and stops the service when
 * extras are missing or the type is 3. Otherwise it either rebuilds the player from the beginning
 * or toggles play and pause. startPlayback picks the data source by type: a packaged asset, a
 * local path, or a cached file that falls back to the download URL. togglePlayback broadcasts the
 * new playing state together with the duration, and the single MediaPlayer lives from onCreate to
 * onDestroy.
 */
package cn.peldarel.hellouncle.music;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.MusicData;

import java.io.File;

public class MusicService extends Service {

    private MusicData musicData;
    private MediaPlayer player;
    private int command;
    private int duration;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass result is returned on every path, so the service keeps the default
        // restart behaviour.
        int i = super.onStartCommand(intent, flags, startId);

        if (intent == null || intent.getExtras() == null) {
            stopSelf();
            return i;
        }
        musicData = (MusicData) intent.getExtras().getSerializable("data");
        // A missing MSG defaults to 1, so a start without a command restarts playback from
        // position 0; values other than 1 or 2 leave the player untouched.
        command = intent.getExtras().getInt("MSG", 1);
        if (musicData.type == 3) {
            stopSelf();
            return i;
        }
        // 1: 从头播放, 2: 播放/暂停切换
        if (command == 1) {
            startPlayback(0);
        } else if (command == 2) {
            togglePlayback();
        }
        return i;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startPlayback(int seekPosition) {
        try {
            // reset puts the player back to idle, so a new data source can be set even while a
            // track is playing.
            player.reset();
            String path;
            if (musicData.type == 2) {
                // The asset name is built from the id; for example, id 7 gives music/rec7.mp3.
                path = String.format("music/rec%s.mp3", musicData.musicId);
                // Assets are opened through a file descriptor with a start offset and length,
                // because they sit inside the app package rather than as standalone files; the
                // descriptor is closed once the player has it.
                AssetFileDescriptor afd = getAssets().openFd(path);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (musicData.type == 1) {
                path = MusicHelper.getLocalPath(musicData);
                player.setDataSource(path);
            } else if (musicData.type == 0) {
                File dir = TbadkApplication.getInstance().getCacheDir();
                File file = new File(dir, MusicHelper.getFileName(musicData));
                // A cached copy is preferred; without one the track streams from downloadUrl while
                // MusicManager is asked to download the file.
                if (file.exists()) {
                    player.setDataSource(file.getAbsolutePath());
                } else {
                    player.setDataSource(musicData.downloadUrl);
                    MusicManager.getInstance().downloadMusicFile(musicData, null);
                }
            }
            player.setLooping(true);
            // Any exception from opening or preparing the source is only printed, so the service
            // keeps running.
            player.prepare();
            player.setOnPreparedListener(new PreparedListener(seekPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void togglePlayback() {
        Intent i = new Intent("android.intent.action.ACTION_UPDATE_INFO");
        // The duration is read before the state changes and is sent with the broadcast.
        duration = player.getDuration();
        i.putExtra("duration", duration);
        // The music extra carries the same MusicData with isPlaying already flipped, so receivers
        // see the state after the toggle.
        if (player == null || !player.isPlaying()) {
            musicData.isPlaying = true;
            i.putExtra("music", musicData);
            player.start();
        } else {
            musicData.isPlaying = false;
            i.putExtra("music", musicData);
            player.pause();
        }
        sendBroadcast(i);
    }

    @Override
    public void onDestroy() {
        // stop followed by release frees the native player; nulling the field marks it as gone.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Starts the player once it is prepared and, only for a positive offset, seeks to it in
     * milliseconds; startPlayback passes 0 here, so no seek happens.
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int seekPosition;

        public PreparedListener(int seekPosition) {
            this.seekPosition = seekPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            player.start();
            if (seekPosition > 0) {
                player.seekTo(seekPosition);
            }
        }
    }
}
