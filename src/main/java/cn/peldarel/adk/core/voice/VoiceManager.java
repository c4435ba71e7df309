package cn.peldarel.adk.core.voice;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.peldarel.adk.core.data.VoiceData;
import cn.peldarel.adk.core.voice.cache.AsyncVoiceLoader;
import cn.peldarel.adk.core.voice.service.VoicePlayer;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdLog;

import java.io.File;

/**
 * Records voice messages for the input bar. startRecord records into a new file under /record/,
 * reporting to its recorder view; stopRecord hands the file and its length in seconds to
 * onRecordFinish, or reports error 2 when it is shorter than a second (1 when the recorder
 * failed); cancelRecord drops it.
 * One recording runs at a time, on the main thread.
 *
 * Plays voice messages for the chat screens: play(view) loads the view's voice through the voice
 * loader (a local file, or a download kept in the voice cache) and plays it with VoicePlayer,
 * telling the view its model's status (2 loading, 3 playing, 1 stopped) and the seconds played.
 * One voice plays at a time; playing the voice that plays stops it. The chat screen attaches
 * itself (init / attachActivity), and its pause and destroy stop what it started.
 */
public class VoiceManager {

    /** Callbacks of a voice message view that VoiceManager plays. */
    public interface IPlayView {
        /** The model's voice_status changed. */
        void onPlayStateChanged(VoiceData.VoiceModel model);

        /** Seconds played so far. */
        void onPlayElapse(int elapse);

        /** The voice could not be loaded or played. */
        void onPlayError(int code, String msg);

        /** The playback of this view's voice ended. */
        void onPlayStop();

        /** The voice this view shows; null when it shows none. */
        VoiceData.VoiceModel getVoiceModel();

        /** The view to report to. */
        IPlayView getPlayView();
    }

    /** Callbacks of the view that shows a recording (RecordView). */
    public interface IRecorderView {
        void onStartRecord(boolean voiceRecord);

        void onStopRecord();

        void onCancelRecord();

        /** what 1: the recorder failed; 2: the recording was too short. */
        void onRecordError(int what, String msg);

        /** path of the recorded file, and its length in seconds. */
        void onRecordFinish(String path, int seconds);

        /** Seconds recorded so far. */
        void onRecordTime(int seconds);

        /** Input level, 0 to 100. */
        void onVolumeChanged(int level);

        void setState(int state);

        void setOnFinish(Runnable run);
    }

