/*
 * Serializable holder for an app download prompt: its text, download address and jump schema.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class AppDownloadGuide implements Serializable {

    public String text; // 提示文字

    public String url;  // 下载地址

    public String url_schema; // 跳转schema
}
