/*
 * Renders a group result row. It binds GroupChatData to the layout, writes the member count as
 * current/maximum and shows the right arrow.
 */
package cn.peldarel.baobao.search;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.GroupItemLayoutBinding;
import cn.peldarel.devlib.widget.NewBaseView;

public class SearchGroupView extends NewBaseView<GroupChatData, GroupItemLayoutBinding> {


    public SearchGroupView(Context context){
        super(context,R.layout.group_item_layout);
    }

    @Override
    public void setModel(GroupChatData groupChatData) {
        super.setModel(groupChatData);
        binding.setGroupChat(groupChatData);
        // Six is only the starting capacity, and the builder grows as needed. Example: femaleNum
        // 3, maleNum 5 and maxNum 20 give "8/20".
        StringBuilder sb = new StringBuilder(6);
        sb.append(Integer.toString(groupChatData.femaleNum + groupChatData.maleNum));
        sb.append("/");
        sb.append(String.valueOf(groupChatData.maxNum));
        binding.peopleNumText.setText(sb.toString());
        // Set on every bind, so a recycled row always shows the arrow.
        binding.rightArrowView.setVisibility(View.VISIBLE);
    }
}
