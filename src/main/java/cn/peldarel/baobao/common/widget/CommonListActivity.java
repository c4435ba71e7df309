/*
 * Base screen for a titled list. onCreate inflates the shared list layout, gets the adapter from
 * the subclass through createAdapter and attaches it. It then sets the title from saved state or
 * from the "key_title" intent extra, and saves the title back under the same key.
 */
package cn.peldarel.baobao.common.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.TitleBar;

public abstract class CommonListActivity extends BaseActivity {

	public BBListView listView=null;
	public BaseAdapter adapter=null;
	protected String title=null;
	private TextView tipView=null;
	protected TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_sel_activity);
		listView=(BBListView)findViewById(R.id.list);
		tipView=(TextView)findViewById(R.id.text_tip);
		titleBar=(TitleBar)findViewById(R.id.title_bar);
		// The adapter must exist before initTitle runs, because initTitle calls
		// notifyDataSetChanged on it.
		adapter=createAdapter();
		listView.setAdapter(adapter);
		initTitle(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("key_title", title);
	}
	
	private void initTitle(Bundle bundle){
		// After recreation, the saved title wins over the intent extra.
		if(bundle!=null){
			title=bundle.getString("key_title");
		}else{
			Intent intent=getIntent();
			title=intent.getStringExtra("key_title");
		}
		titleBar.setText(title);
		adapter.notifyDataSetChanged();
	}

	public void showTip(String tip) {
		// The tip shows only while the adapter is empty and is hidden otherwise, so call this
		// after the data changes.
		if(adapter.getCount()==0){
			tipView.setText(tip);
			tipView.setVisibility(View.VISIBLE);
		}else{
			tipView.setVisibility(View.GONE);
		}
	}
	
	protected abstract BaseAdapter createAdapter();

}
