/*
 * Keeps a play count for each video URL in the app's private "BBVideo" shared preferences, keyed
 * by the MD5 of the URL.
 */
package cn.peldarel.baobao.video;

import android.content.Context;
import android.content.SharedPreferences;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.util.Md5;

public class VideoManager {
	
	private static VideoManager instance;
	
	public static VideoManager getInstance(){
		if(instance == null){
			instance = new VideoManager();
		}
		return instance;
	}
	
	private VideoManager(){
		
	}
	
	public int getPlayCount(String url){
		if(url == null){
			return 0 ;
		}
		
		// A URL with nothing stored also yields 0.
		String md5Key = Md5.toMd5(url);
		return TbadkApplication.getInstance().getSharedPreferences("BBVideo", Context.MODE_PRIVATE).getInt(md5Key, 0);
	}
	
	public void savePlayCount(String url,int count){
		// A count of 0 is never written, so an existing stored count stays unchanged rather than
		// being reset.
		if(url == null || count == 0){
			return ;
		}
		
		String md5Key = Md5.toMd5(url);
		SharedPreferences.Editor sharedPreferences = TbadkApplication.getInstance().getSharedPreferences("BBVideo", Context.MODE_PRIVATE).edit();
		sharedPreferences.putInt(md5Key, count);
		sharedPreferences.commit();
		
	}

}
