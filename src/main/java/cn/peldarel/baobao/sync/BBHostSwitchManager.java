/*
 * Falls back from default hosts to server-supplied backup hosts when requests keep failing. Once
 * registered as the message manager's host switcher, it counts failures per URL prefix in
 * onHttpResult and resets them on success. switchUrl rewrites a prefix once its count passes the
 * threshold. Thresholds and hosts are loaded from shared preferences at construction, then
 * replaced and persisted by setErrorThresholds and setHosts, which SyncService feeds from the sync
 * reply. Only two prefixes are counted and switched; the pipe and pay values are stored and
 * persisted only.
 */
package cn.peldarel.baobao.sync;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.client.IHostSwitcher;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.lib.util.StringHelper;

import com.umeng.analytics.MobclickAgent;

public class BBHostSwitchManager implements IHostSwitcher{
	/**
	 * Failure counts since the last success for each prefix; volatile so reads see writes made on
	 * other threads.
	 */
	private volatile int apiErrorCount=0;
	private volatile int mediaErrorCount=0;
	private volatile int pipeErrorCount=0;
	private volatile int payErrorCount=0;
	/**
	 * These defaults of 10 hold only until the constructor loads the stored values, which also
	 * default to 10.
	 */
	private int apiErrorThd = 10;
	private int mediaErrorThd = 10;
	private int pipeErrorThd = 10;
	private int payErrorThd = 10;
	private String apiHost = null;
	private String mediaHost = null;
	private String pipeHost = null;
	private String payHost = null;

	public static BBHostSwitchManager getInstance(){
		// Created lazily on the first call. Construction also registers the instance with the
		// message manager.
		if(instance==null){
			instance = new BBHostSwitchManager();
		}
		return instance;
	}
	
	private static BBHostSwitchManager instance = null;
	
	private BBHostSwitchManager(){

		apiErrorThd = SharedPreferenceHelper.get(ConnectionStateManager.maxApiNumKey, 10);
		mediaErrorThd = SharedPreferenceHelper.get(ConnectionStateManager.maxMediaNumKey, 10);
		pipeErrorThd = SharedPreferenceHelper.get(ConnectionStateManager.maxPipeNumKey, 10);
		payErrorThd = SharedPreferenceHelper.get(ConnectionStateManager.maxPipeNumKeyAlt, 10);
		apiHost = SharedPreferenceHelper.getString(ConnectionStateManager.apiBackHostKey);
		mediaHost = SharedPreferenceHelper.getString(ConnectionStateManager.mediaBackHostKey);
		pipeHost = SharedPreferenceHelper.getString(ConnectionStateManager.pipeBackHostKey);
		payHost = SharedPreferenceHelper.getString(ConnectionStateManager.pipeBackHostKeyAlt);

		MessageManager.getInstance().setHostSwitcher(this);
	}

	public void setErrorThresholds(int apiErrorThd,int mediaErrorThd,int pipeErrorThd,int payErrorThd){
		this.apiErrorThd=apiErrorThd;
		this.mediaErrorThd=mediaErrorThd;
		this.pipeErrorThd=pipeErrorThd;
		this.payErrorThd=payErrorThd;

		SharedPreferenceHelper.put(ConnectionStateManager.maxApiNumKey, apiErrorThd);
		SharedPreferenceHelper.put(ConnectionStateManager.maxMediaNumKey, this.mediaErrorThd);
		SharedPreferenceHelper.put(ConnectionStateManager.maxPipeNumKey, pipeErrorThd);
		SharedPreferenceHelper.put(ConnectionStateManager.maxPipeNumKeyAlt, payErrorThd);
	}

	public void setHosts(String apiHost,String mediaHost,String pipeHost,String payHost){
		this.apiHost=apiHost==null?"":String.format("http://%s/", apiHost);
		this.mediaHost=mediaHost==null?"":String.format("http://%s/", mediaHost);
		this.pipeHost=pipeHost==null?"":String.format("http://%s/", pipeHost);
		this.payHost=payHost==null?"":String.format("http://%s/", payHost);
		SharedPreferenceHelper.put(ConnectionStateManager.apiBackHostKey, this.apiHost);
		SharedPreferenceHelper.put(ConnectionStateManager.mediaBackHostKey, this.mediaHost);
		SharedPreferenceHelper.put(ConnectionStateManager.pipeBackHostKey, this.pipeHost);
		SharedPreferenceHelper.put(ConnectionStateManager.pipeBackHostKeyAlt, this.payHost);
	}

	// Use the backup host once the error count of the default host exceeds its threshold
	@Override
	public String switchUrl(String url) {
		if(url==null)
			return url;
		if(url.startsWith(Config.mediaUrl)){
			// The comparison is strictly greater: with a threshold of 10, the next request is
			// switched only after the 11th failure since the last success.
			if(apiErrorCount>apiErrorThd&&StringHelper.isNotEmpty(apiHost)){
				MobclickAgent.onEvent(TbadkApplication.getInstance(), "api_host_back");
				return url.replace(Config.mediaUrl, apiHost);
			}
		}else if(url.startsWith("http://media.host.example/")){
			if(mediaErrorCount>mediaErrorThd&&StringHelper.isNotEmpty(mediaHost)){
				MobclickAgent.onEvent(TbadkApplication.getInstance(), "media_host_back");
				return url.replace("http://media.host.example/", mediaHost);
			}
		}
		return url;
	}

	@Override
	public void onHttpResult(HttpContext2 context) {
		if(BdNetUtil.getNetType()==BdNetUtil.NetTpyeEnmu.UNAVAIL){
			return;
		}
		// Nothing is counted or reset while the device has no network, so offline failures do not
		// push toward a switch.
		if(!context.getResponse().isSuccess()){
			if(context.getRequest().getUrl().startsWith(Config.mediaUrl)){
				MobclickAgent.onEvent(TbadkApplication.getInstance(), "api_host_error");
				apiErrorCount++;
			}else if(context.getRequest().getUrl().startsWith("http://media.host.example/")){
				MobclickAgent.onEvent(TbadkApplication.getInstance(), "media_host_error");
				mediaErrorCount++;
			}
		}else{
			// A success on a prefix sets its count back to 0, so switching for that prefix stops
			// until failures pass the threshold again.
			if(context.getRequest().getUrl().startsWith(Config.mediaUrl)){
				apiErrorCount=0;
			}else if(context.getRequest().getUrl().startsWith("http://media.host.example/")){
				mediaErrorCount=0;
			}
		}
	}

}
