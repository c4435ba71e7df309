/*
 * Live preview settings: local file path, share data and a back flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class LivePreviewData implements Serializable {
    public String local_path = null;
    public ShareData share = null;
    public boolean toBack = false;
}
