package cn.peldarel.adk.post;

/**
 * Two callbacks: handle a message by code and tag, and receive codes.
 */
public interface IPostHandler {

	public boolean handlePostMessage(int what, String tag, Object msg);
	
	public void onPostStateChanged(int what);
}
