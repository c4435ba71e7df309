/*
 * Plain serializable configuration: four address strings, four matching error thresholds, and
 * several integer switches and limits, with no logic of its own.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ConfData implements Serializable{

    private static final long serialVersionUID = 389109084251822143L;
    @Deprecated
    public int imTimeOut;
    public String pipeIp;
    public String peldarelIp;
    public String mediaIp;
    public String payIp;
    public int pipeErrorThd;
    public int peldarelErrorThd;
    public int mediaErrorThd;
    public int payErrorThd;
    public int cdpUploadNetworkLog;
    public int maxImCountDaily;
    public int longConnectStrategy;
    public int libcurlHttpStrategy;
    
}
