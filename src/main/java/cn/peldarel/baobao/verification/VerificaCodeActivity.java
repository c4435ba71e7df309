/*
 * Shows a tap-the-pieces verification code inside a centered dialog and submits the answer. The
 * fetch (1017000) and submit (1017001) listeners are registered before requestCode runs. The fetch
 * reply's id and picture URL start an image load whose bitmap is split; with ten pieces, nine go
 * on the buttons and the tenth on the prompt image. Taps build the four-digit veriCode through
 * addDigit and deleteDigit, and submitCode sends it with the id. A passed check updates the
 * account's verify status, closes the screen and runs the callback held by VerificaCodeManager.
 */
package cn.peldarel.baobao.verification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.BBBitmapHelper;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.verification.message.verificateCodeResponsedMessage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class VerificaCodeActivity extends BaseActivity {
	
	
	/**
	 * Pieces from the last split image; null until the first load completes, and addDigit ignores
	 * taps while it is null. Index i is the piece shown on button i+1.
	 */
	Bitmap[] bitmaps;
	AlertDialog dialog = null;
	
	private ViewGroup rootView = null;
	
	ImageView veriImg = null;
	
	ImageView loadImageView = null;
	
	ImageView codeDigit1 = null;
	ImageView codeDigit2 = null;
	ImageView codeDigit3 = null;
	ImageView codeDigit4 = null;
	
	ImageButton bkImage1 = null;		
	ImageButton bkImage2 = null;
	ImageButton bkImage3 = null;
	ImageButton bkImage4 = null;
	ImageButton bkImage5 = null;
	ImageButton bkImage6 = null;
	ImageButton bkImage7 = null;
	ImageButton bkImage8 = null;
	ImageButton bkImage9 = null;
	
	Button closeButton = null;
	Button okButton = null;
	Button deleteButton = null;
	
	TextView tipText = null;
	
	String vcode = null ;//验证码对应id
	String vcodePicUrl = null;//验证码图片地址
	int veriCode = 1; //待校验验证码数值
	int digitCount = 0;//已点击次数
	
	static ImageLoader imageLoader = ImageLoader.getInstance();
	
	public static void start(Context context, int forumId) {
		Intent in = new Intent(context,VerificaCodeActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
		// context such as the application context.
		if (!(context instanceof Activity)) {
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		in.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(in);
 	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup)inflater.inflate(R.layout.verificate_code_dialog, null);
        
        registerListener(codeFetchListener);
        registerListener(codeSubmitListener);
        
        initViews();
        //获取验证码
        requestCode();
        
        // Dims the activity's own window to half opacity; the visible UI is rootView, which
        // showDialog places inside the AlertDialog.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
        
        showDialog();
	}
	
	private void initViews() {
		closeButton = (Button)rootView.findViewById(R.id.veri_close);
		okButton = (Button)rootView.findViewById(R.id.veri_ok);
		deleteButton = (Button)rootView.findViewById(R.id.veri_delete);
		
		//验证图片
		veriImg = (ImageView)rootView.findViewById(R.id.veri_img);
		
		//验证码背景
		bkImage1 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_1);		
		bkImage2 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_2);
		bkImage3 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_3);
		bkImage4 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_4);
		bkImage5 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_5);
		bkImage6 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_6);
		bkImage7 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_7);
		bkImage8 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_8);
		bkImage9 = (ImageButton)rootView.findViewById(R.id.veri_bk_img_9);
		
		//验证码数字
		codeDigit1 = (ImageView)rootView.findViewById(R.id.veri_img_1);
		codeDigit2 = (ImageView)rootView.findViewById(R.id.veri_img_2);
		codeDigit3 = (ImageView)rootView.findViewById(R.id.veri_img_3);
		codeDigit4 = (ImageView)rootView.findViewById(R.id.veri_img_4);
		
		tipText = (TextView)rootView.findViewById(R.id.veri_tip);
		
		codeDigit1.setVisibility(View.INVISIBLE);
		codeDigit2.setVisibility(View.INVISIBLE);
		codeDigit3.setVisibility(View.INVISIBLE);
		codeDigit4.setVisibility(View.INVISIBLE);
		
		closeButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		veriImg.setOnClickListener(clickListener);
		
		bkImage1.setOnClickListener(clickListener);		
		bkImage2.setOnClickListener(clickListener);
		bkImage3.setOnClickListener(clickListener);
		bkImage4.setOnClickListener(clickListener);
		bkImage5.setOnClickListener(clickListener);
		bkImage6.setOnClickListener(clickListener);
		bkImage7.setOnClickListener(clickListener);
		bkImage8.setOnClickListener(clickListener);
		bkImage9.setOnClickListener(clickListener);
		
		// Off-screen target for ImageLoader.displayImage; it is never added to rootView, and the
		// loaded bitmap is used only through imageLoadListener.
		loadImageView = new ImageView(this);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == okButton){
				submitCode();
			}else if(v == closeButton){
				dialog.dismiss();
				finish();
			}else if(v == deleteButton){
				deleteDigit();
			}else if(v == veriImg){
				// Tapping the prompt image fetches a new code; input is cleared first because the
				// entered digits belong to the previous pieces.
				clearInput();
				requestCode();
			}else if(v == bkImage1){
				addDigit(0);
			}else if(v == bkImage2){
				addDigit(1);
			}else if(v == bkImage3){
				addDigit(2);
			}else if(v == bkImage4){
				addDigit(3);
			}else if(v == bkImage5){
				addDigit(4);
			}else if(v == bkImage6){
				addDigit(5);
			}else if(v == bkImage7){
				addDigit(6);
			}else if(v == bkImage8){
				addDigit(7);
			}else if(v == bkImage9){
				addDigit(8);
			}
		}
		
	};

	/** Returns the input to its initial state: hidden digits, veriCode 1, count 0. */
	private void clearInput() {
		codeDigit1.setVisibility(View.INVISIBLE);
		codeDigit2.setVisibility(View.INVISIBLE);
		codeDigit3.setVisibility(View.INVISIBLE);
		codeDigit4.setVisibility(View.INVISIBLE);
		veriCode = 1;
		digitCount = 0;
	}

	//获取验证码
	final void requestCode()
	{
		BBBaseHttpMessage message = new BBBaseHttpMessage(1017000);
		sendMessage(message);
	}
	//删除一位验证码
	final void deleteDigit(){
		// Undoes the last digit by zeroing its decimal place, the reverse of addDigit. Example
		// from 3195 with count 4: 3190, then 3100, then 3000, then back to the empty value 1.
		switch (digitCount) {
		case 1:
			veriCode = 1;
			codeDigit1.setVisibility(View.INVISIBLE);
			break;

		case 2:
			veriCode = veriCode / 1000 * 1000;
			codeDigit2.setVisibility(View.INVISIBLE);
			break;
		case 3:
			veriCode = veriCode / 100 * 100;
			codeDigit3.setVisibility(View.INVISIBLE);
			break;			
		case 4:
			veriCode = veriCode / 10 * 10;
			codeDigit4.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		BdLog.debug("delete veriCode = "+ veriCode);
		// With count 0 the switch changes nothing and the count is clamped back to 0, so extra
		// deletes have no effect.
		digitCount --;
		if(digitCount < 0){
			digitCount = 0;
		}
	}
	
	//拼接验证码
	private void addDigit(int digit){
		// At most four digits; a fifth tap is dropped.
		if(digitCount >= 4){
			return;
		}
		if(bitmaps == null){
			return;
		}
		digitCount++;
		// Each tap stores index+1 in the next decimal place, thousands first. Tapping buttons 3,
		// 1, 9, 5 (indices 2, 0, 8, 4) gives 3000, 3100, 3190, 3195.
		switch (digitCount) {
		case 1:
			veriCode = (digit+1)*1000;
			codeDigit1.setImageBitmap(bitmaps[digit]);
			codeDigit1.setVisibility(View.VISIBLE);
			break;
		case 2:
			if(veriCode < 1000){
				veriCode *= 1000;
			}
			veriCode += (digit+1)*100;
			codeDigit2.setImageBitmap(bitmaps[digit]);
			codeDigit2.setVisibility(View.VISIBLE);
			break;
		case 3:
			if(veriCode < 100){
				veriCode *= 100;
			}
			veriCode += (digit+1)*10;
			codeDigit3.setImageBitmap(bitmaps[digit]);
			codeDigit3.setVisibility(View.VISIBLE);
			break;
		case 4:
			if(veriCode < 1000){
				veriCode *= 10;
			}
			veriCode += (digit+1);
			codeDigit4.setImageBitmap(bitmaps[digit]);
			codeDigit4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		BdLog.debug("click veriCode = "+ veriCode);
	}

	//校验
	final void submitCode()
	{
		BBBaseHttpMessage message = new BBBaseHttpMessage(1017001);
		// With no digits entered veriCode is still 1, so "1" is what gets sent.
		String mUCode = String.valueOf(veriCode);//待校验验证码数值
		// vcode is left out until a fetch reply has set it.
		if(StringHelper.isNotEmpty(vcode)){
			message.addParam("vcode", vcode);
		}
		if(StringHelper.isNotEmpty(mUCode)){
			message.addParam("ucode", mUCode);
		}
		sendMessage(message);
	}
	
	private HttpMessageListener codeFetchListener = new HttpMessageListener(1017000) {
		@Override
		public void onMessage(ResponsedMessage resMessage) {
			handleResponse((HttpResponsedMessage) resMessage);
		}

		public void handleResponse(HttpResponsedMessage httpResMessage) {
			// Replies of another type and replies with errors are dropped; the dialog keeps
			// whatever pieces it already had.
			if (!(httpResMessage instanceof verificateCodeResponsedMessage)) {
				return;
			}
				
			if (httpResMessage.hasError()) {
				return;
			}
				
			verificateCodeResponsedMessage codeMessage = (verificateCodeResponsedMessage) httpResMessage;
			vcode = codeMessage.getVCode();
			vcodePicUrl = codeMessage.getVCodePicUrl();
			BdLog.debug("verificateCodeResponsedMessage4 mVCode= "+ vcode + "mVCodePicUrl= " + vcodePicUrl);
			
			if(vcodePicUrl!=null && vcode!=null){
				//加载验证码图片并打散
				imageLoader.displayImage(vcodePicUrl, loadImageView, ImageConfig.memoryDiskOptions, imageLoadListener);
			}
			
		}
	};
	
	ImageLoadingListener imageLoadListener = new ImageLoadingListener(){
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			BdLog.debug("verificate image download start");
			BdLog.debug("verificate image download url = "+imageUri);
			
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
            BdLog.debug("verificate image download failed");
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			BdLog.debug("verificate image download finish");
			if (bitmaps != null) {
				bitmaps = null;
			}
			bitmaps = BBBitmapHelper.splitBitmap(loadedImage);
			
			// The views are updated only for a ten-piece split; otherwise the buttons and prompt
			// keep their earlier images.
			if(bitmaps!=null && bitmaps.length == 10){
				//加载图片进布局
				setBkBitmaps(bitmaps);
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	
	private void setBkBitmaps(Bitmap[] bitmap){
		veriImg.setImageBitmap(bitmap[9]);//0-8为分散数字，9为待校验图片
		
		bkImage1.setImageBitmap(bitmap[0]);
		bkImage2.setImageBitmap(bitmap[1]);
		bkImage3.setImageBitmap(bitmap[2]);
		bkImage4.setImageBitmap(bitmap[3]);
		bkImage5.setImageBitmap(bitmap[4]);
		bkImage6.setImageBitmap(bitmap[5]);
		bkImage7.setImageBitmap(bitmap[6]);
		bkImage8.setImageBitmap(bitmap[7]);
		bkImage9.setImageBitmap(bitmap[8]);
	}
	
	private HttpMessageListener codeSubmitListener = new HttpMessageListener(1017001) {
		@Override
		public void onMessage(ResponsedMessage resMessage) {
			handleResponse((HttpResponsedMessage) resMessage);
		}
		
		public void handleResponse(HttpResponsedMessage httpResMessage) {			
            
			// On a rejected answer the tip turns red and the input resets, but the same pieces
			// stay; tapping the prompt image fetches new ones.
			if (httpResMessage.hasError()) {
                tipText.setText(R.string.verificate_error_tip);
                tipText.setTextColor(Color.RED);
				clearInput();
				return;
			}
		
			// requestVerify opens this screen only when getVerifyStatus returns more than 0; 0 is
			// stored here after a passed check.
			BBAccountMananger.getInstance().setVerifyStatus(0);
			// dismiss also fires the dismiss listener set in showDialog, which calls finish as
			// well.
			dialog.dismiss();
			finish();
			//特殊处理的话，此处回调，提交成功后执行逻辑
			Runnable callback = VerificaCodeManager.getInstance().getCallback();
			if(callback != null){
				callback.run();
			}
        }
	};
	
	
	public void showDialog() {
		// The dialog is built once; its dismiss listener ends the activity however the dialog is
		// closed, including by the back key.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
		Window window = dialog.getWindow();

		if (window == null) {
			return;
		}
		// Layout and content are applied after show; the width is then set to 90% of the screen,
		// e.g. 648 px on a 720 px wide screen.
		dialog.show();
		window.setWindowAnimations(R.style.share_dialog_center_style);
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (BdUtilHelper.getScreenWidth(this) * 0.9);
		window.setAttributes(params);
		window.setContentView(rootView);
	}
}
