/*
 * Process-wide holder for the callback to run once verification passes: requestVerify stores it,
 * runs it at once when the verify status is 0 or less, and otherwise opens VerificaCodeActivity
 * for error codes 9000 to 9003.
 */
package cn.peldarel.baobao.verification;

import android.app.Activity;

import cn.peldarel.adk.base.mananger.BBAccountMananger;

public class VerificaCodeManager {
	
	private static VerificaCodeManager instance;
	private Runnable callback = null;
	
	private VerificaCodeManager() {}
	
	public static VerificaCodeManager getInstance() {
		if(instance == null) {
			instance = new VerificaCodeManager();
		}
		return instance;
	}
	
	public void requestVerify(Runnable mCallback, Activity activity, int errCode){
		callback = mCallback;
		
		if(BBAccountMananger.getInstance().getVerifyStatus() > 0){
			if(errCode == 9000 || errCode == 9001 || errCode == 9002 || errCode == 9003){
				// No screen is opened without an activity or from inside VerificaCodeActivity
				// itself.
				if(activity != null && !(activity instanceof VerificaCodeActivity)){
					VerificaCodeActivity.start(activity, 0);
				}
			}
		}else{
			if(callback != null){
				callback.run();
			}
		}
	}
	
	public void clearCallback() {
		callback = null;
	}
	
	public Runnable getCallback(){
		return callback;
	}
}
