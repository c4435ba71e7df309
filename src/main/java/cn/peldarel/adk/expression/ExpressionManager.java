/*
 * Singleton holding the list of expression packs. It fills the list from the KV cache key
 * "expresson_list", asynchronously at construction and synchronously on demand, and from HTTP
 * responses with id 1016000, which are written back to the cache. After each change,
 * updateDownloadStatus sets every item's hasDownLoad flag from what is on disk.
 */
package cn.peldarel.adk.expression;

import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionListData;
import cn.peldarel.adk.expression.message.ExpressionListResponsedMessage;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.cache.BdKVCache;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.io.File;

/**
 * 表情合集管理类
 * */
public class ExpressionManager {

	public static ExpressionManager instance;

	public static ExpressionManager getInstance() {
		if (instance == null) {
			instance = new ExpressionManager();
		}
		return instance;
	}
	/**
	 * 表情列表
	 * */
	public ExpressionListData expressionList = null;
	
	/**
	 * 根据本地下载信息更新获取下载的状态
	 * */
	public void updateDownloadStatus(){
		// Null entries in the list are skipped below.
		if(expressionList==null||expressionList.exprList==null){
			return;
		}
		for(ExpressionAbsData absData: expressionList.exprList){
			if(absData==null){
				continue;
			}
			// A pack counts as downloaded only when its folder exists and ExpressHelper loads at
			// least one item from it. A folder that exists but yields no items is marked not
			// downloaded.
			File targetFile = BdFileHelper.getFile("/.expression/" + absData.expression);
			if(targetFile==null||!targetFile.exists()){
				absData.hasDownLoad = false;
			}else{
				ExpressData expressData = ExpressHelper.loadExpressData(absData);
				if(expressData==null||expressData.mItems==null||expressData.mItems.size()<=0){
					absData.hasDownLoad = false;
				}else{
					absData.hasDownLoad = true;
				}
			}
		}
	}
	
	/**
	 * Registered by the constructor. Responses with an error are ignored, so the previous list is
	 * kept.
	 */
	private HttpMessageListener listListener = new HttpMessageListener(1016000){

		@Override
		public void onMessage(ResponsedMessage message) {
			onExpressionListResponse((HttpResponsedMessage)message);
		}
		
		public void onExpressionListResponse(HttpResponsedMessage httpMsg){
			if(httpMsg.hasError()){
				return;
			}
			ExpressionListResponsedMessage msg = (ExpressionListResponsedMessage)httpMsg;
			expressionList = msg.getData();
			saveExpressionList(expressionList);
			// saveExpressionList has already refreshed the flags, so this second pass repeats the
			// same disk checks.
			updateDownloadStatus();
		}
	};
	
	private ExpressionManager(){
		MessageManager.getInstance().registerListener(listListener);
		loadCachedList();
	}
	
	private void loadCachedList() {

        // Reads the cache in the background. A null value leaves the current list unchanged.
        DBKVCacheManager.getInstance().getCache().asyncGet("expresson_list", new BdKVCache.BdCacheGetCallback<String>() {
            @Override
            public void onItemGet(String s, String o) {
               if(o!=null){
                   expressionList = BBJsonUtil.fromJson(o, ExpressionListData.class);
                   updateDownloadStatus();
               }
            }
        });
	}
	
	public ExpressionListData getExpressionList(){
	    // A synchronous cache read fills the list when the asynchronous load started in the
	    // constructor has not yet delivered it.
	    if(expressionList == null) {
			String json = DBKVCacheManager.getInstance().getCache().get("expresson_list");
			expressionList = BBJsonUtil.fromJson(json, ExpressionListData.class);
        }
		return expressionList;
	}
	
	public void saveExpressionList(ExpressionListData data){
		expressionList = data;
        // Stored as JSON under the same key that loadCachedList and getExpressionList read.
        DBKVCacheManager.getInstance().getCache().set("expresson_list",BBJsonUtil.toJson(data));
		updateDownloadStatus();
	}
	

}
