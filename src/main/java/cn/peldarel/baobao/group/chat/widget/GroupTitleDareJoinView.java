/*
 * Displays a group title item from group_title_dare_start whose image is its clickable part. The
 * image gets its type tag once in the constructor and the bound message as its data tag on each
 * bind. setClickListener attaches the listener to the image.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class GroupTitleDareJoinView extends BaseChatItemView {
    private ImageView imageView = null;

    @Override
    protected void onBindContent(BaseMsgData data) {
        bindGroupData((GroupMsgData) data);
    }

    public GroupTitleDareJoinView(Context context) {
        super(context, R.layout.group_title_dare_start);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setTag(R.id.tag_type, 109);
    }

    protected void bindGroupData(GroupMsgData data) {
        super.onBindContent(data);
        imageView.setTag(R.id.tag_data, data);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        imageView.setOnClickListener(listener);
    }
}
