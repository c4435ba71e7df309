package cn.peldarel.devlib.widget.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

import cn.peldarel.devlib.data.BaseItemData;

/**
 * Shows BaseItemData items with the rows of a table: an item's type names the layout of its row,
 * and the table binds it.
 */
public class CommonRecyclerViewAdapter extends BaseQuickAdapter<BaseItemData, BaseViewHolder> {
    private final CommonRecyclerViewTable table;

    public CommonRecyclerViewAdapter(CommonRecyclerViewTable table, List<BaseItemData> data) {
        super(data);
        this.table = table;
        MultiTypeDelegate<BaseItemData> delegate = new MultiTypeDelegate<BaseItemData>() {
            @Override
            protected int getItemType(BaseItemData item) {
                return item.getItemType();
            }
        };
        for (int layoutId : table.getLayoutIds()) {
            delegate.registerItemType(layoutId, layoutId);
        }
        setMultiTypeDelegate(delegate);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseItemData item) {
        table.convert(helper, item);
    }
}
