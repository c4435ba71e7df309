/*
 * Serializable font entry with a download URL, a preview image, names, an MD5 and an unlock type,
 * plus a local status holding one of the three STATE_ codes, starting at STATE_UN_DOWNLOAD.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class FontData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps already-serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 8199786530746605322L;

    // 当前字体文件未下载
    public static final int STATE_UN_DOWNLOAD = 0;
    
    // 当前字体文件下载中
    public static final int STATE_DOWNLOADING = 1;
    
    // 当前字体文件已经下载
    public static final int STATE_HAS_DOWNLOADED = 2;
    
    
    public String fileUrl;
    
    public String fileNamePicUrl;  //字体示意图（展示如“微软雅黑”）
    
    public String fileName;  //字体名称
    
    public String filePostScriptName;  //库中PostScript名称
    
    public String fileMd5;
	
	public int unlockType;
	
	//0未下载 1（正在下载） 2（已下载） 默认0  不标志在json中
	public int status = STATE_UN_DOWNLOAD;  
    
}
