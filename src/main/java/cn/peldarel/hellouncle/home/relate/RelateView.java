/*
 * Extends the water-flow list view with a tag header, a title bar, an empty-list tip and a loading
 * footer. The tip shows "no data" text. After each bind, bindData decides whether the tip or the
 * footer is visible, based on whether the list is empty and whether it reports more pages.
 */
package cn.peldarel.hellouncle.home.relate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.BaseWaterFlowData;
import cn.peldarel.baobao.waterflow.BaseWaterFlowView;
import cn.peldarel.hellouncle.R;

public class RelateView extends BaseWaterFlowView {

    private TextView stagNameView = null;
    private TextView stagNumView = null;
    protected TextView tipView2;
    private TitleBar titleBar = null;
    private View writeView = null;

    public RelateView(Context context) {
        super(context, R.layout.relate_fragment);

        // adapter.setShowHeader(false): BaseWaterFlowAdapter has no header row to hide

        stagNameView = (TextView) view.findViewById(R.id.stag_name);
        stagNumView = (TextView) view.findViewById(R.id.stag_num);
        tipView2 = (TextView) view.findViewById(R.id.text_tip);
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        writeView = view.findViewById(R.id.write);
        tipView2.setText(R.string.whisper_no_data);
        // Removing before adding keeps the loading view from being attached twice as a footer. It
        // starts hidden until bindData finds more pages.
        listView.removeFooterView(loadingView);
        listView.addFooterView(loadingView);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void setStagInfo(String stag, int num) {
        titleBar.setText(stag);
        stagNameView.setText(stag);
        // A count of 0 is displayed as 1; any other value, negatives included, is shown unchanged.
        if (num == 0) {
            num = 1;
        }
        stagNumView.setText(String.valueOf(num));
    }

    public void setTipVisible(boolean show) {
        if (show) {
            tipView2.setVisibility(View.VISIBLE);
        } else {
            tipView2.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(BaseWaterFlowData data) {
        super.bindData(data);
        // For an empty list the footer's visibility is left as it was. In a non-empty list,
        // getHasMore() equal to 0 hides it and any other value shows it.
        if (data.getListData() == null || data.getListData().getSize() == 0) {
            setTipVisible(true);
        } else {
            setTipVisible(false);
            if (data.getListData().getHasMore() == 0) {
                loadingView.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
