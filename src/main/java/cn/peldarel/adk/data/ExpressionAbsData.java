/*
 * Serializable description of an emoticon package, with its name, icon URLs and download fields,
 * plus accessors that give an image loader its URL list, size suffix and display options.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class ExpressionAbsData implements Serializable{

    //表情名称
    public String exprName;

    //表情字串
    public String expression;

    //最新兩個字
    public int isNew;

    public String icon;

    public String activeIcon;

    public String inactiveIcon;

    public int canDownload;

    public String downloadPicUrl;

    //是否从本地下载过,本地属性，非json属性
    public boolean hasDownLoad;

	
    
    /**
     * Builds a new one-element list on each call holding only icon, even when icon is null;
     * activeIcon, inactiveIcon and downloadPicUrl are left out.
     */
    public LinkedList<String> getImageUrls(){
        LinkedList<String> imageUrls = new LinkedList<>();
        imageUrls.add(icon);
        return imageUrls;
    }

    /**
     * Returns the static ImageConfig.smallSuffix reference rather than a new object, and
     * getDispOption likewise returns the shared memoryDiskOptions.
     */
    public SuffixData getSuffixData() {
        return ImageConfig.smallSuffix;
    }

    public DisplayImageOptions getDispOption() {
        return ImageConfig.memoryDiskOptions;
    }
		
}
