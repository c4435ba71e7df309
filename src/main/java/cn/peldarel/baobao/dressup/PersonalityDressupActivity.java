/*
 * Shows a personalization screen with two grids previewing up to four chat bubbles and up to four
 * expression packs. On create it sends an HTTP request with command 1003018 and registers
 * dressupListener for that command. The handler stores the decoded DressupData in dressupData,
 * hands the expression and bubble configs to ExpressionManager and BubbleManager, then fills both
 * grids through updateDressupData. Tapping a bubble selects it, makes it BubbleManager's current
 * bubble and starts downloading its items. The two "more" views open full lists through the
 * routers, and a -1 result from the bubble list re-syncs the preview selection with BubbleManager.
 * dressupData is shared by all handlers, and clicks do nothing until it has arrived.
 */
package cn.peldarel.baobao.dressup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.adk.data.BubbleItem;
import cn.peldarel.adk.data.DressupData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.ExpressionManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dressup.adapter.BubbleAdapter;
import cn.peldarel.baobao.dressup.adapter.ExpressionAdapter;
import cn.peldarel.baobao.dressup.bubble.BubbleDownloadItem;
import cn.peldarel.baobao.dressup.view.BubbleItemView;
import cn.peldarel.baobao.router.BaseRouter;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.devlib.callback.BBResult;

