/*
 * Shows a list of withdrawal records, one row per WithdrawalData, with its amount text, formatted
 * creation time and status. setWithdrawals replaces the held list and asks the attached list view
 * to redraw. getCount and getView then read that same list, so the adapter reports no rows until a
 * list is set.
 */
package cn.peldarel.baobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.WithdrawalData;
import cn.peldarel.baobao.profile.R;

import java.util.LinkedList;

public class WithdrawListAdapter extends BaseAdapter {

    private LinkedList<WithdrawalData> withdrawals;
    private Context mContext;

    public WithdrawListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The caller's list is stored by reference, not copied, so later edits to it appear only after
     * another notifyDataSetChanged.
     */
    public void setWithdrawals(LinkedList<WithdrawalData> withdrawals) {
        this.withdrawals = withdrawals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (withdrawals != null) {
            return withdrawals.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty or unset list yields null here instead of calling get.
        if (withdrawals != null && withdrawals.size() != 0) {
            return withdrawals.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the three findViewById
        // lookups run only when a row is first inflated.
        if (convertView == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.withdraw_item_layout, null);
            holder.withdrawalView = (TextView)view.findViewById(R.id.withdrawal);
            holder.createTimeView = (TextView)view.findViewById(R.id.create_time);
            holder.statusView = (TextView)view.findViewById(R.id.status);
            // The tag must be set here, because the recycled branch below casts getTag() straight
            // back to ViewHolder.
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        WithdrawalData data = (WithdrawalData) getItem(position);
        bindView(holder, data);
        return view;
    }

    private void bindView(ViewHolder holder, WithdrawalData data) {
        holder.withdrawalView.setText(data.withdrawal);
        // The 1000L literal makes the multiplication run in long arithmetic, so a large int
        // createTime cannot overflow before it reaches TimeHelper.formatTime.
        holder.createTimeView.setText(TimeHelper.formatTime(data.createTime*1000L));
        holder.statusView.setText(data.status);
    }

    public static class ViewHolder{
        public TextView withdrawalView;
        public TextView createTimeView;
        public TextView statusView;
    }

}
