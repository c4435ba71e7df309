/*
 * Binds one group entry to its data-binding layout and shows a current/max member count.
 * startBlink shows the forbid-reason text, and a handler hides it again after one second.
 */
package cn.peldarel.baobao.group.widget;

import android.content.Context;
import android.os.Handler;

import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.GroupItemLayoutBinding;
import cn.peldarel.devlib.widget.NewBaseView;

public class GroupListItemView extends NewBaseView<GroupChatData, GroupItemLayoutBinding> {

    private Handler  handler = new Handler();

    public GroupListItemView(Context context) {
        super(context, R.layout.group_item_layout);

    }

    @Override
    public void setModel(GroupChatData data) {
        binding.setGroupChat(data);

        // The count is female plus male members over maxNum; for example, 3 and 4 with a max of 50
        // gives 7/50.
        StringBuilder sb = new StringBuilder(6);
        sb.append(Integer.toString(data.femaleNum + data.maleNum)).append("/")
                .append(String.valueOf(data.maxNum));

        binding.peopleNumText.setText(sb.toString());

        // Cancels any hide still pending from an earlier startBlink, so it cannot fire against the
        // newly bound data.
        handler.removeCallbacks(hideRunnable);
    }

    public void startBlink() {
        ViewHelper.showView(binding.forbidReasonText);
        handler.postDelayed(hideRunnable, 1000);
    }

    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            ViewHelper.hideView(binding.forbidReasonText);
        }
    };

}
