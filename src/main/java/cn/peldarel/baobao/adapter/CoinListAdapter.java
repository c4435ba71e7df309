/*
 * Flattens a CoinData into one row list for a ListView. Each non-empty coin group gets a title row
 * followed by its items, and items from the high-price group are marked with isHighPrice = 1. Rows
 * use three view types: 0 for plain items, 1 for title rows shown through MallItemPinnView, and 2
 * for items with isSpecialPrice == 1. getView picks the layout and holder by that type.
 */
package cn.peldarel.baobao.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.data.CoinData;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.data.MallItemTitle;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.reward.MallItemPinnView;

import java.util.LinkedList;

public class CoinListAdapter extends BaseAdapter {

    private CoinData coinData;

    private Context context;

    /**
     * The flattened rows, rebuilt on each setCoinData; title rows and coin items are mixed in one
     * list.
     */
    private LinkedList<MallItem> items = null;

    public static class ViewHolder {
        public TextView nameView;
        public TextView priceView;
    }

    public CoinListAdapter(Context context) {
        this.context = context;
        items = new LinkedList<MallItem>();
    }

    /**
     * The list must be rebuilt before notifyDataSetChanged so the ListView reads the new rows;
     * data must not be null, because rebuildItems reads its fields.
     */
    public void setCoinData(CoinData data) {
        this.coinData = data;
        rebuildItems();
        notifyDataSetChanged();
    }

    private void rebuildItems() {
        // An empty or missing group adds no title row, so a CoinData with both groups empty yields
        // zero rows.
        items.clear();
        if (coinData.coinList != null && coinData.coinList.item != null && coinData.coinList.item.size() > 0) {
            MallItemTitle lableItem = new MallItemTitle();
            lableItem.title = context.getResources().getString(R.string.live_coin_charged);
            items.add(lableItem);
            items.addAll(coinData.coinList.item);
        }
        if (coinData.coinListHigh != null && coinData.coinListHigh.item != null && coinData.coinListHigh.item.size() > 0) {
            MallItemTitle lableItem = new MallItemTitle();
            lableItem.title = context.getResources().getString(R.string.live_coin_high);
            items.add(lableItem);
            for (MallItem item : coinData.coinListHigh.item) {
                // Marks the caller's own item objects, not copies.
                item.isHighPrice = 1;
                items.add(item);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1 and 2).
        return 3;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof MallItemTitle) {
            return 1;
        }
        // Any row that is not a title is cast to MallItem; special price wins over the plain type
        // whatever the isHighPrice value.
        if (((MallItem) item).isSpecialPrice == 1) {
            return 2;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; otherwise position must be within the list range.
        if (items == null || items.size() == 0)
            return null;

        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        int type = getItemViewType(position);
        View view = convertView;
        if (type == 1) {
            MallItemPinnView pinnedHolder;
            if (view == null) {
                pinnedHolder = new MallItemPinnView(context);
                view = pinnedHolder.getView();
                view.setTag(pinnedHolder);
            } else {
                // The ListView hands back only a convertView of the same view type, so the tag
                // here is the MallItemPinnView stored when the row was created.
                pinnedHolder = (MallItemPinnView) view.getTag();
            }
            MallItemTitle item = (MallItemTitle) getItem(position);
            pinnedHolder.setTitle(item.title);
        } else {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.coin_item_layout, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.coin);
                viewHolder.priceView = (TextView) view.findViewById(R.id.price);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            MallItem item = (MallItem) getItem(position);
            bindItem(viewHolder, item, type);
        }
        return view;
    }

    private void bindItem(ViewHolder holder, MallItem item, int viewType) {
        if (viewType == 2) {
            // Builds the name followed by the special-price text; with a name of length 3 and a
            // 3-character description, the colored span covers indices 3 to 6.
            StringBuffer sb = new StringBuffer(item.name);
            sb.append(item.specialPriceDesc);
            SpannableString sp = new SpannableString(sb);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.live_red));
            // 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the color covers only the appended
            // description.
            sp.setSpan(span, item.name.length(), sb.length(), (0x21));
            holder.nameView.setText(sp);
            holder.priceView.setBackgroundResource(R.drawable.red_btn);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            // Both branches set the price color, background and name text, so a recycled row shows
            // nothing left over from its last item.
            holder.priceView.setTextColor(context.getResources().getColor(R.color.live_red));
            holder.priceView.setBackgroundResource(R.drawable.red_border_btn);
            holder.nameView.setText(item.name);
        }
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_money_36, 0, 0, 0);
        holder.priceView.setText(item.priceStr);

    }
}
