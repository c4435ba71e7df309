/*
 * Lists recommended users and offers a random chat built from them. onCreate registers two HTTP
 * listeners, sends the list request (command 1007012) and sets up the grid. remindListener stores
 * the SuperRemindData reply, and refreshView fills the grid, may disable the button, and appends
 * each shown user id to remindUIds. The button sends command 1007013 with those ids, and
 * finishListener closes the activity once that call succeeds.
 */
package cn.peldarel.baobao.chat.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.DrawableCenterButton;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.recommend.data.SuperRemindData;
import cn.peldarel.baobao.chat.recommend.message.SuperRemindResMsg;

public class UserRecommendActivity extends BaseActivity {

    private GridView userList;

    private SuperRemindAdapter adapter;

    private DrawableCenterButton randomChatButton;

    /**
     * Comma-separated user ids with a trailing comma: users 5 and 9 give "5,9,". Each refresh
     * appends to it and nothing clears it.
     */
    StringBuffer remindUIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_recommend_layout);

        // Listeners are registered before the request goes out, so the reply has a receiver.
        registerListener(remindListener);
        registerListener(finishListener);

        requestData();

        randomChatButton = (DrawableCenterButton) findViewById(R.id.random_chat);
        userList = (GridView) findViewById(R.id.user_list);
        adapter = new SuperRemindAdapter(this);
        userList.setAdapter(adapter);
        // Sized while the adapter is still empty; refreshView resizes it again once data arrives.
        ViewHelper.resizeGridView(userList);

        randomChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBBaseHttpMessage baseHttpMessage = new BBBaseHttpMessage<>(1007013);
                // Sends whatever ids have been collected so far, which is an empty string before
                // any list reply has been handled.
                baseHttpMessage.addParam("remindUIds", remindUIds.toString());
                sendMessage(baseHttpMessage);
            }
        });

        remindUIds = new StringBuffer();
    }

    private void requestData() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1007012);
        sendMessage(message);
    }

    /**
     * Unlike remindListener, this one does not compare the request tag.
     */
    private HttpMessageListener finishListener = new HttpMessageListener(1007013) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onResponse((HttpResponsedMessage) responsedMessage);
        }

        public void onResponse(HttpResponsedMessage responsedMessage) {
            // An error with a message shows a toast, and an error without one is dropped silently;
            // only success finishes the screen.
            if (responsedMessage.hasError() && StringHelper.isNotEmpty(responsedMessage.getErrorString())) {
                BdUtilHelper.showToast(UserRecommendActivity.this, responsedMessage.getErrorString());
                return;
            } else if (responsedMessage.hasError()) {
                return;
            }

            finish();
        }
    };

    private HttpMessageListener remindListener = new HttpMessageListener(1007012) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {

            onRemindResponse((HttpResponsedMessage) responsedMessage);
        }

        public void onRemindResponse(HttpResponsedMessage responsedMessage) {
            // Replies whose originating request does not carry this activity's unique id are
            // ignored.
            if(responsedMessage.getOrginalMessage().getTag() != getUniqueId()){
                return;
            }
            // The error toast is shown after the tag check, so it appears only for this
            // activity's own request.
            if (responsedMessage.hasError() && StringHelper.isNotEmpty(responsedMessage.getErrorString())) {
                BdUtilHelper.showToast(UserRecommendActivity.this, responsedMessage.getErrorString());
            }
            // Data is taken whenever the reply is a SuperRemindResMsg, even after an error toast.
            if (responsedMessage instanceof SuperRemindResMsg) {
                remindData = ((SuperRemindResMsg) responsedMessage).getData();
                refreshView();
            }
        }
    };

    SuperRemindData remindData;

    final void refreshView() {
        // Value 1 disables and greys the button. Any other value leaves it as it was, and nothing
        // here re-enables it.
        if (remindData.hasCreateChat == 1) {
            randomChatButton.setEnabled(false);
            randomChatButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_friend_bottom_fxx_s, 0, 0, 0);
            randomChatButton.setBackgroundResource(R.drawable.common_blue_grey_62);
            randomChatButton.setTextColor(getResources().getColor(R.color.home_nopoi_color));
        }
        // setUsers clears the list it held before, then the grid is resized to fit the new rows.
        adapter.setUsers(remindData.userList);
        ViewHelper.resizeGridView(userList);

        if (remindData.userList != null && remindData.userList.size() > 0) {
            for (UserProfileData user : remindData.userList) {
                remindUIds.append(user.userBase.uId).append(",");
            }
        }
    }

}
