/*
 * Lets the user apply to join a group, sending the text typed into the argument field along with
 * the request. onCreate takes the target group from the activity's launch data and builds a
 * GroupOpModel tagged with this screen's unique id. It also makes the title bar's right button
 * submit the application. The listener for message id 1014005 hides the progress indicator, then
 * either shows the server's error or closes the screen.
 */
package cn.peldarel.baobao.group.join;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.GroupOpModel;

@Route(path = "/chat/groupjoin")
public class GroupJoinActivity extends BaseActivity {
    EditText argumentEdit = null;
    GroupOpModel opModel = null;
    GroupChatData groupChatData = null;
    private TitleBar titleBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_join_activity);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        argumentEdit = (EditText) findViewById(R.id.argument);
        // The target group is not looked up here. It is whatever object the launcher attached as
        // this activity's data, cast to GroupChatData.
        groupChatData = (GroupChatData) getData();
        opModel = new GroupOpModel();
        // Giving the model this activity's unique id ties the requests it sends to this screen.
        opModel.setUniqueId(getUniqueId());
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opModel.applyToGroup(groupChatData, argumentEdit.getText().toString());
                // The loading indicator and the reminder toast appear as soon as the request is
                // sent, before any answer arrives. The toast does not confirm success.
                showLoading();
                BdUtilHelper.showToast(GroupJoinActivity.this, getString(R.string.group_apply_remind1));
            }
        });
        registerListener(joinListener);
    }

    /**
     * Registered at the end of onCreate, so it only hears responses carrying id 1014005 once the
     * screen is fully set up.
     */
    private HttpMessageListener joinListener = new HttpMessageListener(1014005) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onJoinResponse((HttpResponsedMessage) responsedMessage);
        }

        public void onJoinResponse(HttpResponsedMessage responsedMessage) {
            hideProgress();
            // On error the screen stays open with the typed text intact, so the user can edit it
            // and press the button again. Only a response without error calls finish().
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(GroupJoinActivity.this, responsedMessage.getErrorString());
                return;
            }
            finish();
        }
    };


}
