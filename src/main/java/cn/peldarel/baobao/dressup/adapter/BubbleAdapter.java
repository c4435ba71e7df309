/*
 * Adapter for the bubble preview grid. It keeps the caller's list by reference and draws each
 * entry through a BubbleItemView stored as the row view's tag. Selection is the isSelected flag on
 * each BubbleData. setData applies BubbleManager's current bubble through ensureSelection, while
 * selectBubble and replaceBubble swap entries in place and redraw.
 */
package cn.peldarel.baobao.dressup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.baobao.dressup.BubbleManager;
import cn.peldarel.baobao.dressup.view.BubbleItemView;

import java.util.List;

public class BubbleAdapter extends BaseAdapter {

    private List<BubbleData> bubbleList;
    private Context context;

    public BubbleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the previous list in place before adopting the new one, then applies the current
     * selection and redraws.
     */
    public void setData(List<BubbleData> data) {
        if (bubbleList != null) {
            bubbleList.clear();
        }
        bubbleList = data;
        ensureSelection();
        notifyDataSetChanged();
    }

    /**
     * Returns the entry that was at index, as List.set does.
     */
    public BubbleData replaceBubble(int index, BubbleData data) {
        BubbleData bubbleData = bubbleList.set(index, data);
        notifyDataSetChanged();
        return bubbleData;
    }

    /**
     * Clears isSelected on every entry except index, then stores data at index; the caller sets
     * data.isSelected beforehand. For example, with entries 0 and 2 selected and index 2, only
     * entry 0 is cleared.
     */
    public BubbleData selectBubble(int index, BubbleData data) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            BubbleData bubbleData = bubbleList.get(i);
            if (bubbleData.isSelected) {
                if (i != index) {
                    bubbleData = bubbleList.get(i);
                    bubbleData.isSelected = false;
                    bubbleList.set(i, bubbleData);
                }
            }
        }
        BubbleData bubbleData = bubbleList.set(index, data);
        notifyDataSetChanged();
        return bubbleData;
    }

    public List<BubbleData> getData() {
        return bubbleList;
    }

    /**
     * When BubbleManager has no current bubble, the first type-0 bubble is marked selected and
     * becomes current. Otherwise, the first entry with the current bubble's id is replaced by the
     * current object, so its isSelected state shows. The loop stops at the first match.
     */
    private void ensureSelection() {
        BubbleData currentBubble = BubbleManager.getInstance().getCurrentBubble();
        if (bubbleList != null) {
            int i = 0;
            for (BubbleData bubble : bubbleList) {
                if (bubble.bubbleType == 0 && currentBubble == null) {
                    bubble.isSelected = true;
                    bubbleList.set(i, bubble);
                    BubbleManager.getInstance().setCurrentBubble(bubble);
                    break;
                }
                if (currentBubble != null && bubble.bubbleId.equals(currentBubble.bubbleId)) {
                    bubbleList.set(i, currentBubble);
                    break;
                }
                i++;
            }
        }
    }

    @Override
    public int getCount() {
        if (bubbleList != null) {
            return bubbleList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (bubbleList != null) {
            return bubbleList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows store their BubbleItemView as the tag, and recycled rows reuse it; the
        // activity's onItemClick reads this same tag.
        if (convertView == null) {
            BubbleItemView showView = new BubbleItemView(context);
            convertView = showView.getView();
            convertView.setTag(showView);
        }
        BubbleItemView showView = (BubbleItemView) convertView.getTag();
        showView.setData((BubbleData) getItem(position));
        return convertView;
    }
}
