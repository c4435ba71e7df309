/*
 * Sync configuration bundle; the four config objects start as fresh instances on construction,
 * while medal starts null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SyncextData implements Serializable {
    private static final long serialVersionUID = 2155165124792875311L;
    public MedalData medal;
    public SysextConfigData conf = new SysextConfigData();
    public StategyTelConfigData telConf = new StategyTelConfigData();
    public WfAppConfig wfAppConfig = new WfAppConfig();
    public FmAppConfig fmAppConfig = new FmAppConfig();
}
