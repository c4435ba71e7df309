/*
 * Builds one process-wide snapshot of settings for the native layer. It holds each host with its
 * default and error counter, taken from shared preferences and Config, plus device, app and user
 * identifiers, a network-type code, client IP, a monitor flag and a save path. getAUserData fills
 * the single instance on its first call and returns that same object on every later call, so later
 * preference changes are not picked up. The four getters refill their string field on demand when
 * it is still empty.
 */
package cn.peldarel.baobao.ndkadapter.data;

import android.os.Environment;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.PackageInfoMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.app.DeviceIDMananger;

import java.io.Serializable;

public class NDKUserData implements Serializable{

	private static final long serialVersionUID = 9099069628550451913L;
	/**
	 * Cached singleton; null until the first getAUserData call, and nothing here ever clears it.
	 */
	private static NDKUserData instance = null;
	/**
	 * Each of these three strategy flags reads 1 from preferences when no value has been stored.
	 */
	public int longConnectStrategy;
	public int libcurlHttpStrategy;
	public int	cdpUploadNetworkLog;
	
	public String savePath;
	
	public String pipeIp;
	public String pipeDefIp;
	public int pipeErrorThd;
	public String clientIp;
	public String serverHost;
	public String serverDefHost;
	private String passportHost;
	private String passportDefHost;
	private int passportErrorNum;
	public int payErrorNum;
	public String mediaHost;
	public String mediaDefHost;
	public String payHost;
	public String payDefHost;
	public int mediaErrorNum;
	public int peldarelErrorNum;
	/**
	 * Network code set in getAUserData: 3 for WIFI, 2 for 3G, 1 for 2G, 0 for UNAVAIL. Any other
	 * status string leaves the int default 0.
	 */
	public int netType;
	public String apiVersion;
	public String deviceId;
	public String uId;
	public String appVersion;
	public int bolMonitor;
	
	
	/**
	 * Lazy, one-time construction: the first caller pays for all the reads below, and every later
	 * caller gets the cached object unchanged.
	 */
	public static NDKUserData getAUserData(){
		if(instance!=null){
			return instance;
		}else{
			instance = new NDKUserData();
			// All reads share one try block. If any read throws, the trace is printed and the
			// fields after it keep their defaults (null or 0). The partly filled instance is still
			// cached and returned.
			try {
				instance.apiVersion = PackageInfoMananger.getInstance().getVersionInfo().getInnerVersionName();
				instance.deviceId = DeviceIDMananger.getInstance().getDeviceId();
				instance.longConnectStrategy = SharedPreferenceHelper.getInt("connect_server_key", 1);
				instance.libcurlHttpStrategy = SharedPreferenceHelper.getInt("http_server_key", 1);
				instance.cdpUploadNetworkLog = SharedPreferenceHelper.getInt("cdp_upload_nwlog_key", 1);
				instance.peldarelErrorNum = SharedPreferenceHelper.getInt(ConnectionStateManager.maxApiNumKey, 0);
				instance.serverHost = SharedPreferenceHelper.getString(ConnectionStateManager.apiBackHostKey, Config.mediaUrl);
				instance.serverDefHost = Config.apiHost;
				instance.mediaErrorNum = SharedPreferenceHelper.getInt(ConnectionStateManager.maxMediaNumKey, 0);
				instance.mediaHost = SharedPreferenceHelper.getString(ConnectionStateManager.mediaBackHostKey, "http://media.app.example/");
				instance.mediaDefHost = "http://media.app.example/"; 
				instance.pipeErrorThd = SharedPreferenceHelper.getInt(ConnectionStateManager.maxPipeNumKey, 0);
				instance.pipeIp = SharedPreferenceHelper.getString(ConnectionStateManager.pipeBackHostKey, Config.pipeUrl);
				instance.pipeDefIp = Config.pipeUrl;
				instance.payErrorNum = SharedPreferenceHelper.getInt(ConnectionStateManager.maxPipeNumKeyAlt, 0);
				instance.payHost = SharedPreferenceHelper.getString(ConnectionStateManager.pipeBackHostKeyAlt, Config.uploadUrl);
				instance.payDefHost = Config.uploadUrl;
				instance.passportErrorNum = SharedPreferenceHelper.getInt(ConnectionStateManager.maxPipeNumKeyAlt, 0);
				instance.passportHost = SharedPreferenceHelper.getString(ConnectionStateManager.passportHostKey, Config.apiUrl);
				instance.passportDefHost = Config.apiUrl;
				// Each branch calls getStatusInfoString again rather than reusing one result.
				if(BdNetUtil.getStatusInfoString().equals("WIFI")){
					instance.netType = 3;
				}else if(BdNetUtil.getStatusInfoString().equals("3G")){
					instance.netType = 2;	
				}else if (BdNetUtil.getStatusInfoString().equals("2G")){
					instance.netType = 1;
				}else if (BdNetUtil.getStatusInfoString().equals("UNAVAIL")){
					instance.netType = 0;
				}
				instance.clientIp = StategyManager.getInstance().getConf().clientIP;
				instance.bolMonitor = StategyManager.getInstance().getConf().bolMonitor;
				instance.uId = BBAccountMananger.getInstance().getUid();
				instance.appVersion = PackageInfoMananger.getInstance().getVersionInfo().getVersonName();
				// For example, external storage at /storage/emulated/0 gives
				// /storage/emulated/0/baobao.
				instance.savePath = Environment.getExternalStorageDirectory()+"/baobao";
		        
			} catch (Exception e) {
				e.printStackTrace();
			}
			return instance;
		}
	}
	
	/**
	 * Rebuilds the path when savePath is empty, for example when the initial try block stopped
	 * before reaching it.
	 */
	public String getSavePath(){
		if(!StringHelper.isNotEmpty(savePath)){
			savePath = Environment.getExternalStorageDirectory()+"/baobao";
		}
		return savePath;
	}
	
	/**
	 * Same refill-on-empty pattern as getSavePath; once a value is stored, it is returned without
	 * asking the package manager again.
	 */
	public String getAppVersion(){
		if(!StringHelper.isNotEmpty(appVersion)){
			appVersion = PackageInfoMananger.getInstance().getVersionInfo().getVersonName();
		}
		return appVersion;
	}
	
	/**
	 * Re-reads the client IP from the strategy config only while the field is empty.
	 */
	public String getClientIp(){
		if(!StringHelper.isNotEmpty(clientIp)){
			clientIp = StategyManager.getInstance().getConf().clientIP;
		}
		return clientIp;
	}
	
	/**
	 * Re-reads the uid from the account manager only while the field is empty, so a uid stored
	 * earlier is kept even if the account changes.
	 */
	public String getUId(){
		if(!StringHelper.isNotEmpty(uId)){
			uId = BBAccountMananger.getInstance().getUid();
		}
		return uId;
	}
	
}
