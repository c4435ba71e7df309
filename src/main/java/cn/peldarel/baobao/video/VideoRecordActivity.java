/*
 * Records a short video clip from the camera and hands the file path and a chosen play count back
 * to the caller. onCreate opens the camera and sizes the preview, and the surface callbacks start
 * and release the preview. Pressing the record button calls startRecording, which unlocks the
 * camera, configures the shared MediaRecorder and posts message 2 so the handler prepares and
 * starts it, while updateProgress ticks every 100 ms. Releasing the button either finishes the
 * take with a result or, if the finger slid off, posts message 1 to stop it. The handler waits
 * until a second has passed since the start and retries failed steps.
 */
package cn.peldarel.baobao.video;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.camera.util.CameraUtil;
import cn.peldarel.adk.data.VideoRecord;
import cn.peldarel.adp.lib.camera.CameraAllocHelper;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.callback.BBResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Registered with ARouter under this path so other modules can open it by route.
 */
@Route(path = "/chat/videorecord")
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    /**
     * Output file built in prepareRecorder as the external storage root plus
     * baobao/video_record/<current millis>.mp4, and returned in finishRecording.
     */
    private String videoPath;
    /**
     * Drawable state of the record button from the last move event; isPressed reads it on release
     * to tell whether the finger slid off.
     */
    private int[] drawableState;

    private Camera camera;

    /**
     * Request code for the notification policy settings screen opened by checkNotificationPolicy.
     */
    private final int REQUEST_NOTIFICATION_POLICY = 0x400;
    /**
     * Applied to the surface holder in onCreate after setupPreviewSize, so this buffer size
     * replaces the one set there while the layout params set there remain.
     */
    private final int PREVIEW_WIDTH = 320;
    private final int PREVIEW_HEIGHT = 240;
    private final int STATE_IDLE = 0;
    private final int STATE_READY = 1;
    private final int STATE_RECORDING = 2;
    private final int MODE_SINGLE = 1;
    private final int MODE_DOUBLE = 2;

    ImageButton backButton = null;
    ImageButton switchButton = null;
    ImageButton recordButton = null;
    TextView tipText = null;
    TextView playTimesText = null;
    ProgressBar progressBar = null;
    /**
     * Progress in tenths of a second, advanced by updateProgress. -1 means no take is running and
     * ends the progress loop; restorePreview also sets -1 so startRecording can detect a failed
     * setup.
     */
    int recordTicks = 0;
    /**
     * Cap on a take: the progress bar max becomes 80 ticks and the recorder's max duration 8000
     * ms.
     */
    private int maxSeconds = 8;
    /**
     * Only STATE_IDLE and STATE_READY are ever assigned; READY means a take has been set up and
     * message 1 may stop it.
     */
    int recordingState = STATE_IDLE;

    private int cameraCount = 0;
    // 1 while the initially opened (back) camera is in use, 0 after switching to the front one
    private int cameraFacing = 1;
    private Camera.CameraInfo cameraInfo = null;
    AlertDialog playTimesDialog = null;
    /**
     * Value 1 to 3 picked in the play-times dialog, copied into VideoRecord.playTime.
     */
    int playTimes = 1;
    private Camera.Size previewSize = null;
    private boolean cameraSwitchSupported = true;
    MediaRecorder mediaRecorder = null;

    /**
     * Failed stop attempts; nothing in this class resets it, so it counts across takes for the
     * activity's lifetime.
     */
    int stopRetryCount = 0;
    private final int MAX_STOP_RETRY = 3;
    int prepareRetryCount = 0;
    private final int MAX_PREPARE_RETRY = 2;

    /**
     * Set when mediaRecorder.start succeeds; the stop handler waits until MIN_RECORD_MILLIS have
     * passed since this time. While it is 0 the elapsed time is huge, so no wait happens.
     */
    long recordStartTime = 0;
    private final int MIN_RECORD_MILLIS = 1000;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.video_recorder_activity);
        // This one recorder serves every take: prepareRecorder resets it, and only releaseRecorder
        // releases it.
        mediaRecorder = new MediaRecorder();
        recordTicks = 0;
        // getNumberOfCameras and CameraInfo need Gingerbread; below it the switch button is hidden
        // further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            cameraSwitchSupported = false;
        }
        if (cameraSwitchSupported) {
            cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();
        }

        // Without a camera the activity closes at once, before any view is looked up.
        if (camera == null && !initCamera()) {
            finish();
            return;
        }

        checkNotificationPolicy();

        // Must be found before setupPreviewSize, which resizes this view.
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        setupPreviewSize();
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setFixedSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setClickable(true);
        surfaceView.setFocusable(true);
        surfaceView.getHolder().setKeepScreenOn(true);

        backButton = (ImageButton) findViewById(R.id.back);
        switchButton = (ImageButton) findViewById(R.id.switch_camera);
        recordButton = (ImageButton) findViewById(R.id.record);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // 8 s at 10 ticks per second gives a max of 80, matching updateProgress's 100 ms step.
        progressBar.setMax(maxSeconds * 10);
        tipText = (TextView) findViewById(R.id.video_text_tip);
        playTimesText = (TextView) findViewById(R.id.video_play_times);
        playTimesText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.icon_video_record_arrow, 0);

        if(!cameraSwitchSupported) {
            switchButton.setVisibility(View.INVISIBLE);
        }

        if (null != backButton) {
            backButton.setOnClickListener(clickListener);
        }
        if (null != switchButton) {
            switchButton.setOnClickListener(clickListener);
        }

        if (null != recordButton) {
            // A touch listener rather than clickListener, so press, move and release can be told
            // apart.
            recordButton.setOnTouchListener(new actionListener());
        }

        if (null != playTimesText) {
            playTimesText.setOnClickListener(clickListener);
        }
    }

    /**
     * On Android M and later, opens the system Do Not Disturb access screen when notification
     * policy access is not granted; earlier versions skip the check.
     */
    public void checkNotificationPolicy() {
        NotificationManager service = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isNotifyPermissionGranted = service.isNotificationPolicyAccessGranted();
            if (!isNotifyPermissionGranted) {
                startActivityForResult(
                        new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS),
                        REQUEST_NOTIFICATION_POLICY);
            }
        }
    }

    /**
     * Returns true if a camera is already held or one opens, otherwise shows a toast and returns
     * false so the caller finishes. Camera.open takes the first back-facing camera, which is why
     * cameraFacing starts at 1.
     */
    public boolean initCamera() {
        if (!CameraUtil.hasCamera()) {
            BdUtilHelper.showToast(this, "没有摄像头可用");
            return false;
        }

        if (null != camera) {
            return true;
        }
        try {
            camera = Camera.open();
            if (null == camera) {
                BdUtilHelper.showToast(this, "相机打开失败！");
                return false;
            }
        } catch (Exception e) {
            // Camera.open throws when the camera can't be reached, for example when permission is
            // missing or another app holds it.
            BdUtilHelper.showToast(this, "请在设置中重新开启相机权限！");
            return false;
        }
        // 90 degrees shows the back camera's landscape sensor upright in portrait.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous-video focus is set only when the device lists it, since setParameters throws
        // on an unsupported mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
        }
        return true;
    }




    @Override
    protected void onDestroy() {
        // Drops pending stop and prepare messages and the progress runnables, all posted to this
        // handler, so none runs after the recorder is released.
        handler.removeCallbacksAndMessages(null);
        releaseRecorder();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The recorder is reset and then released here when the activity closes itself. onDestroy
        // covers the other paths.
        super.finish();
        releaseRecorder();
    }

    private void releaseRecorder() {
        // The null check makes the second call a no-op, since both finish and onDestroy call this.
        if (null != mediaRecorder) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }


    /**
     * Picks a preview size near the screen width by the default_gap_380 dimension, then sizes the
     * view to the screen width with a height scaled by the preview's width over height, because
     * the preview is rotated 90 degrees. Example: a 1080 px wide screen and a 640x480 preview give
     * a 1080x1440 view (integer division).
     */
    private void setupPreviewSize() {
        List<Camera.Size> list = camera.getParameters().getSupportedPreviewSizes();
        int w = BdUtilHelper.getScreenWidth(this);
        previewSize = findOptimalSize(list, w, TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_380));
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        surfaceView.getHolder().setFixedSize(w, w * previewSize.width / previewSize.height);
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(w, w * previewSize.width / previewSize.height));
    }

    /**
     * Back-button path: restores sound, queues a stop for any running take, locks the camera back
     * from the recorder and closes without a result.
     */
    final void exitActivity() {
        unmuteAudio();
        postStopCheckRetry();
        if (camera != null) {
            camera.lock();
        }
        finish();
    }

    /**
     * Runs when the finger is lifted on the button. A take under 20 ticks is stopped, the tip says
     * it was too short, and the activity stays open; otherwise the path and play count are
     * returned and the activity closes.
     */
    private void finishRecording() {
        if (!hasMinRecordTime()) {
            recordTicks = -1;
            tipText.setText("录制时间太短");
            postStopCheck();
            return;
        }
        // -1 ends the progress loop at its next tick.
        recordTicks = -1;

        unmuteAudio();
        postStopCheckRetry();
        VideoRecord videoRecord = new VideoRecord();
        videoRecord.playTime = playTimes;
        videoRecord.videoPath = videoPath;
        // -1 is the same number as Activity.RESULT_OK.
        finishWithResult(new BBResult(-1, videoRecord));

        if (camera != null) {
            camera.lock();
        }
        finish();
    }

    /**
     * Counts progress ticks, so 20 is about two seconds, a stricter bound than the handler's 1000
     * ms MIN_RECORD_MILLIS.
     */
    private boolean hasMinRecordTime() {
        return recordTicks >= 20;
    }

    /**
     * Sets up a take when the button goes down. No storage means nothing happens; a failed setup
     * leaves recordTicks at -1 and returns before the state changes.
     */
    final void startRecording() {
        if ((checkStorage()) < 0) {
            BdLog.log("video record SD Storage error!");
            return;
        }
        // A start while a take is already READY turns into a stop request.
        if (recordingState == STATE_READY) {
            postStopCheckRetry();
            return;
        }
        // These streams stay muted while recording. unmuteAudio is called when the take finishes,
        // when the recorder cannot be set up, or when the activity exits.
        muteAudio();
        // Reset before prepareRecorder, so the -1 that restorePreview writes on failure can be
        // detected just below.
        recordTicks = 0;
        prepareRecorder();
        if (recordTicks < 0) {
            return;
        }

        // Starts the 100 ms progress loop now; the recorder itself starts later, when message 2 is
        // handled.
        updateProgress();

        recordingState = STATE_READY;
        BdLog.log("#### video record start");
        tipText.setText("上移取消");
    }

    /**
     * Both post helpers queue the same message 1, 300 ms out; the handler removes other queued 1s
     * before acting, so repeated calls collapse into one stop attempt.
     */
    private void postStopCheck() {
        handler.sendEmptyMessageDelayed(1, 300);
    }

    private void postStopCheckRetry() {
        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Returns -1 with a toast unless external storage is mounted, else 0.
     */
    private int checkStorage() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            BdUtilHelper.showToast(this, "sd card error");
            return -1;
        }
        return 0;
    }

    /**
     * Message 1 stops the recorder, message 2 prepares and starts it; both run on the main thread
     * and are re-queued 300 ms later on failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeMessages(1);
                    // Stopping waits for a second of recording: 400 ms after start, for example,
                    // the message is queued again with a 600 ms delay.
                    if (System.currentTimeMillis() - recordStartTime < MIN_RECORD_MILLIS) {
                        long delayed = (MIN_RECORD_MILLIS - (System.currentTimeMillis() - recordStartTime));
                        handler.sendEmptyMessageDelayed(1, delayed);
                        return;
                    }
                    // Only a READY take with a live recorder is stopped; otherwise the message is
                    // dropped, for example after releaseRecorder set it to null.
                    if (STATE_READY == recordingState && null != mediaRecorder) {
                        mediaRecorder.setPreviewDisplay(null);
                        try {
                            mediaRecorder.setOnErrorListener(null);
                            mediaRecorder.setOnInfoListener(null);

                            mediaRecorder.stop();

                            // On success the screen returns to its idle prompt and the progress
                            // bar empties.
                            recordingState = STATE_IDLE;
                            recordTicks = -1;
                            progressBar.setProgress(0);
                            tipText.setText("按住录制");
                        } catch (IllegalStateException stateEx) {
                            removeMessages(1);
                            // With MAX_STOP_RETRY at 3, stop is tried at most three times: after
                            // the first and second failures it is queued again, after the third it
                            // is given up.
                            ++stopRetryCount;
                            if (stopRetryCount < MAX_STOP_RETRY) {
                                handler.sendEmptyMessageDelayed(1, 300);
                            }
                        } catch (RuntimeException runtimeEx) {
                            removeMessages(1);
                            ++stopRetryCount;
                            if (stopRetryCount < MAX_STOP_RETRY) {
                                handler.sendEmptyMessageDelayed(1, 300);
                            }
                        }
                    }
                    break;
                case 2:
                    removeMessages(2);
                    if (mediaRecorder != null) {
                        try {
                            // prepare must come before start; recordStartTime is only set once
                            // both succeed, so after a failed start the wait in message 1 is
                            // measured from the previous value.
                            mediaRecorder.prepare();
                            mediaRecorder.start();

                            recordStartTime = System.currentTimeMillis();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            // With MAX_PREPARE_RETRY at 2 there are at most two prepare attempts;
                            // this counter is not reset in this class either.
                            ++prepareRetryCount;
                            if (prepareRetryCount < MAX_PREPARE_RETRY) {
                                handler.sendEmptyMessageDelayed(2, 300);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ++prepareRetryCount;
                            if (prepareRetryCount < MAX_PREPARE_RETRY) {
                                handler.sendEmptyMessageDelayed(2, 300);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            ++prepareRetryCount;
                            if (prepareRetryCount < MAX_PREPARE_RETRY) {
                                handler.sendEmptyMessageDelayed(2, 300);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the camera if needed and attaches the preview to the surface; if attaching fails the
     * camera is released and the activity closes.
     */
    private void startPreview() {
        if (!initCamera()) {
            finish();
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception ex) {
            camera.release();
            camera = null;
            finish();
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, so the camera released in surfaceDestroyed is
        // opened again here.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Null when startPreview already released it or initCamera failed.
        if (null == camera) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        BdLog.log("#### video camera release");
    }

    /**
     * Advances the bar one tick and re-posts itself every 100 ms. A negative recordTicks empties
     * the bar and ends the loop; at the 80-tick cap the value is held at 79 and nothing more is
     * posted.
     */
    final void updateProgress() {
        if (recordTicks < 0) {
            progressBar.setProgress(0);
            return;
        }
        ++recordTicks;
        progressBar.setProgress(recordTicks);

        if (recordTicks >= maxSeconds * 10) {
            recordTicks = maxSeconds * 10 - 1;
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        }, 100);

    }

    /**
     * Returns the supported size whose aspect ratio is within 0.1 of the target and whose height
     * is nearest targetHeight; if none passes the ratio filter, the nearest height regardless of
     * ratio. A null or empty list gives null. Example: target 720x480 (1.5) skips 640x480 (1.33)
     * and takes 720x480 with a difference of 0.
     */
    private Camera.Size findOptimalSize(List<Camera.Size> supportedSizes, int targetWidth, int targetHeight) {
        double targetRatio = ((double) targetWidth) / targetHeight;
        if (supportedSizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Camera.Size size : supportedSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.1)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportedSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Mutes system, music, ring, alarm and voice-call streams for the take; unmuteAudio clears the
     * same five.
     */
    private void muteAudio() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        audioManager.setStreamMute(AudioManager.STREAM_RING, true);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
        audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
    }

    private void unmuteAudio() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
    }

    /**
     * Drives a take from the record button: press starts it, release stops or finishes it, and
     * moves sample the button's drawable state.
     */
    class actionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.record) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // True means the last move left the button unpressed, so the finger slid off:
                    // the take is stopped without a result and the activity stays open.
                    if (isPressed()) {
                        postStopCheck();
                    } else {
                        finishRecording();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    drawableState = v.getDrawableState();
                }
            }
            // Returning false lets the button's own touch handling run, which keeps its pressed
            // state current for getDrawableState.
            return false;
        }
    }

    @SuppressLint("NewApi")
    private void prepareRecorder() {
        try {
            camera.stopPreview();
            // The camera must be unlocked before MediaRecorder.setCamera can use it;
            // restorePreview and the exit paths lock it again.
            camera.unlock();

            mediaRecorder.reset();

            mediaRecorder.setCamera(camera);
            // MediaRecorder needs sources before the output format, and the format before encoders
            // and sizes; calls out of order throw IllegalStateException, caught below.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // Set again at the end once the new name is built; the last setOutputFile before
            // prepare is the one used.
            mediaRecorder.setOutputFile(videoPath);

            // Front-camera frames are tagged 270 degrees and back-camera frames 90, so playback is
            // upright in portrait.
            if (cameraFacing == 0) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }

            mediaRecorder.setMaxDuration(maxSeconds * 1000);
            // About 1 MB; 512 kbit/s video for 8 s is roughly 512 KB plus audio, under the cap.
            mediaRecorder.setMaxFileSize(1000000);

            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mediaRecorder.setVideoEncodingBitRate(512000);
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoFrameRate(15);
            String rootPath = Environment.getExternalStorageDirectory() + File.separator;
            if (rootPath.equals(File.separator)) {
                BdLog.log("sdcard error");
                restorePreview();
                return;
            }
            rootPath = rootPath + "baobao" + File.separator + "video_record" + File.separator;
            File dir = new File(rootPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    restorePreview();
                    return;
                }
            }
            // The current millis as name gives each take its own file.
            videoPath = rootPath + System.currentTimeMillis() + ".mp4";
            dir = new File(rootPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mediaRecorder.setOutputFile(videoPath);
            BdLog.log("#### video record file path=" + videoPath);

            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // Prepare and start run from the handler, so startRecording returns before recording
            // begins.
            handler.sendEmptyMessage(2);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            restorePreview();
        }
    }

    /**
     * Undoes prepareRecorder's setup: resets the recorder, takes the camera back, restarts the
     * preview, marks failure with recordTicks -1 and restores sound.
     */
    private void restorePreview() {
        mediaRecorder.reset();
        camera.lock();
        camera.startPreview();
        recordTicks = -1;
        unmuteAudio();
    }

    // True when the last move event left the record button without the pressed state
    private boolean isPressed() {
        // Null or empty state, as when no move event came, gives false, so the release finishes
        // the take.
        if (null != drawableState && drawableState.length > 0) {
            for (int i = 0; i < drawableState.length; ++i) {
                if (drawableState[i] == android.R.attr.state_pressed) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    final void switchCamera() {
        if (!cameraSwitchSupported) {
            return;
        }
        for (int i = 0; i < cameraCount; ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    camera = CameraAllocHelper.openCamera(i);
                    // Front preview rotation is the sensor orientation minus 180: a sensor at 270
                    // gives 90.
                    int rotate = (cameraInfo.orientation - 180 + 360) % 360;
                    camera.setDisplayOrientation(rotate);
                    try {
                        camera.setPreviewDisplay(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    cameraFacing = 0;
                    return;
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    camera = CameraAllocHelper.openCamera(i);
                    camera.setDisplayOrientation(90);
                    try {
                        camera.setPreviewDisplay(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    cameraFacing = 1;
                    return;
                }

            }
        }
    }

    /**
     * Shows one, two or three plays as a list; playTimesListener maps the picked index.
     */
    public void showPlayTimesDialog(DialogInterface.OnClickListener playTimesListener) {
        CharSequence[] list = new CharSequence[3];
        list[0] = (CharSequence) (getResources().getString(R.string.video_play_times_one));
        list[1] = (CharSequence) (getResources().getString(R.string.video_play_times_two));
        list[2] = (CharSequence) (getResources().getString(R.string.video_play_times_three));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.video_play_times));
        builder.setItems(list, playTimesListener);
        playTimesDialog = builder.create();
        playTimesDialog.setCanceledOnTouchOutside(true);
        playTimesDialog.show();
    }

    /**
     * Set on the back, switch and play-times views in onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == recordButton) {
                startRecording();
            } else if (v == switchButton) {
                switchCamera();
            } else if (v == backButton) {
                exitActivity();
            } else if (v == playTimesText) {
                showPlayTimesDialog(playTimesListener);
            }
        }
    };

    DialogInterface.OnClickListener playTimesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            // Clicks from any dialog but the current one are ignored; indices 0 to 2 map to 1 to 3
            // plays.
            if (dialog == playTimesDialog) {
                switch (i) {
                    case 0:
                        playTimesText.setText(getResources().getString(R.string.video_play_times_one));
                        playTimes = 1;
                        break;
                    case 1:
                        playTimesText.setText(getResources().getString(R.string.video_play_times_two));
                        playTimes = 2;
                        break;
                    case 2:
                        playTimesText.setText(getResources().getString(R.string.video_play_times_three));
                        playTimes = 3;
                        break;
                }

            }

        }
    };
}
