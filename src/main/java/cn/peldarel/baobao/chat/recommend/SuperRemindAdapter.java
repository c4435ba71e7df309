/*
 * Feeds a list of recommended user profiles to a grid, one SuperRemindUserView per row. getView
 * reuses recycled rows by keeping each row's SuperRemindUserView in the row's tag, then rebinds it
 * to the user at that position.
 */
package cn.peldarel.baobao.chat.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.UserProfileData;

import java.util.LinkedList;

public class SuperRemindAdapter extends BaseAdapter {

    private Context context;

    private LinkedList<UserProfileData> users;

    public SuperRemindAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(LinkedList<UserProfileData> users) {
        // Clears the previously held list in place before swapping, so any other holder of that
        // same list object sees it emptied.
        if (this.users != null) {
            this.users.clear();
        }
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (users != null) {
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public UserProfileData getUser(int position) {
        if (users != null) {
            // LinkedList.get walks the list and throws for a position outside 0 to size - 1.
            return users.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            SuperRemindUserView rankUserView = new SuperRemindUserView(context);
            view = rankUserView.getView();
            // The tag lets a recycled convertView reach its holder instead of building a new one.
            view.setTag(rankUserView);
        }else {
            view = convertView;
        }

        ((SuperRemindUserView)view.getTag()).setData(getUser(position));
        return view;
    }
}
