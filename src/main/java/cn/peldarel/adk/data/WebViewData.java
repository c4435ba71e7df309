/*
 * Serializable page description: a URL, a title and an optional right-side label with its URL.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class WebViewData implements Serializable {

    public WebViewData(String url) {
        this.url = url;
    }
    /**
     * Leaves every field null; the other constructor sets only url.
     */
    public WebViewData() {

    }

	public String url;
	public String title;
	public String rightText;
	public String rightUrl;
}
