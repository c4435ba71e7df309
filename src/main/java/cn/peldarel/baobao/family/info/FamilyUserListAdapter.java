/*
 * Adapts a UserList to rows of FamilyUserListItemView, giving each row the profile at its position
 * and the two stored click listeners. setClickListeners only stores the listeners; they reach rows
 * when getView next runs. A null list shows no rows.
 */
package cn.peldarel.baobao.family.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;

/**
 * 家族中用户列表的适配器。
 *
 */
public class FamilyUserListAdapter extends BaseAdapter {

    private Context context;
    private UserList userList;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public FamilyUserListAdapter(Context context) {
        this.context = context;
    }

    public void setUserList(UserList userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from getUserNum and is used as the upper bound for the indexes passed to
        // getUser().get.
        return userList == null ? 0 : userList.getUserNum();
    }

    @Override
    public Object getItem(int position) {
        return getUserProfile(position);
    }

    public UserProfileData getUserProfile(int position) {
        // Null only when no list has been set.
        return userList == null ? null : userList.getUser().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across merges.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserProfileData data = getUserProfile(position);
        if (convertView == null) {
            convertView = new FamilyUserListItemView(context);
            // The row view is its own tag and acts as its own holder.
            convertView.setTag(convertView);
        }
        FamilyUserListItemView holder = (FamilyUserListItemView) convertView.getTag();
        // setData ignores null, and the listeners are set again on every bind.
        holder.setData(data);
        holder.setClickListeners(leftClickListener, rightClickListener);
        return convertView;
    }

    public void setClickListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        this.leftClickListener = leftListener;
        this.rightClickListener = rightListener;
    }
}
