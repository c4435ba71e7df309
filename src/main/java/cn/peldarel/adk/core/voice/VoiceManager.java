package cn.peldarel.adk.core.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdLog;

import java.io.File;

/**
 * Records voice messages for the input bar. startRecord records into a new file under /record/,
 * reporting to its recorder view; stopRecord hands the file and its length in seconds to
 * onRecordFinish, or reports error 2 when it is shorter than a second; cancelRecord drops it.
 * One recording runs at a time, on the main thread.
 */
public class VoiceManager {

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
        if (!release()) {
            return;
        }
        view.onStopRecord();
        if (length < MIN_LENGTH_MS) {
            file.delete();
            view.onRecordError(2, "录音时间太短");
            return;
        }
        view.onRecordFinish(file.getAbsolutePath(), (int) (length / 1000));
    }

    /** Ends the recording and deletes it; the caller tells its view. */
    public void cancelRecord() {
        File file = recordFile;
        if (release()) {
            file.delete();
        }
    }

    /** Stops the recorder; false when none was running. */
    private boolean release() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was captured yet; the file is unusable then
            BdLog.error("VoiceManager", "stop", String.valueOf(e));
        }
        recorder.release();
        recorder = null;
        recorderView = null;
        recordFile = null;
        return true;
    }
}
