/*
 * Shows an exchange list and a charm balance passed in by the caller, and lets the user redeem an
 * item. Tapping a row opens a confirmation dialog, and confirming sends an exchange request
 * (1022006) carrying the item's exchangeId. A successful reply tagged for this activity shows a
 * success toast and triggers a user-info request (1003010). That reply's gainNum then replaces the
 * balance text. Both listeners are registered in onCreate, before any request can be sent.
 */
package cn.peldarel.baobao.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.ExchangeData;
import cn.peldarel.adk.data.ExchangeList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.adapter.ExchangeListAdapter;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;
import cn.peldarel.baobao.profile.R;

import java.io.Serializable;

public class ExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TitleBar titleBar;
    TextView contentView;
    private TextView itemNameView;
    private TextView listTypeView;
    private BdListView listView;
    private ExchangeList exchangeList;
    private ExchangeListAdapter adapter;
    /**
     * Balance supplied by the caller; only the label is updated later, never this field.
     */
    private int gainNum;

    /**
     * The list must be Serializable because it travels as the "exchangeList" extra and is read
     * back in onCreate. The caller gets the outcome through onActivityResult with requestCode.
     */
    public static void start(BaseActivity ac, Serializable list, int gainNum,
            int requestCode) {
        Intent intent = new Intent(ac,ExchangeActivity.class);
        intent.putExtra("exchangeList", list);
        intent.putExtra("gainNum", gainNum);
        ac.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_list_layout);
        registerListener(exchangeListener);
        registerListener(syncUserListener);
        exchangeList = (ExchangeList) getIntent().getSerializableExtra("exchangeList");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setText(getResources().getString(R.string.live_exchanged));
        itemNameView = (TextView) findViewById(R.id.item_name);
        itemNameView.setText(getResources().getString(R.string.live_coin_left));
        listTypeView = (TextView) findViewById(R.id.list_type);
        listTypeView.setText(getResources().getString(R.string.live_exchanged) + "：");
        contentView = (TextView) findViewById(R.id.content);
        listView = (BdListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // A missing extra gives 0, so the label reads "0魅力".
        gainNum = getIntent().getIntExtra("gainNum", 0);
        contentView.setText(Integer.toString(gainNum) + "魅力");
        adapter = new ExchangeListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setExchangeList(exchangeList);
        // Runs after the adapter and its data are set, so the helper works on a populated list.
        ViewHelper.setupListView(listView);
    }
    
    /**
     * Handles exchange replies. The error check comes before the tag check, so a failed 1022006
     * reply is toasted without checking who sent it.
     */
    private HttpMessageListener exchangeListener = new HttpMessageListener(
            1022006) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }
        
        public void handleResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                BdUtilHelper.showToast(ExchangeActivity.this,msg.getErrorString());
                return;
            }
            // Replies are matched to this activity by comparing the original request's tag with
            // getUniqueId; other replies are dropped.
            if (msg.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            BdUtilHelper.showToast(ExchangeActivity.this, getString(R.string.live_exchange_success));
            // The exchange changes the balance, so fresh user info is requested to redraw it.
            requestUserInfo();

        }
    };

    private HttpMessageListener syncUserListener = new HttpMessageListener(
            1003010) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleUserInfoResponse((HttpResponsedMessage) msg);
        }
        
        public void handleUserInfoResponse(HttpResponsedMessage msg) {
            // The label changes only for an error-free reply tagged for this activity that is a
            // SyncUserInfoMessage.
            if (!msg.hasError() && msg.getOrginalMessage().getTag() == getUniqueId()
                    && msg instanceof SyncUserInfoMessage) {
                UserProfileData user = ((SyncUserInfoMessage) msg).getUserData();

                // A null profile or a negative gainNum leaves the current label unchanged.
                if(user != null && user.userZhibo.gainNum >= 0){
                    contentView.setText(String.valueOf(user.userZhibo.gainNum) + "魅力");
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Declared final so the anonymous Runnable can capture it.
        final ExchangeData data = (ExchangeData) adapter.getItem(position);
        // The dialog message is the exchange label followed by the item name. sendExchange runs
        // only from the Runnable handed to the dialog, so nothing is sent until that Runnable is
        // invoked.
        DialogHelper.showOkDialogWithTitle(this, false,null, getResources().getString(R.string.live_exchanged) + data.name,new Runnable(){

            @Override
            public void run() {
                sendExchange(data);
                
            }});
    }
    
    /**
     * Only exchangeId is sent; the reply is handled by exchangeListener.
     */
    private void sendExchange(ExchangeData data){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(
                1022006);
        msg.addParam("exchangeId", data.exchangeId);
        sendMessage(msg);
    }
    
    /**
     * Reply goes to syncUserListener, which updates the balance label.
     */
    final void requestUserInfo() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(
                1003010);
        sendMessage(msg);
    }
}
