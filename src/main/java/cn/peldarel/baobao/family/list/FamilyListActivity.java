/*
 * Shows the families from request 1030014 in a list. onCreate registers the listener, binds the
 * layout and sends the first request. Each answer that belongs to this screen replaces the
 * adapter's rows, so the list shows only the last answer handled. The click handler reads its
 * family back from those rows by position.
 */
package cn.peldarel.baobao.family.list;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyList;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilyItemViewLayoutBinding;
import cn.peldarel.baobao.chat.databinding.FamilyListActivityBinding;
import cn.peldarel.baobao.family.message.FamilyListResponsedMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's families (1030014, fm/list). The refresh text asks for the list again; a tap on a
 * family posts event 1011 with its id, which opens the family's info screen.
 */
public class FamilyListActivity extends BaseActivity {

    private FamilyListActivityBinding binding;
    private final FamilyAdapter adapter = new FamilyAdapter();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FamilyListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first loadList so the listener is in place when that answer comes.
        registerListener(listListener);
        binding = DataBindingUtil.setContentView(this, R.layout.family_list_activity);
        binding.titleBar.setText(R.string.family_list_title);
        binding.familyList.setAdapter(adapter);
        binding.familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event carries this activity as its source and the tapped row's fId as its
                // payload.
                EventBusMessage message = new EventBusMessage(1011, FamilyListActivity.this);
                message.payload = adapter.getItem(position).fId;
                EventBus.getDefault().post(message);
            }
        });
        binding.refreshFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
        loadList();
    }

    private void loadList() {
        sendMessage(new BBBaseHttpMessage(1030014));
    }

    private final HttpMessageListener listListener = new HttpMessageListener(1030014) {
        @Override
        public void onMessage(HttpResponsedMessage resMsg) {
            // Every 1030014 answer reaches this listener. It handles only those of the expected
            // class whose original message is tagged with this activity's unique id.
            if (!(resMsg instanceof FamilyListResponsedMessage) || resMsg.getOrginalMessage() == null
                    || resMsg.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            // An error answer shows its message as a toast and leaves the current rows as they
            // are.
            if (resMsg.hasError()) {
                BdUtilHelper.showToast(FamilyListActivity.this, resMsg.getErrorString());
                return;
            }
            FamilyList list = ((FamilyListResponsedMessage) resMsg).getData();
            // A missing body or family list empties the rows rather than keeping the old ones.
            adapter.setData(list == null ? null : list.family);
        }
    };

    /**
     * Keeps its own list: setData copies the given rows into it, so the view never holds the
     * answer's list itself.
     */
    private static class FamilyAdapter extends BaseAdapter {
        private final List<FamilyChatData> families = new ArrayList<>();

        void setData(List<FamilyChatData> data) {
            families.clear();
            if (data != null) {
                families.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public FamilyChatData getItem(int position) {
            return families.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the family's fId.
            return getItem(position).fId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FamilyItemViewLayoutBinding item;
            // A new row stores its binding as the root's tag under R.id.family_list, and a
            // recycled row reads it back by the same key. Both paths must use that key.
            if (convertView == null) {
                item = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.family_item_view_layout, parent, false);
                item.getRoot().setTag(R.id.family_list, item);
            } else {
                item = (FamilyItemViewLayoutBinding) convertView.getTag(R.id.family_list);
            }
            item.setFamilyChat(getItem(position));
            // Applies the new family at once, before the row is returned, instead of waiting for
            // the next frame.
            item.executePendingBindings();
            return item.getRoot();
        }
    }
}
