/*
 * Activity at route "/chat/playvideo" that plays the video whose URL arrives as the "data" intent
 * extra, downloading it first when no local copy exists. onCreate opens the camera only to size
 * the SurfaceView from a supported preview size, then creates the MediaPlayer. Playback starts
 * only once the surface exists, because surfaceCreated calls playOrDownload. VideoDownloadManager
 * reports to the videoPlayer handler: 111 updates the progress circle, 222 plays the file and 333
 * hides the progress. Playback completion or any touch-down releases the camera and finishes with
 * a result.
 */
package cn.peldarel.baobao.video;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.util.Md5;
import cn.peldarel.adk.core.widget.CircleProcessbar;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.callback.BBResult;

import java.io.File;
import java.util.List;

@Route(path = "/chat/playvideo")
public class VideoPlayerActivity extends BaseActivity{
	
	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer ;
	/**
	 * Position in milliseconds saved when the surface is destroyed during playback; playVideo
	 * seeks to it and then resets it to 0.
	 */
	private int seekPosition = 0;
	String fileName;
	public final String dirName = "/BBVideo/";
	public final String storageDirName = "/baobao";
	public final String fileExtension = ".mp4";
	private final int messageCode = 900004;
	private String videoUrl = null;
	String videoFilePath = null;
	private String videoFileName = null;
	private Camera camera;
	TextView tipView;
	CircleProcessbar processBar;
	boolean autoPlay = true;
	
