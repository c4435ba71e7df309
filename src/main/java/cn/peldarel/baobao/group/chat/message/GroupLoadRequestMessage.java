/*
 * Request message that loads group chat data; the no-argument constructor uses command 2017000,
 * and the other accepts any command.
 */
package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.framework.message.CustomMessage;

/**
 * group load request message
 *
 */
public class GroupLoadRequestMessage extends CustomMessage<GroupChatData> {
    
    public int mLoadMode = 0;
    
	public GroupLoadRequestMessage() {
		super(2017000);
	}
	
	public GroupLoadRequestMessage(int cmd) {
		super(cmd);
	}

}
