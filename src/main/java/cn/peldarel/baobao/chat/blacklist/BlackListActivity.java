/*
 * Lists the users on the chat blacklist and lets each be removed after a confirmation dialog.
 * onCreate sends the load request and registers one listener for both the load command 1019000 and
 * the remove command 1019001; a load response replaces chatList, a remove response drops the entry
 * carried as the request's extra, and both then refresh the adapter. Pulling the list sends the
 * load request again. The command numbers must match the HTTP tasks registered in BlackListStatic.
 */
package cn.peldarel.baobao.chat.blacklist;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.ChatList;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.blacklist.message.BlackListResponsedMessage;
import cn.peldarel.baobao.common.widget.CommonListActivity;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

@Route(path = "/chat/blacklist")
public class BlackListActivity extends CommonListActivity {

    /**
     * Null until the first load response arrives; the adapter reports zero rows until then.
     */
    ChatList chatList = null;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ItemHolder {
        public BBImageView headImage;
        public TextView nameText;
        public TextView sexText;
        public TextView locationText;
        public Button deleteButton;
    }

    class BlackListAdapter extends BaseAdapter {

        private BlackListAdapter() {}

        @Override
        public int getCount() {

            if (chatList == null || chatList.chat == null) {
                return 0;
            }
            return chatList.chat.size();
        }

        @Override
        public Object getItem(int i) {
            return chatList.chat.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View itemView, ViewGroup viewGroup) {

            if (itemView == null) {
                itemView = LayoutInflater.from(BlackListActivity.this)
                        .inflate(R.layout.black_list_item, null);
                ItemHolder holder = new ItemHolder();
                holder.headImage = (BBImageView) itemView
                        .findViewById(R.id.black_list_head);
                holder.nameText = (TextView) itemView
                        .findViewById(R.id.chat_name);
                holder.sexText = (TextView) itemView.findViewById(R.id.chat_sex);
                holder.deleteButton = (Button) itemView
                        .findViewById(R.id.black_del);
                holder.locationText = (TextView) itemView
                        .findViewById(R.id.chat_location);
                itemView.setTag(holder);
            }

            // Reached for new and recycled rows alike, so each field below is set again on every
            // bind.
            ItemHolder holder = (ItemHolder) itemView.getTag();
            ChatData data = (ChatData) getItem(i);
            // The message picture is shown first and, when the chat has a user, replaced by that
            // user's portrait.
            BBImageLoader.displayImage(holder.headImage, data.wPicUrl);
            if (data.user != null) {
                holder.nameText.setText(data.user.userBase.nickName);


                // Sex "1" gets the man icon and any other value, null included, the woman icon;
                // both branches reset visibility because a recycled row may have been hidden by
                // the age check.
                if ("1".equals(data.user.userBase.sex)) {
                    holder.sexText.setVisibility(View.VISIBLE);
                    ViewHelper.setDrawableLeft(holder.sexText, R.drawable.icon_list_man);

                } else {
                    holder.sexText.setVisibility(View.VISIBLE);
                    ViewHelper.setDrawableLeft(holder.sexText, R.drawable.icon_list_woman);
                }
                // With no age the whole label, icon included, is hidden rather than shown empty.
                if (StringHelper.isNotEmpty(data.user.userBase.age)) {
                    holder.sexText.setText(data.user.userBase.age);
                } else {
                    holder.sexText.setVisibility(View.INVISIBLE);
                }

                holder.locationText.setText(data.user.userBase.position);
                BBImageLoader.displayImage(holder.headImage, data.user.userBase.portraitUrl);
            }
            // A new listener is attached on every bind; it reads the ChatData from the button tag
            // only when the dialog is confirmed, so it acts on whichever entry the button is bound
            // to at that moment.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    DialogHelper.showOkDialogWithTitle(BlackListActivity.this,
                            true, null,
                            "解除拉黑后，你可以和对方正常收发消息。", new Runnable() {
                                @Override
                                public void run() {

                                    ChatData data = (ChatData) view.getTag();
                                    removeFromBlackList(data);
                                    showLoading();

                                }
                            });
                }
            });
            holder.deleteButton.setTag(data);
            return itemView;
        }
    }

    private HttpMessageListener messageListener = new HttpMessageListener(0) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((HttpResponsedMessage) responsedMessage);
        }

        public void handleMessage(HttpResponsedMessage responsedMessage) {

            // The progress indicator is hidden for every response, failed ones included, before an
            // error is shown as a toast.
            hideProgress();
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(BlackListActivity.this,
                        responsedMessage.getErrorString());
                return;
            }

            switch (responsedMessage.getCmd()) {
                case 1019000: {
                    BlackListResponsedMessage message = (BlackListResponsedMessage) responsedMessage;
                    // The whole list is replaced rather than merged, so a refresh shows only the
                    // latest server result.
                    chatList = message.getData();
                    adapter.notifyDataSetChanged();
                    listView.completePullRefresh();
                    showTip("");
                }
                break;
                case 1019001: {

                    // The entry to drop is the extra that removeFromBlackList attached to the
                    // request, and the local list changes only after the server reports no error.
                    ChatData data = (ChatData) (responsedMessage
                            .getOrginalMessage()).getExtra();
                    chatList.chat.remove(data);
                    adapter.notifyDataSetChanged();
                    showTip("");
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadBlackList();
        registerListener(1019000, messageListener);
        registerListener(1019001, messageListener);
        titleBar.setText(getString(R.string.black_list));
        listView.enablePull();
        listView.enablePullRefresh();
        // Pulling in either direction reloads the full list; isPullDown is not used.
        listView.setPullListener(new BdIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isPullDown) {
                loadBlackList();
            }
        });
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new BlackListAdapter();
    }

    /**
     * The load request carries no parameters; BlackListStatic maps its command to the endpoint URL
     * and response class.
     */
    final void loadBlackList() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(
                1019000);
        sendMessage(msg);
    }

    private void removeFromBlackList(ChatData data) {
        BBBaseHttpMessage msg = new BBBaseHttpMessage<ChatData>(
                1019001);
        // The chat id tells the server which entry to remove, while the ChatData itself travels as
        // the extra so the response handler can remove the same object locally.
        msg.addParam("", data.cId);
        // extra
        msg.setExtra(data);
        sendMessage(msg);
    }
}
