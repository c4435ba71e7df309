/*
 * Shows a pull-to-refresh list of topics fetched over HTTP. onCreate registers topicListener
 * before initViews builds the list. initViews then points every pull at requestTopics and starts a
 * pull refresh. When a reply arrives, the listener stops the refresh. It shows a toast on error,
 * and otherwise replaces topicListData and tells DiscoveryListAdapter to redraw. The adapter reads
 * topicListData directly, so that field is the only data the listener and the adapter share.
 */
package cn.peldarel.hellouncle.home.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.BBListViewPullView;
import cn.peldarel.adk.data.TopicData;
import cn.peldarel.adk.data.TopicListData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.home.topic.message.TopicResponseMessage;

import io.reactivex.functions.Consumer;

public class TopicActivity extends BaseActivity {
    /**
     * Header view that drives the list's pull-to-refresh; its listener is the only place that
     * sends requestTopics.
     */
    protected BBListViewPullView pullView;
    BdListView listView;

    /**
     * Null until the first successful reply; the adapter counts a null list, or a null topic
     * array, as zero rows.
     */
    TopicListData topicListData = null;
    DiscoveryListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering first means the reply listener is in place before initViews starts a refresh
        // that can send a request.
        registerListener();
        initViews();
    }

    private void initViews() {
        // Must come before findViewById, or listView would be null.
        setContentView(R.layout.topic_activity_layout);
        listView = findViewById(R.id.topic_list);
        pullView = new BBListViewPullView(this);

        listView.setPullRefresh(pullView);

        adapter = new DiscoveryListAdapter();

        listView.setAdapter(adapter);
        // The direction flag is ignored, so every pull reloads the whole list and there is no
        // paging.
        pullView.setListPullRefreshListener(new BdIListCommonPullView.ListPullRefreshListener() {

            @Override
            public void onListPullRefresh(boolean upOrDown) {
                requestTopics();
            }

        });
        // Starts a refresh at once, so the screen fills without the user pulling.
        listView.startPullRefresh();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TopicData data = topicListData.topic.get(position);

            }
        });
    }

    private void registerListener() {
        registerListener(topicListener);
    }

    /**
     * Listens for command 1011001, the same command that requestTopics sends and that TopicStatic
     * maps to the topic list address.
     */
    private HttpMessageListener topicListener = new HttpMessageListener(1011001) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            // Done before the error check so the spinner stops on failure as well as on success.
            listView.completePullRefresh();
            if (responsedMessage.hasError()) {
                // On error the earlier topicListData is kept, so the list still shows the last
                // good result.
                BdUtilHelper.showToast(TopicActivity.this, responsedMessage.getErrorString());
                return;
            }
            // The cast holds because TopicStatic sets TopicResponseMessage as the reply class for
            // this command.
            TopicResponseMessage message = (TopicResponseMessage) responsedMessage;
            // Replaces the whole list rather than appending, to match the full reload done by
            // requestTopics.
            topicListData = message.getData();
            adapter.notifyDataSetChanged();
        }

    };


    /**
     * Sends command 1011001 with no parameters; the reply comes back later through topicListener.
     */
    final void requestTopics() {
        sendMessage(new HttpMessage(1011001));
    }

    /**
     * Reads the activity's topicListData on every call, so new data shows only after
     * notifyDataSetChanged.
     */
    class DiscoveryListAdapter extends BaseAdapter {
        private DiscoveryListAdapter() {
        }

        @Override
        public int getCount() {
            if (topicListData == null || topicListData.topic == null) {
                return 0;
            }
            return topicListData.topic.size();
        }

        @Override
        public Object getItem(int position) {

            return topicListData.topic.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id can point to a different topic after a
            // reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopicData data = (TopicData) getItem(position);
            // Inflates only when no recycled view is offered; the white background is set once,
            // since recycled rows keep it.
            if (convertView == null) {
                convertView = LayoutInflater.from(TopicActivity.this).inflate(
                        R.layout.discovery_dynamic_item_layout, null);
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.white));
            }
            // Text and colour are set on every call because a recycled row may still show another
            // topic.
            TextView textView = (TextView) convertView
                    .findViewById(R.id.discovery_item_text);
            textView.setText(data.tName);
            textView.setTextColor(getResources().getColor(
                    R.color.common_purple));
            ImageView imageview = (ImageView) convertView
                    .findViewById(R.id.icon_item);
            // The row's TopicData rides on the icon's tag, so the click handler reads the current
            // row from the view instead of a captured position.
            imageview.setTag(data);
            if (imageview != null) {
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicData data1 = (TopicData) v.getTag();
                        if (data1 == null) {
                            return;
                        }
                        // Opens the topic screen with the topic's id and name, and subscribes to
                        // its integer result.
                        MainRouter.INSTANCE.startTopic(TopicActivity.this, data1.tId, data1.tName)
                                .subscribe(new Consumer<BBResult<Integer>>() {
                                    @Override
                                    public void accept(BBResult<Integer> bbResult) throws Exception {
                                        switch (bbResult.getData()) {

                                        }
                                    }
                                });
                    }
                });
            }
            return convertView;
        }

    }
}
