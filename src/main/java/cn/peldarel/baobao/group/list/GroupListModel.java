/*
 * Holds the accumulated group list and sends group list requests with id 1014001. refresh sends a
 * request marked as a refresh, and loadNextPage sends one only while the last merged data reports
 * more pages.
 */
package cn.peldarel.baobao.group.list;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.GroupListData;
import cn.peldarel.adp.framework.MessageManager;

public class GroupListModel extends BaseModel {

	private GroupListData listData=new GroupListData();

	public boolean loadNextPage() {
		// When hasMore is 0 nothing is sent and false is returned, so the caller shows no spinner.
		if (listData.hasMore!=0) {
			BBBaseHttpMessage httpMessage = new BBBaseHttpMessage<>(
					1014001);
			// The paging key and value come from the data most recently merged in by the
			// fragment's listener.
			httpMessage.addParam(listData.pageKey, listData.pageValue);
			sendMessage(httpMessage);
			return true;
		}
		return false;
	}

	public void refresh() {
		BBBaseHttpMessage httpMessage = new BBBaseHttpMessage<>(
				1014001);
		httpMessage.setIsRefresh(true);
		// A next page still on its way belongs to the old list, so its answer is dropped.
		MessageManager.getInstance().removeMessage(1014001, getUniqueId());
		sendMessage(httpMessage);
	}

	public GroupListData getListData(){
		return listData;
	}
}
