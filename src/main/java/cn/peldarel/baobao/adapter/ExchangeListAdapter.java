/*
 * Lists the entries of an ExchangeList in a ListView with a single row layout, showing each
 * entry's name and its price followed by a fixed suffix. Rows reuse a ViewHolder stored in the
 * view's tag.
 */
package cn.peldarel.baobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.data.ExchangeData;
import cn.peldarel.adk.data.ExchangeList;
import cn.peldarel.baobao.profile.R;

public class ExchangeListAdapter extends BaseAdapter {

    private ExchangeList exchangeList;

    private Context context;

    public static class ViewHolder {
        public TextView nameView;
        public TextView priceView;
    }

    public ExchangeListAdapter(Context context) {
        this.context = context;
    }

    public void setExchangeList(ExchangeList data) {
        this.exchangeList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (exchangeList != null) {
            // Once a list is set, its exchange collection must be non-null.
            return exchangeList.exchange.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (exchangeList == null || exchangeList.exchange.size() == 0)
            return null;

        // Returns null only when the list is missing or empty; otherwise position must be in
        // range.
        return exchangeList.exchange.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        View view = convertView;

        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.exchange_item_layout, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.coin);
            viewHolder.priceView = (TextView) view.findViewById(R.id.price);
            view.setTag(viewHolder);
        } else {
            // Only one layout is used, so any recycled view carries this holder.
            viewHolder = (ViewHolder) view.getTag();
        }
        ExchangeData item = (ExchangeData) getItem(position);
        bindView(viewHolder, item);

        return view;
    }

    private void bindView(ViewHolder holder, ExchangeData data) {
        // The price is joined directly to the suffix literal, e.g. price 50 becomes "50" followed
        // by the suffix.
        holder.priceView.setText(data.price + "魅力");
        holder.nameView.setText(data.name);

    }
}
