/*
 * Keeps unsent reply and chat drafts in one in-memory BdCache behind a lazily created,
 * synchronized singleton, so every caller shares the same drafts.
 */
package cn.peldarel.adk.post.draft;

import cn.peldarel.adp.lib.pool.BdCache;

public class DraftManager {
	private static DraftManager instance;

	private BdCache<String, String> cache = null;

	private DraftManager() {
		cache = new BdCache<String, String>(100);
	}

	public synchronized static DraftManager getInstance() {
		if (instance == null) {
			instance = new DraftManager();
		}
		return instance;
	}

	public void setReplyDraft(String forumId, String str) {
		// The prefixes differ after "namespace_", so a forum id and a chat id with the same text
		// never share a key.
		cache.put("namespace_reply" + forumId, str);
	}

	public String getReplyDraft(String forumId) {
		return cache.get("namespace_reply" + forumId);
	}

	public void setChatDraft(String chatId, String str) {
		cache.put("namespace_chat" + chatId, str);
	}

	public String getChatDraft(String chatId) {
		return cache.get("namespace_chat" + chatId);
	}
}
