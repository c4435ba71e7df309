/*
 * About screen listing entries from a string array, with a separate array when
 * BdUtilHelper.isGooglePlay() is true. Each row stores its text in the view tag, and a tap is
 * matched by comparing that tag with string resources to open help, contact or the user protocol,
 * or to check for updates. An update check goes through AIUpdateSDK when the "com.baidu.appsearch"
 * package is installed. Otherwise it starts a forced SyncService sync, whose response reaches
 * syncListener, registered in onCreate. Both paths show a loading indicator first and hide it in
 * their callback.
 */
package cn.peldarel.hellouncle.setting.about;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.SyncData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.sync.SyncService;
import cn.peldarel.baobao.sync.message.SyncRequestMessage;
import cn.peldarel.baobao.sync.message.SyncResponsedMessage;
import cn.peldarel.baobao.update.UpdateMananger;
import cn.peldarel.hellouncle.R;

import com.baidu.aiupdatesdk.AIUpdateSDK;
import com.baidu.aiupdatesdk.CheckUpdateCallback;
import com.baidu.aiupdatesdk.UpdateInfo;

@Route(path = "/main/about")
public class AboutActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Assigned after the adapter is attached; until then getCount reports 0.
     */
    private String[] items;
    private BdListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        listView = (BdListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new AboutAdapter());

        if(BdUtilHelper.isGooglePlay()){
            items = getResources().getStringArray(R.array.about_items_googleplay);
        }else{
            items = getResources().getStringArray(R.array.about_items);
        }
        // Needed for the forced-sync path: without it, the response to
        // SyncService.startForceUpdate would never reach this screen.
        registerListener(syncListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tag is the row text set in getView, so array entries must equal these resources
        // exactly; entries that match none of them do nothing.
        String obj = (String) view.getTag();
        if(obj.equals(getResources().getString(R.string.menu_item_help))) {
            MainRouter.INSTANCE.openHelp(this,-1);
        } else if(obj.equals(getResources().getString(R.string.menu_item_check_update))) {
            checkUpdate();
        } else if(obj.equals(getResources().getString(R.string.setting_contact))) {
            MainRouter.INSTANCE.openContactUs(this);
        }else if(obj.equals(getResources().getString(R.string.menu_item_accord))) {
            MainRouter.INSTANCE.openProtocol(this,0);
        }
    }

    private void checkUpdate() {
        // This branch uses the SDK's own check and download, and the else branch falls back to the
        // app's sync-based update check.
        if(BdUtilHelper.isAppInstalled(this, "com.baidu.appsearch")) {
            showLoading();
            AIUpdateSDK.updateCheck(this, new CheckUpdateCallback() {
                @Override
                public void onCheckUpdateCallback(final UpdateInfo updateInfo) {
                    // Progress is hidden before the result is handled, whatever the outcome.
                    hideProgress();
                    if(updateInfo==null) {
                        // A null UpdateInfo means no newer version, shown as "已经是最新版本了" (already
                        // the latest version).
                        BdUtilHelper.showToast(AboutActivity.this, "已经是最新版本了");
                    } else {
                        // "<br>" in the change log becomes a newline, so "fix a<br>fix b" shows as
                        // two lines; confirming starts the SDK download.
                        DialogHelper.showDialog(AboutActivity.this, null, updateInfo.getAppChangeLog()
                                .replace("<br>", "\n"), new Runnable() {
                            @Override
                            public void run() {
                                AIUpdateSDK.updateDownload(AboutActivity.this);
                            }
                        });
                    }
                }
            });
        } else {
            // The result arrives asynchronously in syncListener, which hides this loading
            // indicator.
            SyncService.startForceUpdate(this);
            showLoading();
        }
    }

    private class AboutAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the window before onCreate assigns items.
            if(items == null) return 0;
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        /**
         * viewType is ignored; every row uses the same text-only layout.
         */
        private View createItemView(int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            view = inflater.inflate(R.layout.setting_item_only_text, null);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            String item = (String) getItem(position);
            // Recycled rows are reused as-is, since all rows share one layout; only the text and
            // tag are refreshed.
            View view = convertView;
            if (view == null) {
                view = createItemView(type);
            }

            TextView textItem = (TextView) view
                    .findViewById(R.id.item_text);
            if(textItem!=null){
                textItem.setText(item);
            }
            
            // onItemClick reads this tag to decide what the row does.
            view.setTag(item);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Every row reports type 0.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }
    }
    
    
    /**
     * Listens for HTTP responses with command id 1001000 and casts them to the sync request and
     * response types.
     */
    private HttpMessageListener syncListener = new HttpMessageListener(
            1001000) {

        @Override
        public void onMessage(ResponsedMessage responseMessage) {
            HttpResponsedMessage message = (HttpResponsedMessage)responseMessage;
            // Progress is hidden for every matching response, before any filtering.
            hideProgress();
            SyncRequestMessage orginalMessage = (SyncRequestMessage)message.getOrginalMessage();
            // Responses with an error, or from a sync that was not an update request, are ignored;
            // the cast original message must be a SyncRequestMessage.
            if(message.hasError() || !orginalMessage.isUpdate()){
                return;
            }
            SyncData data = ((SyncResponsedMessage) message).getData();
            if(data == null){
                return;
            }
            // A false result from checkUpdate(true, data) means no update is available, so the
            // "already the latest version" toast is shown; otherwise nothing more happens here.
            if(!UpdateMananger.getInstance().checkUpdate(true, data)){
                BdUtilHelper.showToast(AboutActivity.this, "已经是最新版本了");
            }
        }
    };
    
}
