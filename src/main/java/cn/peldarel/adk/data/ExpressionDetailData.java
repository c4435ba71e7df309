/*
 * Serializable record of an emoticon package's full resource set: item count, total size, package
 * download URL and the per-item file list.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class ExpressionDetailData implements Serializable {

	//表情名称
    public String exprName;

    //完整update状态总个数
    public int contentNum;
    
    //update状态总大小
    public int dlSize;
    
    //完整资源下载包url
    public String dlUrl;
    
    //完整表情资源文件列表
    public LinkedList<ExpressionItemData> contents;

}
