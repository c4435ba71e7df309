/*
 * Adapts a UserList to FamilyUserManagerItemView rows and keeps the set of selected user ids that
 * decides each row's selection flag. selectUser and deselectUser change the set and refresh the
 * list. getView copies set membership into the profile's mInnerIsSelect before binding, so the
 * flag is recomputed on every bind. The activity reads getSelectedUIds directly and so sees the
 * live set, not a copy, while fromType is passed unchanged to each row.
 */
package cn.peldarel.baobao.family.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;

import java.util.Set;
import java.util.HashSet;

/**
 * 显示家族成员列表，带有选择状态
 *
 */
public class FamilyUserManagerAdapter extends BaseAdapter {

    private Context context;
    private UserList userList;
    private int fromType;
    private Set<String> selectedUIds;

    public FamilyUserManagerAdapter(Context context, int fromType) {
        this.context = context;
        this.fromType = fromType;
        // The set behaves as a plain HashSet that also holds this adapter.
        selectedUIds = new SelectedUIdSet(this);
    }

    public Set<String> getSelectedUIds() {
        return selectedUIds;
    }

    public void selectUser(String uId) {
        selectedUIds.add(uId);
        notifyDataSetChanged();
    }

    public void deselectUser(String uId) {
        selectedUIds.remove(uId);
        notifyDataSetChanged();
    }

    public void setUserList(UserList userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.getUserNum();
    }

    @Override
    public Object getItem(int position) {
        return getUserProfile(position);
    }

    public UserProfileData getUserProfile(int position) {
        return userList == null ? null : userList.getUser().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserProfileData data = getUserProfile(position);
        if (convertView == null) {
            convertView = new FamilyUserManagerItemView(context);
            convertView.setTag(convertView);
        }
        // Tags the row with its profile so the activity's item click listener can recover it.
        convertView.setTag(R.id.tag_data, data);
        FamilyUserManagerItemView holder = (FamilyUserManagerItemView) convertView.getTag();
        // Example: with {u1} selected, the row for u1 gets true and every other row gets false,
        // overwriting any earlier value.
        data.mInnerIsSelect = selectedUIds.contains(data.userBase.uId);
        holder.bindData(data, fromType);
        return convertView;
    }

    /**
     * Adds no behaviour to HashSet beyond keeping a reference to the adapter.
     */
    static class SelectedUIdSet extends HashSet<String> {
        final FamilyUserManagerAdapter adapter;

        SelectedUIdSet(FamilyUserManagerAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
