/*
 * Live search screen: each edit that leaves non-blank text sends a request with command 1013001
 * carrying that text, and a listener registered for the same command draws the results. Only
 * responses whose original message tag equals this activity's unique id are drawn. The keyword
 * passed for highlighting is read back from the request's own "content" parameter. When the
 * adapter ends up empty, the header view is shown as a list footer with the no-result text.
 * Tapping a row routes by the item's runtime type. A touch-drag on the list hides the keyboard.
 */
package cn.peldarel.hellouncle.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.PoiData;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.family.info.FamilyInfoActivity;
import cn.peldarel.baobao.personal.profile.ProfileConfig;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.baobao.search.SearchAdapter;
import cn.peldarel.baobao.search.SearchHeadView;
import cn.peldarel.baobao.search.data.SearchResultData;
import cn.peldarel.baobao.search.message.SeSearchRspMessage;
import cn.peldarel.hellouncle.R;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity {

    EditText searchInput;
    ImageView clearButton;
    private BBListView listView;
    private SearchHeadView headView = null;
    SearchAdapter adapter = null;

    /**
     * Setting the text to "" fires afterTextChanged, which hides this button and sends no request.
     * The adapter is then given null for its result.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            searchInput.setText("");
            adapter.setSearchResult(null); // 清除结果
        }
    };

    public SearchActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // The listener is registered before initViews attaches the text watcher, so it is in place
        // before the first request can be sent.
        registerListener(searchMessageListener);
        initViews();
    }


    private void initViews() {
        this.searchInput = (EditText) findViewById(R.id.search);
        this.clearButton = (ImageView) findViewById(R.id.clear);
        this.listView = (BBListView) findViewById(R.id.list);
        adapter = new SearchAdapter(this);
        // The no-result view is built once here but not attached; showSearchResult adds it as a
        // footer only when a result leaves the adapter empty.
        headView = new SearchHeadView(this);
        headView.setModel(getString(R.string.search_none));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

        ViewHelper.setupEditText(searchInput);
        // 监听输入改变事件
        searchInput.addTextChangedListener(searchTextWatcher);
        clearButton.setOnClickListener(clearClickListener);
        // Opens the keyboard on the input after a 300 ms delay, so the user can type without
        // tapping the field first.
        BdUtilHelper.showSoftKeyPadDelay(this, searchInput, 300);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Text that is blank after trimming, such as "   ", only hides the clear button. No
            // request is sent, and the results already shown stay in the list.
            if (text != null && text.trim().length() > 0) {
                search(text);
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's data comes from the adapter by position. Types other than the four checked
            // below do nothing on tap.
            Object obj = adapter.getItem(position);
            if(obj instanceof UserProfileData){
                ProfileJumpData data = new ProfileJumpData((UserProfileData)obj, ProfileConfig.typeL);
                ProfileRouter.INSTANCE.openDetails(SearchActivity.this, data);
            } else if (obj instanceof PoiData) {
                    // Posts event code 6003 with this activity as the second argument and the
                    // tapped place's name as payload; whatever subscribes to the event bus acts on
                    // it.
                    EventBusMessage message = new EventBusMessage(6003, SearchActivity.this);
                    message.payload = ((PoiData) obj).name;
                    EventBus.getDefault().post(message);
            } else if (obj instanceof GroupChatData) {
                ChatRouter.INSTANCE.openGroupInfo(SearchActivity.this, (GroupChatData) obj);
            } else if (obj instanceof FamilyChatData) {
                FamilyInfoActivity.start(SearchActivity.this, ((FamilyChatData) obj).fId);
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Reacts only when a scroll starts under the user's finger; fling and idle states
            // leave the keyboard as it is.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                BdUtilHelper.hideSoftKeyPad(SearchActivity.this, searchInput);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    public void showSearchResult(SearchResultData data,
                                 String keyword) {
        // The keyword is set before the new result, so it is already in place when the result is
        // applied.
        adapter.setHighlightKeyword(keyword); // 设置高亮关键词

        adapter.setSearchResult(data); // 显示结果
        if (adapter.getCount() == 0) {
            // 显示无结果
            listView.removeFooterView(headView.getRoot());
            listView.addFooterView(headView.getRoot());
        } else {
            listView.removeFooterView(headView.getRoot());
        }
    }

    public void search(String text) {
        // Null or empty text returns without a request. Whitespace-only text is already filtered
        // out by the text watcher.
        if (!StringHelper.isNotEmpty(text)) {
            return;
        }
        BBBaseHttpMessage msg = new BBBaseHttpMessage<>(1013001);
        msg.addParam("content", text);
        msg.addParam("sug", 1);
        // Before sending, asks the message manager to remove messages keyed by this activity's
        // unique id; the response listener uses the same id to pick its replies.
        MessageManager.getInstance().removeMessage(this.getUniqueId());
        this.sendMessage(msg);
    }

    // 接受search消息
    private HttpMessageListener searchMessageListener = new HttpMessageListener(1013001) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            onResponse((HttpResponsedMessage) msg);
        }

        public void onResponse(HttpResponsedMessage msg) {
            // 错误处理
            if (msg.hasError()) {
                String errString = msg.getErrorString();
                BdUtilHelper.showToast(SearchActivity.this, errString);
                return;
            }


            // 获取正确的搜索消息
            if (msg.getOrginalMessage().getTag() == getUniqueId() && msg instanceof SeSearchRspMessage) {
                // The highlight keyword comes from the request that produced this response, not
                // from the current input. If the user has typed more since, the highlight still
                // matches the text that was searched.
                String highlightKeyword = (String) ((BBBaseHttpMessage) msg
                        .getOrginalMessage()).getParams().get("content");
                SearchResultData data = ((SeSearchRspMessage) msg).getData();
                showSearchResult(data, highlightKeyword);
                return;
            }
        }
    };
}