    private static final long TICK_MS = 200;
    private static final long MIN_LENGTH_MS = 1000;
    private static VoiceManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private IRecorderView recorderView;
    private File recordFile;
    private long startTime;
    private int maxSeconds;
    private boolean stopFailed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            recorderView.onRecordTime(seconds);
            // getMaxAmplitude is the peak since the last call, up to 32767
            recorderView.onVolumeChanged(Math.min(100, recorder.getMaxAmplitude() * 100 / 32767));
            if (maxSeconds > 0 && seconds >= maxSeconds) {
                stopRecord();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private Activity activity;
    private AsyncVoiceLoader voiceLoader;
    private IPlayView playView;
    private VoiceData.VoiceModel playModel;

    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            if (playModel == null || playModel.voice_status != 3) {
                return;
            }
            playModel.elapse = VoicePlayer.getInstance().getPosition() / 1000;
            playView.onPlayElapse(playModel.elapse);
            handler.postDelayed(this, 1000);
        }
    };

    private VoiceManager() {
    }

    public static VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    /**
     * Starts a recording shown by view; maxSeconds > 0 stops it after that long, otherwise it runs
     * until stopRecord or cancelRecord (the view's own count-down calls stopRecord). A recording
     * already running is cancelled first.
     */
    public void startRecord(IRecorderView view, int maxSeconds) {
        cancelRecord();
        File file = BdFileHelper.prepareFile("/record/", SystemClock.elapsedRealtime() + ".amr");
        if (file == null) {
            view.onRecordError(1, "无法保存录音");
            return;
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            BdLog.error("VoiceManager", "startRecord", String.valueOf(e));
            mr.release();
            file.delete();
            view.onRecordError(1, "录音失败");
            return;
        }
        recorder = mr;
        recorderView = view;
        recordFile = file;
        this.maxSeconds = maxSeconds;
        startTime = SystemClock.elapsedRealtime();
        view.onStartRecord(true);
        handler.postDelayed(tick, TICK_MS);
    }

    /** Ends the recording and hands it to the view; does nothing when none is running. */
    public void stopRecord() {
        IRecorderView view = recorderView;
        File file = recordFile;
        long length = SystemClock.elapsedRealtime() - startTime;
        if (!releaseRecorder()) {
            return;
        }
        view.onStopRecord();
        if (length < MIN_LENGTH_MS) {
            file.delete();
            view.onRecordError(2, "录音时间太短");
            return;
        }
        if (stopFailed) {
            file.delete();
            view.onRecordError(1, "录音失败");
            return;
        }
        view.onRecordFinish(file.getAbsolutePath(), (int) (length / 1000));
    }

    /** Ends the recording and deletes it; the caller tells its view. */
    public void cancelRecord() {
        File file = recordFile;
        if (releaseRecorder()) {
            file.delete();
        }
    }

    /** Stops the recorder; false when none was running. */
    private boolean releaseRecorder() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(tick);
        stopFailed = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopFailed = true;
            // stop throws when nothing was captured yet; the file is unusable then
            BdLog.error("VoiceManager", "stop", String.valueOf(e));
        }
        recorder.release();
        recorder = null;
        recorderView = null;
        recordFile = null;
        return true;
    }

    /** Seconds as shown on a voice bubble, e.g. 75 gives 1'15". */
    public static String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + "\"";
        }
        return seconds / 60 + "'" + seconds % 60 + "\"";
    }

    /** Attaches the chat screen whose voices are played; its destroy ends them. */
    public void init(Activity activity) {
        if (this.activity != activity) {
            if (voiceLoader != null) {
                voiceLoader.cancelAll();
            }
            this.activity = activity;
            voiceLoader = new AsyncVoiceLoader(activity);
        }
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /** init under the name the group chat uses. */
    public void attachActivity(Activity activity) {
        init(activity);
    }

    /**
     * Plays the view's voice, or stops it when it is the one playing. A voice playing for another
     * view stops first.
     */
    public void play(IPlayView view) {
        final IPlayView target = view.getPlayView();
        final VoiceData.VoiceModel model = target.getVoiceModel();
        if (model == null || model.voiceId == null || voiceLoader == null) {
            return;
        }
        boolean same = model == playModel || playModel != null && model.voiceId.equals(playModel.voiceId);
        stopPlay();
        if (same) {
            return;
        }
        playView = target;
        playModel = model;
        setStatus(2);
        String path = voiceLoader.loadVoice(model.voiceId, "", new AsyncVoiceLoader.AsyncVoiceLoadCallBack() {
            @Override
            public void onLoadResult(String filePath, String voiceKey, int result, String errorMessage) {
                if (playModel != model || model.voice_status != 2) {
                    return; // stopped or replaced while loading
                }
                if (result != 0 || filePath == null) {
                    fail(result, errorMessage);
                } else {
                    startPlayer(filePath);
                }
            }
        });
        if (path != null) {
            startPlayer(path);
        }
    }

    private void startPlayer(String path) {
        VoicePlayer player = VoicePlayer.getInstance();
        if (!player.play(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        })) {
            fail(1, VoiceUtils.getString(cn.peldarel.adk.R.string.voice_cache_error_internal));
            return;
        }
        playModel.elapse = 0;
        setStatus(3);
        handler.postDelayed(playTick, 1000);
    }

    private void fail(int code, String msg) {
        IPlayView view = playView;
        setStatus(1);
        playView = null;
        playModel = null;
        view.onPlayError(code, msg);
    }

    private void setStatus(int status) {
        playModel.voice_status = status;
        playView.onPlayStateChanged(playModel);
    }

    /** Stops the voice that is loading or playing, telling its view. */
    public void stopPlay() {
        if (playModel == null) {
            return;
        }
        handler.removeCallbacks(playTick);
        VoicePlayer.getInstance().stopPlay();
        IPlayView view = playView;
        playModel.elapse = 0;
        setStatus(1);
        playView = null;
        playModel = null;
        view.onPlayStop();
    }

    /**
     * The attached screen pauses: a recording is cancelled and, when stopPlay is true, the voice
     * stops.
     */
    public void onPause(Activity activity, boolean stopPlay) {
        if (activity != this.activity) {
            return;
        }
        if (recorderView != null) {
            IRecorderView view = recorderView;
            cancelRecord();
            view.onCancelRecord();
        }
        if (stopPlay) {
            stopPlay();
        }
    }

    /** The screen comes back: it is the one attached again. */
    public void onResume(Activity activity) {
        init(activity);
    }

    /** The attached screen ends: its voice and loads stop. */
    public void onDestroy(Activity activity) {
        if (activity != this.activity) {
            return;
        }
        onPause(activity, true);
        voiceLoader.cancelAll();
        voiceLoader = null;
        this.activity = null;
    }

    /** onPause under the group chat's name. */
    public void onActivityPause(Activity activity, boolean stopPlay) {
        onPause(activity, stopPlay);
    }

    /** onResume under the group chat's name. */
    public void onActivityResume(Activity activity) {
        onResume(activity);
    }

    /** onDestroy under the group chat's name. */
    public void onActivityDestroy(Activity activity) {
        onDestroy(activity);
    }

    /** onPause under the family chat's name. */
    public void pause(Activity activity, boolean stopPlay) {
        onPause(activity, stopPlay);
    }

    /** onResume under the family chat's name. */
    public void resume(Activity activity) {
        onResume(activity);
    }

    /** onDestroy under the family chat's name. */
    public void release(Activity activity) {
        onDestroy(activity);
    }
}
