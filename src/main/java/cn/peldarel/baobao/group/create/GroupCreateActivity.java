/*
 * Drives a three-step wizard of fragments that share one GroupCreateModel and one next button,
 * with step holding the index shown. next moves forward: leaving step 0 hides the first step's
 * input, step 1 starts the create through the model, and step 2 closes the screen. Three HTTP
 * listeners, registered in onCreate, act only on answers whose original request carries this
 * screen's unique id: the name suggestion, the create answer that moves on to step 2, and the
 * share data handed to the last step.
 */
package cn.peldarel.baobao.group.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.message.GroupCreateResponsedMessage;
import cn.peldarel.baobao.group.message.GroupNameSugMessage;
import cn.peldarel.baobao.group.message.GroupShareResponsedMessage;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Creating a group (/chat/groupcreate, opened by the group list when the server lets the user
 * create one more): the name, offered the server's suggestion (1014016 g/recommendname); the
 * picture; then the group is created (1014003 g/create) and the last step offers to share it
 * (1014004 g/share). Next stays off while the name is blank.
 */
@Route(path = "/chat/groupcreate")
public class GroupCreateActivity extends BaseActivity {

    /**
     * Shared by all three steps through setup, so what earlier steps set is there when createGroup
     * and requestGroupInfo run.
     */
    private final GroupCreateModel model = new GroupCreateModel();
    private final GroupCreateFirstFragment first = new GroupCreateFirstFragment();
    private final GroupCreateThirdFragment third = new GroupCreateThirdFragment();
    /**
     * The index in this array is the step number that show and next use; first and third are also
     * kept by name for their own methods.
     */
    private final GroupCreateBaseFragment[] steps = {first, new GroupCreateSecondFragment(), third};
    private int step;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_create_activity);
        nextButton = (TextView) findViewById(R.id.group_create_next);
        model.setUniqueId(getUniqueId());
        // The listeners are registered before the suggestion request goes out at the end of
        // onCreate, so its answer can't arrive unheard.
        registerListener(nameListener);
        registerListener(createListener);
        registerListener(shareListener);
        for (GroupCreateBaseFragment s : steps) {
            s.setup(model, nextButton);
        }
        first.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed on every keystroke, so a name of only spaces leaves the model
                // with an empty name.
                model.groupName = s.toString().trim();
                nextButton.setEnabled(model.isGroupNameValid());
            }
        });
        // Off at the start because the name field is empty until the user types or the suggestion
        // fills it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        show(0);
        sendMessage(new BBBaseHttpMessage(1014016));
    }

    private void show(int index) {
        step = index;
        // commitNow swaps the fragment at once, so onSelected below runs on the step now in place.
        getSupportFragmentManager().beginTransaction().replace(R.id.group_create_content, steps[index]).commitNow();
        steps[index].onSelected(index == 0);
    }

    private void next() {
        if (step == 0) {
            first.hideInput();
            show(1);
        } else if (step == 1) {
            // Off until the server answers; a blank name goes back to the first step.
            if (model.createGroup()) {
                nextButton.setEnabled(false);
            } else {
                show(0);
            }
        } else {
            finish();
        }
    }

    /**
     * An answer counts only if its request was tagged with this activity's unique id; answers of
     * the same commands sent by other screens are ignored.
     */
    private boolean mine(HttpResponsedMessage resMsg) {
        return resMsg.getOrginalMessage() != null && resMsg.getOrginalMessage().getTag() == getUniqueId();
    }

    private final HttpMessageListener nameListener = new HttpMessageListener(1014016) {
        @Override
        public void onMessage(HttpResponsedMessage resMsg) {
            // The suggestion fills the name only while the user has typed none.
            if (!mine(resMsg) || resMsg.hasError() || !(resMsg instanceof GroupNameSugMessage)) {
                return;
            }
            String name = ((GroupNameSugMessage) resMsg).getData();
            // Checking step 0 and an empty field keeps a late suggestion from overwriting what the
            // user typed or landing after the user has moved on.
            if (step == 0 && StringHelper.isNotEmpty(name) && first.getGroupName().isEmpty()) {
                first.setGroupName(name);
            }
        }
    };

    private final HttpMessageListener createListener = new HttpMessageListener(1014003) {
        @Override
        public void onMessage(HttpResponsedMessage resMsg) {
            if (!mine(resMsg)) {
                return;
            }
            // A response of any other class gives no group and is handled as a failure below.
            GroupChatData group = resMsg instanceof GroupCreateResponsedMessage
                    ? ((GroupCreateResponsedMessage) resMsg).getData() : null;
            if (resMsg.hasError() || group == null) {
                // The button comes back on after a failure so the user can press next on step 1
                // again.
                BdUtilHelper.showToast(GroupCreateActivity.this, resMsg.getErrorString());
                nextButton.setEnabled(true);
                return;
            }
            // The model gets the new group before step 2 is shown.
            model.requestGroupInfo(group);
            nextButton.setEnabled(true);
            show(2);
        }
    };

    private final HttpMessageListener shareListener = new HttpMessageListener(1014004) {
        @Override
        public void onMessage(HttpResponsedMessage resMsg) {
            if (mine(resMsg) && !resMsg.hasError() && resMsg instanceof GroupShareResponsedMessage) {
                third.setShareData(((GroupShareResponsedMessage) resMsg).getData());
            }
        }
    };
}
