/*
 * Connects a model to the message framework through an integer uniqueId. Listeners that have no
 * tag get tagged with the id before MessageManager registers them. Every message is tagged with
 * the id before BBMessageCenterManager dispatches it. An id of 0 counts as unset and only logs a
 * warning; it does not stop the call.
 */
package cn.peldarel.adk.base;

import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.Message;
import cn.peldarel.adp.lib.util.BdLog;

/**
 * Base model 业务逻辑处理层基类
 */
public class  BaseModel {

	protected int uniqueId = 0;

	public BaseModel() {

	}

	public void setUniqueId(int unique_id) {
		this.uniqueId = unique_id;
	}

	public int getUniqueId() {
		return this.uniqueId;
	}

	public void addListener(MessageListener<?> listener) {
		checkUniqueId();
		// A listener that already has a nonzero tag keeps it; only a tag of 0 is replaced.
		if (listener != null && listener.getTag() == 0)
			listener.setTag(this.uniqueId);
		MessageManager.getInstance().registerListener(listener);
	}

	protected void checkUniqueId() {
		if (this.uniqueId == 0)
			BdLog.warn(this.getClass().getName() + " unique_id wasn't seted!");
	}

	public void sendMessage(Message<?> message) {
		checkUniqueId();
		// The tag is overwritten unconditionally, even when the id is still 0.
		message.setTag(getUniqueId());
		BBMessageCenterManager.getInstance().dispatchMessage(message);
	}
}
