/*
 * Runs a sync with the server for the logged-in account as a started service. onStartCommand
 * decides whether a sync is due, registers the reply listener and sends the request. The reply
 * handler records the time, sends follow-up requests and applies the returned settings to update
 * checks, fonts, native connection flags and host switching. lastSyncTime is static, so the
 * ten-minute throttle spans service instances, and startResetSync zeroes it. A forced run
 * ("force_update") stops the service on its successful reply, skipping the rest.
 */
package cn.peldarel.baobao.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.GiftData;
import cn.peldarel.adk.data.SyncData;
import cn.peldarel.adk.expression.ExpressionDownLoadManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.downloadManager.FontDownloadManager;
import cn.peldarel.baobao.gift.GiftManager;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.baobao.share.SyncInitManager;
import cn.peldarel.baobao.sync.message.SyncRequestMessage;
import cn.peldarel.baobao.sync.message.SyncResponsedMessage;
import cn.peldarel.baobao.update.UpdateMananger;
import cn.tongdun.android.shell.FMAgent;

public class SyncService extends Service {

	private final String logTag = "SyncService__";

	boolean forceUpdate = false;

	static long lastSyncTime = 0;

	private SyncRequestMessage syncRequest;

	public static void start(Context context) {
		// Start failures here are only printed; the other two starters let exceptions propagate to
		// the caller.
		try {
			Intent intent = new Intent(context, SyncService.class);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startForceUpdate(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.putExtra("force_update", true);
		context.startService(intent);
	}

	public static void startResetSync(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		// Zeroing the static time makes the ten-minute check pass, so this start syncs whenever an
		// intent arrives and the login type is not 0.
		lastSyncTime=0;
		context.startService(intent);
	}

	private HttpMessageListener messageListener = new HttpMessageListener(1001000) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleSyncResponse((HttpResponsedMessage) msg);
		}

		public void handleSyncResponse(HttpResponsedMessage data) {
			// Replies of another type or with errors are dropped without stopping the service or
			// touching lastSyncTime.
			if (!(data instanceof SyncResponsedMessage)) {
				return;
			}
			if (data.hasError()) {
				return;
			}
			
			// Stamped again on the reply, so the ten-minute window counts from the last successful
			// reply.
			lastSyncTime = System.currentTimeMillis();
			if(StringHelper.isNotEmpty(SharedPreferenceHelper.get("google_play_referrer", ""))){
				SharedPreferenceHelper.remove("google_play_referrer");
			}
			
			// Forced syncs end here; only the time stamp and the referrer cleanup apply to them.
			if (((SyncRequestMessage) data.getOrginalMessage()).isUpdate()) {
				stopSelf();
				return;
			}

			SyncResponsedMessage res = ((SyncResponsedMessage) data);
			SyncData syncData = res.getData();
			
			if (syncData == null) {
				return;
			}
			
			// The three follow-up requests go out only when the reply carries data, and before any
			// settings below are applied.
			sendUploadRequest();
			
			sendRefreshRequest();
			
			sendGiftRequest();
			
			SyncInitManager.instance.setShareSync(res.getShareSync());
			
			SyncInitManager.instance.setShareBbid(res.getShareBbid());
			
			// The update check runs only when the latest start was not forced.
			if(!forceUpdate){
				UpdateMananger.getInstance().checkUpdate(false, syncData);
			}
			
			FontDownloadManager.getInstance().setFontList(syncData.font);

			if (syncData.sSig != null && syncData.sSig.length() > 0) {
				NDKAdapterInterface.sharedInstance().BBCDP_setMagicString(syncData.sSig);
			}
			
			if(syncData.conf!=null){
				// Strategy 1 initializes the native layer before the strategy is stored and passed
				// to the connection manager.
				if(syncData.conf.longConnectStrategy==1){
					NDKAdapterInterface.sharedInstance().init();
				}
				SharedPreferenceHelper.put("connect_server_key", syncData.conf.longConnectStrategy);
				ConnectionStateManager.getInstance().onSyncStatus(syncData.conf.longConnectStrategy);
				NDKAdapterInterface.sharedInstance().BBCDP_setLibcurlFlag(syncData.conf.libcurlHttpStrategy);
				SharedPreferenceHelper.put("http_server_key", syncData.conf.libcurlHttpStrategy);
				SharedPreferenceHelper.put("cdp_upload_nwlog_key", syncData.conf.cdpUploadNetworkLog);
				BBHostSwitchManager.getInstance().setErrorThresholds(syncData.conf.peldarelErrorThd, syncData.conf.mediaErrorThd, syncData.conf.pipeErrorThd, syncData.conf.payErrorThd);
				BBHostSwitchManager.getInstance().setHosts(syncData.conf.peldarelIp, syncData.conf.mediaIp, syncData.conf.pipeIp,syncData.conf.payIp);
			}
			ExpressionDownLoadManager.getInstance().loadDefaultExpression();
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		MessageManager.getInstance().unRegisterListener(messageListener);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = super.onStartCommand(intent, flags, startId);

		if (intent == null) {
			// A null intent or login type 0 stops the service without syncing.
			stopSelf();
			return res;
		}

		if (BBAccountMananger.getInstance().getLoginType() == 0) {
			stopSelf();
			return res;
		}

		forceUpdate = intent.getBooleanExtra("force_update", false);
		
		// Sync unless a sync for a known uid happened within the last ten minutes
		if (forceUpdate
				|| !StringHelper.isNotEmpty(BBAccountMananger.getInstance().getUid())
				|| System.currentTimeMillis() - lastSyncTime >= 600000) {
			// The listener is registered only on starts that send a request; onDestroy unregisters
			// it.
			MessageManager.getInstance().registerListener(messageListener);
			sendSyncRequest(forceUpdate);
		}
		return res;
	}
	
	private void sendSyncRequest(boolean bForce) {		
		// With no uid nothing is sent and lastSyncTime is unchanged, so the next start tries
		// again.
		if (!StringHelper.isNotEmpty(BBAccountMananger.getInstance().getUid())) {
			Log.e(logTag, "sys/init not called, return for uid is null");
			return;
		}
		syncRequest = new SyncRequestMessage();
		String bbBox = FMAgent.onEvent(SyncService.this);
		syncRequest.addParam("tdBlackBox", bbBox);
		// Stamped before sending, so starts within ten minutes are skipped even while this request
		// is pending or after it fails.
		lastSyncTime = System.currentTimeMillis();
		syncRequest.setIsUpdate(bForce);
		BBMessageCenterManager.getInstance().sendHttpMessage(syncRequest);
	}
	
	/**
	 * Message 1016000 is sent with no params; no listener in this service takes its reply.
	 */
	final void sendUploadRequest() {
		BBBaseHttpMessage request = new BBBaseHttpMessage(1016000);
		BBMessageCenterManager.getInstance().sendHttpMessage(request);
	}
	
	final void sendRefreshRequest() {
		BBBaseHttpMessage request = new BBBaseHttpMessage(1001005);
		BBMessageCenterManager.getInstance().sendHttpMessage(request);
	}

	/** The gift list (1026000), newer than the version GiftManager holds; GiftManager takes the answer. */
	final void sendGiftRequest() {
		GiftData gifts = GiftManager.getInstance().giftData;
		BBBaseHttpMessage request = new BBBaseHttpMessage(1026000);
		// Sends version 0 when GiftManager holds no gift data yet.
		request.addParam("version", gifts == null ? 0 : gifts.version);
		BBMessageCenterManager.getInstance().sendHttpMessage(request);
	}
}