import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class PersonalityDressupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View moreBubbleView;
    private View moreExpressionView;
    private GridView bubbleListView;
    private GridView expressionListView;
    BubbleAdapter bubbleAdapter;
    private ExpressionAdapter expressionAdapter;
    /**
     * Stays null until the response arrives, and onClick and updateDressupData return early while
     * it is null.
     */
    DressupData dressupData;
    /**
     * These list instances are passed to the adapters as they are, so the adapters read and write
     * the same objects.
     */
    private LinkedList<BubbleData> bubbleDataList = new LinkedList<>();
    private LinkedList<ExpressionAbsData> expressionDataList = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personality_dress_up_layout);
        requestDressup();
        registerListener(dressupListener);
        initViews();
    }

    private void initViews() {
        moreBubbleView = findViewById(R.id.more_bubble);
        moreExpressionView = findViewById(R.id.more_expression);
        expressionListView = (GridView) findViewById(R.id.express_list);
        bubbleListView = (GridView) findViewById(R.id.bubble_list);

        bubbleAdapter = new BubbleAdapter(this);
        expressionAdapter = new ExpressionAdapter(this);
        expressionListView.setAdapter(expressionAdapter);
        bubbleListView.setAdapter(bubbleAdapter);

        // Run once on the empty adapters and again in updateDressupData after data is set, so the
        // grids resize to their content.
        ViewHelper.adjustGridViewHeight(expressionListView);
        ViewHelper.adjustGridViewHeight(bubbleListView);

        moreExpressionView.setOnClickListener(this);
        moreBubbleView.setOnClickListener(this);
        bubbleListView.setOnItemClickListener(this);
    }

    /**
     * Fills the preview lists from dressupData with at most four entries each. For example, with
     * six bubbles, i runs 0 to 3 and four are added; with two, only indexes 0 and 1 are added.
     */
    final void updateDressupData() {
        if (dressupData == null) {
            return;
        }

        // The outer bubbleList holder may be null; an empty inner list is skipped as well.
        if (dressupData.bubbleList != null && dressupData.bubbleList.bubbleList.size() > 0) {
            int size = dressupData.bubbleList.bubbleList.size();
            for (int i = 0; i < 4; i++) {
                if (i < size) {
                    bubbleDataList.add(i, dressupData.bubbleList.bubbleList.get(i));
                }
            }
            bubbleAdapter.setData(bubbleDataList);
            ViewHelper.adjustGridViewHeight(bubbleListView);

            // Walks the full bubble list, not just the four previewed, and pairs each bubble's id
            // with each of its BubbleItems.
            LinkedList<BubbleDownloadItem> needDownLoadItems = new LinkedList<>();
            for (int i = 0; i < size; i++) {
                BubbleData bubbleData = dressupData.bubbleList.bubbleList.get(i);
                for (BubbleItem item : bubbleData.bubbleItem) {
                    BubbleDownloadItem downloadItem = new BubbleDownloadItem();
                    downloadItem.bubbleId = bubbleData.bubbleId;
                    downloadItem.bubbleItem = item;
                    needDownLoadItems.add(downloadItem);
                }
            }
        }

        // Same four-entry preview as for bubbles, but no per-item work is built for expressions.
        if (dressupData.exprList != null && dressupData.exprList.exprList.size() > 0) {
            int size = dressupData.exprList.exprList.size();
            for (int i = 0; i < 4; i++) {
                if (i < size) {
                    expressionDataList.add(i, dressupData.exprList.exprList.get(i));
                }
            }
            expressionAdapter.setData(expressionDataList);
            ViewHelper.adjustGridViewHeight(expressionListView);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows built by BubbleAdapter.getView carry a BubbleItemView tag, and the bubble is
        // read from that tag rather than from position.
        if (view.getTag() instanceof BubbleItemView) {
            BubbleData bubbleData = ((BubbleItemView) view.getTag()).getBubbleData();
            // Set before selectBubble, which clears isSelected on every other entry and then
            // stores this object at position.
            bubbleData.isSelected = true;
            bubbleAdapter.selectBubble(position, bubbleData);
            BubbleManager.getInstance().setCurrentBubble(bubbleData);
            // Queues one download per BubbleItem of the tapped bubble, each tagged with the
            // bubble's id.
            for (BubbleItem item : bubbleData.bubbleItem) {
                BubbleDownloadItem downloadItem = new BubbleDownloadItem();
                downloadItem.bubbleId = bubbleData.bubbleId;
                downloadItem.bubbleItem = item;
                BubbleDownLoadManager.getInstance().startDownload(downloadItem);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (dressupData == null) {
            return;
        }
        // Both targets need dressupData, which is why the null check comes first.
        if (v.getId() == R.id.more_expression) {
            BaseRouter.INSTANCE.openExpressionList(this, dressupData.exprList);
        } else if (v.getId() == R.id.more_bubble) {
            openBubbleMore();
        }
    }

    private void openBubbleMore() {
        // The router returns a stream of BBResult, and only a result code of -1 triggers the
        // re-sync below.
        ChatRouter.INSTANCE.openBubble(this, dressupData.bubbleList)
                .subscribe(new Consumer<BBResult<Integer>>() {
                    @Override
                    public void accept(BBResult<Integer> result) throws Exception {
                        if (result.getCode() == -1) {
                            List<BubbleData> data = bubbleAdapter.getData();
                            BubbleData currentBubble = BubbleManager.getInstance().getCurrentBubble();
                            int i = 0;
                            // Walks the preview in order, clears any selected entry found before
                            // the match, and stops at the entry whose id equals the current
                            // bubble. For example, with A (selected), B, C and current C: A is
                            // cleared at i=0, B is left alone, and selectBubble(2, C) runs at i=2.
                            for (BubbleData bubble : data) {
                                if (bubble.bubbleId.equals(currentBubble.bubbleId)) {
                                    //让当前气泡处在选中状态
                                    bubbleAdapter.selectBubble(i, currentBubble);
                                    break;
                                }
                                if (bubble.isSelected) {
                                    //将当前选中置为未选中
                                    bubble.isSelected = false;
                                    //刷新
                                    bubbleAdapter.replaceBubble(i, bubble);
                                }
                                i++;
                            }
                            // Redraws once at the end, after any replaceBubble and selectBubble
                            // calls have each redrawn as well.
                            bubbleAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void requestDressup() {
        // The command id must match the one given to dressupListener so the response reaches it.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003018);
        msg.addParam("type", 4);
        sendMessage(msg);
    }

    private HttpMessageListener dressupListener = new HttpMessageListener(1003018) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((HttpResponsedMessage) responsedMessage);
        }

        public void handleMessage(HttpResponsedMessage responsedMessage) {
            // Ignores responses whose original message tag differs from this activity's unique id,
            // so replies sent for other screens are dropped.
            if (responsedMessage != null && responsedMessage.getOrginalMessage().getTag() != PersonalityDressupActivity.this.getUniqueId()) {
                return;
            }

            // Only an error with a non-empty message shows a toast and stops; an error with an
            // empty message goes on to the decoding below.
            if (responsedMessage.hasError() && StringHelper.isNotEmpty(responsedMessage.getErrorString())) {
                BdUtilHelper.showToast(PersonalityDressupActivity.this, responsedMessage.getErrorString());
                return;
            }

            // Relies on this command's response being decoded as UserDressupResMessage.
            dressupData = ((UserDressupResMessage) responsedMessage).getData();

            //save表情配置
            ExpressionManager.getInstance().saveExpressionList(dressupData.exprList);

            //更新列表中表情下载状态
            ExpressionManager.getInstance().updateDownloadStatus();

            //save气泡配置
            BubbleManager.getInstance().setBubbleList(dressupData.bubbleList);

            // Runs after the managers have been updated, so the configs are stored before the
            // grids are rebuilt.
            updateDressupData();
        }
    };
}