	/*
	 * 相机的预览尺寸
	 */
	private Camera.Size previewSize = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);

		processBar = (CircleProcessbar) findViewById(R.id.video_process_view);
		processBar.setVisibility(View.GONE);
		tipView = (TextView)findViewById(R.id.video_text_tip);
		
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		
		try{
			// On Android, Camera.open returns null when there is no back-facing camera and throws
			// when the camera is busy or permission is denied, so both paths finish the activity.
			camera = Camera.open();
			if(camera == null){
				BdUtilHelper.showToast(this, "相机打开失败！");
				finish();
				return ;
			}
		}catch(Exception ex){
			BdUtilHelper.showToast(this, "请在设置中重新开启相机权限！");
			finish();
			return ;
		}
		if(camera != null){
			setupPreview();
		}
		//显示模式 ,分辨率
		surfaceView.getHolder().setFixedSize(320,240);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		// Playback is triggered from this callback, not from onCreate.
		surfaceView.getHolder().addCallback(new SurceCallBack());
		surfaceView.getHolder().setKeepScreenOn(true);
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				releaseAndFinish();
				
			}
		});
		// A null extra leaves videoUrl null, so surfaceCreated never plays or downloads.
		setVideoUrl(getIntent().getStringExtra("data"));
	}
	
	
	public void setVideoUrl(String url){
		if(url == null ){
			return ;
		}
		videoUrl = url;
		// The name is the URL's MD5 plus ".mp4", giving a relative path "/BBVideo/<md5>.mp4";
		// playVideo resolves it under external storage plus "/baobao".
		videoFileName = Md5.toMd5(videoUrl)+fileExtension;
		videoFilePath = dirName+videoFileName;
		BdLog.debug("#### VideoPlayer videoFilePath="+videoFilePath);
	}
	
	private void setupPreview(){
		List<Camera.Size> cSize =camera.getParameters().getSupportedPreviewSizes();
		int width = BdUtilHelper.getScreenWidth(this);
		previewSize = chooseBestPreviewSize(cSize,width,TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_380));
		// Camera sizes are landscape, so width and height are swapped to fit a portrait view: a
		// 640x480 preview on a 1080-pixel-wide screen gives a height of 640*1080/480 = 1440.
		surfaceView.getHolder().setFixedSize(previewSize.width,previewSize.width * width / previewSize.height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,previewSize.width * width / previewSize.height);
		surfaceView.setLayoutParams(params);
	}
	
	//选择面积最接近预览区域的尺寸
		private Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes,int screenWidth,int validAreaHeight){
			// Picks the size whose pixel area is nearest to screen width times the gap height:
			// against a target of 300000, 640x480 (off by 7200) beats 352x288 (off by 198624).
			int validArea = screenWidth * validAreaHeight;
			int minArea = Integer.MAX_VALUE ;
			Camera.Size result = null;
			for (Camera.Size size : sizes) {
				int area = size.width * size.height;
				int difference = area - validArea;
				// Only a strictly larger gap is skipped, so on a tie the later size in the list
				// wins.
				if (Math.abs(difference) > minArea) {
					continue;
				}
				result = size;
				minArea = Math.abs(difference);
			}
			return result;
		}

	
	private void playOrDownload(){
		// A missing file is downloaded with the progress circle shown; a cached file starts
		// playing after 300 ms.
		if(!isCached(videoFileName)){
			startDownload();
			processBar.setVisibility(View.VISIBLE);
		}else{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fileName = videoFilePath;
					processBar.setVisibility(View.GONE);
					playVideo();
					showTipDelayed();
				}
			}, 300);
		}
	}
	
	/**
	 * The tip appears 2 seconds after playback starts.
	 */
	final void showTipDelayed(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tipView.setVisibility(View.VISIBLE);				
			}
		}, 2000);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Any touch-down ends the activity, and returning true consumes every touch event.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			releaseAndFinish();
		}
		return true;
	}
	
	final void releaseAndFinish(){
		if(camera != null){
			camera.release();
			camera = null;
		}
		BdFileHelper.deleteFile("BBVideo", videoFileName);
		// Finishes with code -1 and no data.
		finishWithResult(new BBResult(-1, null));		
	}
	
	private void startDownload(){
		 VideoDownloadManager.getInstance().startDownload(videoUrl, videoFilePath, videoPlayer);
	}
	
	private boolean isCached(String videoName){
		// With no SD card the video counts as not cached, so it is downloaded every time.
		if(!BdFileHelper.isSdCardAvailable()){
			return false;
		}
		if(BdFileHelper.fileExists(dirName+videoName)){
			return true;
		}
		return false;
	}
	
	final void playVideo(){
		try{
			// fileName stays null until a cached file is found or message 222 arrives, so earlier
			// calls do nothing.
			if(fileName == null){
				return ;
			}
			File file = new File(Environment.getExternalStorageDirectory() + storageDirName + "/",fileName);
			// reset returns the player to idle, so it can be reused after an earlier run or after
			// surfaceDestroyed stopped it; prepare blocks the calling thread.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The seek comes after start, so a recreated surface resumes where it stopped.
			mediaPlayer.seekTo(seekPosition);
			seekPosition = 0;
		}catch(Exception ex){
			// Failures are only printed, and the user sees nothing.
			ex.printStackTrace();
		}
	}

	private final class SurceCallBack implements SurfaceHolder.Callback{

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			//保存当前播放进度
			if(mediaPlayer.isPlaying()){
				// When the surface comes back, surfaceCreated runs playOrDownload again and
				// playVideo seeks to this position.
				seekPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();//停止播放
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			//选择模式
			if(videoUrl != null){
				playOrDownload();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
		
	}
	
	private void releasePlayer(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releases the player; the camera is released only if releaseAndFinish has not done so
		// already.
		releasePlayer();
		if(camera != null){
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Created during construction on the main thread, so its messages run there and can touch
	 * views.
	 */
	private Handler videoPlayer= new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 111:
				// Progress as a percentage: arg1 512 of arg2 2048 gives 25.0.
				float arg = (msg.arg1 * 100.0f) / msg.arg2;
				BdLog.debug("video downlaod progress="+arg+" arg1="+msg.arg1+" arg2="+msg.arg2);
				processBar.setProcess(arg);
				break;
			case 222:
				// The manager also sends 222 when a task is cancelled.
				fileName = videoFilePath;
				processBar.setVisibility(View.GONE);
				playVideo();
				showTipDelayed();
				
				break;
			case 333:
				//下载失败 隐藏进度条
				processBar.setVisibility(View.GONE);
				break;
			default:break;
			}
		}
	};
	
	
}
