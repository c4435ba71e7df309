/*
 * Supplies one page of a gift grid. It always reports eight cells and maps each cell to the list
 * item at offset plus position, so paging is done by changing the offset rather than the list.
 * Cells past the end of the list get null data, and changing either the list or the offset
 * triggers a redraw.
 */
package cn.peldarel.baobao.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.baobao.gift.view.GiftItemView;

import java.util.LinkedList;

public class GridGiftAdapter extends BaseAdapter{
    private LinkedList<GiftItemData> items;

    /**
     * Index in items of the page's first cell; with offset 16, cell 3 shows item 19.
     */
    private int offset = 0;

    public void setItems(LinkedList<GiftItemData> items){
        this.items = items;
        notifyDataSetChanged();

    }

    public LinkedList<GiftItemData> getItems(){
        return items;
    }

    public void setOffset(int offset){
        this.offset = offset;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns null both when no list is set and when the page runs past the list end, so the
        // last page fills its remaining cells with null.
        if(items != null && (offset + position) < items.size())
            return items.get(position+offset);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the page, so the same id recurs on every page.
        return position;
    }

    // Fixed number of cells per page
    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftItemView itemView;
        if(convertView == null) {
            itemView = new GiftItemView(parent.getContext());
            // The view tags itself so that a recycled convertView yields the same GiftItemView
            // through getTag.
            itemView.setTag(itemView);
            convertView = itemView;
        }
        else
            itemView = (GiftItemView)convertView.getTag();

        itemView.setData((GiftItemData)getItem(position));
        return convertView;
    }


}
