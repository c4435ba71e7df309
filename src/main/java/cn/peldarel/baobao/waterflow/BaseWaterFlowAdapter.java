package cn.peldarel.baobao.waterflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adk.data.WhisperList;
import cn.peldarel.baobao.home.ReportManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Shows whispers two per row, with invite and unlock whispers as rows of their own. items holds
 * only DoubleItemObject pairs or WhisperData.
 */
public class BaseWaterFlowAdapter extends BaseAdapter {

    private Context context = null;
    private View.OnClickListener itemClickListener = null;
    private LayoutInflater inflater = null;
    private WhisperList whisperList;
    private ArrayList<Object> items = null;

    private boolean lastPage = true;
    private int mode = 0;

    public BaseWaterFlowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildItems();
        super.notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setWhisperList(WhisperList whisperList) {
        this.whisperList = whisperList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter requires every value getItemViewType returns to be below this count.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        int type = WhisperData.Companion.getW_TYPE_NORMAL();

        Object item = items.get(position);
        // Paired rows always report the normal type. Only single items can be invite or unlock.
        if (item instanceof DoubleItemObject) {
            type = WhisperData.Companion.getW_TYPE_NORMAL();
        } else {
            // Anything that is not a pair is a WhisperData, since rebuildItems adds nothing else.
            WhisperData data = (WhisperData) item;
            if (data.getWType() == WhisperData.Companion.getW_TYPE_INVITE()) {
                type = WhisperData.Companion.getW_TYPE_INVITE();
            } else if (data.getWType() == WhisperData.Companion.getW_TYPE_UNLOCK()) {
                type = WhisperData.Companion.getW_TYPE_UNLOCK();
            }
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (convertView == null && (viewType == WhisperData.Companion.getW_TYPE_NORMAL() || viewType == WhisperData.Companion.getW_TYPE_NEARBY())) {
            convertView = createItemView();
        }
        // A recycled view has the same type as this position, so a normal or nearby view still
        // carries the CommonHolder from createItemView.
        Object tag = convertView.getTag();
        Object item = getItem(position);
        if (viewType == WhisperData.Companion.getW_TYPE_NORMAL() || viewType == WhisperData.Companion.getW_TYPE_NEARBY()) {
            bindItem((CommonHolder) tag, (DoubleItemObject) item);
        }

        return convertView;
    }

    /**
     * Mode and click listener are applied only when a view is created. Recycled views keep what
     * they had, so setItemClickListener must come before the first getView.
     */
    private View createItemView() {
        LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.waterflow_item_layout, null);
        CommonHolder holder = new CommonHolder();
        holder.views[0] = (WhisperView) convertView.findViewById(R.id.waterflow_left_item);
        holder.views[1] = (WhisperView) convertView.findViewById(R.id.waterflow_right_item);
        holder.views[0].setMode(mode);
        holder.views[1].setMode(mode);
        if (this.itemClickListener != null) {
            holder.views[0].setOnClickListener(itemClickListener);
            holder.views[1].setOnClickListener(itemClickListener);
        }
        convertView.setTag(holder);
        return convertView;
    }

    private void bindItem(CommonHolder holder, DoubleItemObject item) {

        // A row with one whisper hides the right slot with INVISIBLE, not GONE, so the slot keeps
        // its space and the left whisper stays half width.
        for (int i = 0; i < 2; i++) {
            WhisperData data = null;
            if (i < item.whispers.size()) {
                data = item.whispers.get(i);
            }
            holder.views[i].setData(data);
            if (data == null) {
                holder.views[i].setVisibility(View.INVISIBLE);
            } else {
                holder.views[i].setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Takes effect only at the next notifyDataSetChanged.
     */
    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Matches by identity and searches only paired rows, so invite, unlock and reported whispers
     * give -1. The result is a row index, not a whisper index.
     */
    public int indexOfWhisper(WhisperData data) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof DoubleItemObject) {
                for (WhisperData w2 : ((DoubleItemObject) o).whispers) {
                    if (w2 == data) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private static class CommonHolder {
        public WhisperView[] views = new WhisperView[2];
    }

    private class DoubleItemObject {
        public LinkedList<WhisperData> whispers = null;

        public DoubleItemObject() {
            whispers = new LinkedList<>();
        }
    }

    // Pairs normal whispers into two-column rows; invite and unlock whispers are added as single items.
    private void rebuildItems() {
        items.clear();
        if (whisperList == null) {
            return;
        }
        DoubleItemObject doubleItem = null;
        for (int i = 0; i < whisperList.getSize(); i++) {
            WhisperData whisperData = whisperList.getWhisper(i);
            // Reported whispers never reach the list.
            if(ReportManager.getInstance().isReported((int)whisperData.getWId())){
                continue;
            }

            // A pair can be created here and then left empty when the whisper is an invite or
            // unlock. The size check after the loop handles that.
            if (doubleItem == null) {
                doubleItem = new DoubleItemObject();
            }

            // Added at once, even while a pair is half filled. Normal A, invite I, normal B gives
            // [I, (A, B)].
            if (whisperData.getWType() == WhisperData.Companion.getW_TYPE_INVITE()  || whisperData.getWType() == WhisperData.Companion.getW_TYPE_UNLOCK()) {
                items.add(whisperData);
                continue;
            }

            doubleItem.whispers.add(whisperData);
            if (doubleItem.whispers.size() == 2) {
                items.add(doubleItem);
                doubleItem = null;
            }
        }

        // A leftover single whisper is kept on the last page, where nothing more comes to pair it.
        // For example, five normal whispers with lastPage true give three rows.
        if (doubleItem != null && doubleItem.whispers.size() > 0 && lastPage) {
            items.add(doubleItem);
        }
    }
}
