package cn.peldarel.baobao.personal.donate;

import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.data.DonateData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.personal.message.DonateListResponseMsg;

/**
 * Handles list replies. Errors are toasted for any sender, while data is applied only to the
 * fragment whose unique id matches the request tag.
 */
class MyDonatefragment$4 extends HttpMessageListener {
    final MyDonatefragment owner;

    MyDonatefragment$4(MyDonatefragment fragment, int cmdId) {
        super(cmdId);
        owner = fragment;
    }

    @Override
    public void onMessage(HttpResponsedMessage httpResponsedMessage) {
        if (httpResponsedMessage.hasError()) {
            BdUtilHelper.showToast(owner.getContext(), httpResponsedMessage.getErrorString());
            owner.listView.completePullRefresh();
            if (httpResponsedMessage.getOrginalMessage().getTag() == owner.getUniqueId()) {
                owner.finishLoading(true);
            }
        } else if (httpResponsedMessage.getOrginalMessage().getTag() == owner.getUniqueId()) {
            // Reached only for this fragment's own requests, so sibling tabs sharing command
            // 1024003 do not take each other's replies.
            if (httpResponsedMessage instanceof DonateListResponseMsg) {
                DonateData donateData = ((DonateListResponseMsg) httpResponsedMessage).getData();

                owner.finishLoading(true);
                if (httpResponsedMessage != null && ((BaseWaterFlowMessage) httpResponsedMessage.getOrginalMessage()).isRefresh()) {
                    // On a refresh, an empty list or no further pages removes the footer, so no
                    // more paging is offered.
                    if (donateData == null || donateData.userList.getUser().size() == 0 || donateData.userList.getHasMore() == 0) {
                        owner.finishLoading(false);
                    }
                    if (donateData == null || donateData.userList.getUser().size() == 0) {
                        owner.emptyTipView.setVisibility(android.view.View.VISIBLE);
                    } else {
                        owner.emptyTipView.setVisibility(android.view.View.GONE);
                    }
                }
                BaseWaterFlowMessage msg = (BaseWaterFlowMessage) httpResponsedMessage.getOrginalMessage();
                // A refresh replaces the list. A next page is appended by mergeList.
                if (msg != null && msg.isRefresh()) {
                    owner.donateData.userList.getUser().clear();
                }
                if (donateData != null) {
                    owner.donateData.userList.mergeList(donateData.userList);
                    owner.donateData.isSelf = donateData.isSelf;
                    owner.donateData.totalGainNum = donateData.totalGainNum;
                }
                owner.onDataUpdated();
            }
        }
    }
}
