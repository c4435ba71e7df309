/*
 * Feeds a ListView with one row per user in a UserList, showing portrait, nickname and grabbed
 * coins. getView reuses recycled rows through a ViewHolder kept in the view's tag, fetches the
 * user with getItem and fills the row in bindView. setUsers swaps the list and asks the view to
 * redraw.
 */
package cn.peldarel.baobao.red;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class RedListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public BBImageView portraitView;
        public TextView nickNameView;
        public TextView coinNumView;
    }

    private Context context;
    /**
     * Starts as an empty UserList so counts work before setUsers; setUsers may set it to null,
     * which getCount treats as 0 rows.
     */
    private UserList users;

    public RedListAdapter(Context context) {
        this.context = context;
        users = new UserList();
    }
    public void setUsers(UserList userList) {
        users = userList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if(users != null) {
            BdLog.info("devtag ..redlist count=" + users.getUser().size());
            return users.getUser().size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null, which bindView treats as nothing to draw.
        if(users == null || users.getUser().size() == 0)
            return null;
        return users.getUser().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the tag set here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.red_grab_item_layout, null);
            viewHolder.portraitView= (BBImageView) convertView.findViewById(R.id.portrait);
            viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.nickName);
            viewHolder.coinNumView = (TextView) convertView.findViewById(R.id.coin_num);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object data = getItem(position);

        bindView(viewHolder, data);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, Object object) {
        if(object == null)
            return;
        // Items are cast to UserProfileData, so the UserList must hold only that type.
        UserProfileData userData = (UserProfileData) object;
        // An empty portrait URL skips image loading and clears the portrait.
        if (StringHelper.isNotEmpty(userData.userBase.portraitUrl)) { //头像
            BBImageLoader.displayImage(viewHolder.portraitView, userData.userBase.portraitUrl);
        } else {
            viewHolder.portraitView.setImageResource(0);
        }
        viewHolder.nickNameView.setText(userData.userBase.nickName);
        // The coin count comes from the user's userRed part, not from userBase.
        viewHolder.coinNumView.setText(Integer.toString(userData.userRed.grabCoin));
    }
}
