/*
 * Hosts the group list fragment and keeps the title bar's right button in step with the
 * GroupCreateInfo that comes back with group list responses (id 1014001, the same id the
 * fragment's model requests). Each list response that carries create info replaces the stored
 * createInfo and shows, hides or recolours the button according to canCreate. A click first checks
 * whether the user's profile must be completed. If not, it shows the server's message in a dialog
 * or opens the group creation screen, depending on canCreate.
 */
package cn.peldarel.baobao.group.list;

import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.group.message.GroupListResponsedMessage;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.baobao.router.ChatRouter;

import org.greenrobot.eventbus.EventBus;

public class GroupListActivity extends BaseActivity {

    private GroupListFragment listFragment = null;
    TitleBar titleBar = null;
    GroupCreateInfo createInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the layout that holds the list fragment is inflated.
        registerListener(listListener);
        setContentView(R.layout.group_list_activity);
        listFragment = (GroupListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.group_list_fragment);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The button starts hidden until a list response says whether creating a group is allowed.
        titleBar.hideRightText();
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the profile still needs completing, event 2003 is posted with this activity
                // and the value 6, and the canCreate check below is skipped.
                if (UserHelper.INSTANCE.getNeedsProfileCompletion()) {
                    EventBusMessage message = new EventBusMessage(2003,
                            GroupListActivity.this, 6);
                    EventBus.getDefault().post(message);
                    return;
                }
                // With canCreate 1 the button is only a way to read createMsg in a dialog. Any
                // other value, for example 2, opens group creation.
                if (createInfo.canCreate == 1) {
                    DialogHelper.showOkDialog(GroupListActivity.this, null, createInfo.createMsg, null);
                } else {
                    ChatRouter.INSTANCE.openGroupCreate(GroupListActivity.this);
                }
            }
        });
    }

    private HttpMessageListener listListener = new HttpMessageListener(1014001) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onListResponse((HttpResponsedMessage) responsedMessage);
        }


        public void onListResponse(final HttpResponsedMessage resMsg) {
            // Unlike the fragment, this listener checks neither the message tag nor hasError().
            // Any group list response with an original message and create info updates the button.
            if (resMsg instanceof GroupListResponsedMessage && resMsg.getOrginalMessage() != null) {
                GroupListResponsedMessage msg = (GroupListResponsedMessage) resMsg;
                GroupCreateInfo info = msg.getCreateInfo();
                // A response without create info leaves the previous createInfo and the button
                // state untouched.
                if (info == null) {
                    return;
                }
                createInfo = info;
                // 0 hides the button. 1 shows it in the disabled colour, and clicks then lead to
                // the dialog. 2 shows it in the normal colour. Any other value leaves the button
                // as the last response set it.
                switch (createInfo.canCreate) {
                    case 0:
                        titleBar.hideRightText();
                        break;
                    case 1:
                        titleBar.showRightText();
                        titleBar.setRightTextColor(getResources().getColor(R.color.title_bar_second_text_disable));
                        break;
                    case 2:
                        titleBar.showRightText();
                        titleBar.setRightTextColor(getResources().getColor(R.color.title_bar_second_text));
                        break;
                }
            }
        }
    };
}
