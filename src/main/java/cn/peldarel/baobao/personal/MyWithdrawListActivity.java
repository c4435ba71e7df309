/*
 * Shows the user's withdrawal list. start launches the screen, and onCreate builds the list and
 * sends command 1022005 once. listListener then fills the adapter or shows the empty view from the
 * answer, working only through the adapter and emptyView fields that onCreate sets before the
 * request goes out.
 */
package cn.peldarel.baobao.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.WithdrawalListData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.adapter.WithdrawListAdapter;
import cn.peldarel.baobao.personal.message.WithdrawListResMessage;
import cn.peldarel.baobao.profile.R;

/**
 * The user's withdrawals (1022005), latest first as the server sends them.
 */
public class MyWithdrawListActivity extends BaseActivity {
    BdListView listView;
    View emptyView;
    WithdrawListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyWithdrawListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_withdraw_list_layout);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setText(getString(R.string.withdraw_list_title));
        emptyView = findViewById(R.id.empty);
        listView = (BdListView) findViewById(R.id.list);
        adapter = new WithdrawListAdapter(this);
        listView.setAdapter(adapter);
        // Registered before the request is sent so the answer cannot arrive with nobody listening;
        // listListener is a field initializer, so it already exists here.
        registerListener(listListener);
        sendMessage(new BBBaseHttpMessage(1022005));
    }

    private final HttpMessageListener listListener = new HttpMessageListener(1022005) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            HttpResponsedMessage response = (HttpResponsedMessage) msg;
            // Answers to the same command sent from elsewhere are ignored; only one whose original
            // message carries this activity's unique id as tag goes on.
            if (response.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            // On an error, or an answer of another class, only a toast is shown, and the list and
            // empty view keep what they had.
            if (response.hasError() || !(response instanceof WithdrawListResMessage)) {
                BdUtilHelper.showToast(MyWithdrawListActivity.this, response.getErrorString());
                return;
            }
            WithdrawalListData data = ((WithdrawListResMessage) response).getData();
            // none covers a null data (WithdrawListResMessage leaves it null unless error is 200),
            // a null list and an empty one; e.g. an empty list shows emptyView and hands the
            // adapter null.
            boolean none = data == null || data.withdrawal == null || data.withdrawal.isEmpty();
            emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
            adapter.setWithdrawals(none ? null : data.withdrawal);
        }
    };
}
