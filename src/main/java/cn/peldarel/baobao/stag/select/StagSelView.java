/*
 * Builds the stag picker screen: an input box, a done button and a list backed by StagAdapter. A
 * header row either shows the current stag or offers the typed text as a new one. Row, header and
 * done clicks all go to the hosting context, which must implement both listener interfaces or the
 * casts fail. updateText keeps the header text, header tag, adapter and button label in step with
 * the input.
 */
package cn.peldarel.baobao.stag.select;

import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.profile.R;

public class StagSelView extends BaseView {

	private String dispText = "";

	private StagData newStag = null;
	
	private BdListView listView = null;

	private StagAdapter adapter = null;
	
	EditText input = null;

	private int mode = 0;
	
	private Button btnRight = null;
	
	Context context=null;

	private View headerView = null;

	public StagSelView(Context context) {
		super(context, R.layout.stag_activity_layout);
		
		this.context = context;

		listView = (BdListView) view.findViewById(R.id.stag_sel_list);

		input = (EditText) view.findViewById(R.id.stag_sel_text);
		
		btnRight = (Button) view.findViewById(R.id.done);
		
		adapter = new StagAdapter();

		listView.setAdapter(adapter);

		listView.setOnItemClickListener((AdapterView.OnItemClickListener) context);
		
		btnRight.setOnClickListener((View.OnClickListener) context);

		headerView = LayoutInflater.from(context).inflate(R.layout.stag_sel_item,
				null);
		headerView.setBackgroundColor(0xfff5f5f7);
		newStag = new StagData();
		// Header clicks are forwarded as an item click at position 0 with a null parent, so the
		// receiver must use the view tag rather than the AdapterView.
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AdapterView.OnItemClickListener) context).onItemClick(null,
						v, 0, 0);
			}
		});

		updateText("");
	}

	public void setMode(int m) {
		this.mode = m;
		if (mode == 0) {
			// Only mode 0 gets the header. Any other mode turns the box into a search field and
			// opens the soft keyboard after 200 ms.
			listView.addHeaderView(headerView);
		} else {
			input.setHint(R.string.stag_search);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BdUtilHelper.showSoftKeyPad(context, input);
				}
			}, 200);
		}
		adapter.setMode(mode);
	}

	public void setData(StagListData data) {
		adapter.setData(data);
	}

	public StagData getInputStag() {
		StagData s = new StagData();
		s.name = input.getText().toString();
		return s;
	}

	public void addTextWatcher(TextWatcher watcher) {
		input.addTextChangedListener(watcher);
	}

	public void updateText(String text) {
		// Repeated identical non-empty text is ignored. Because dispText starts empty, the first
		// call from the constructor always runs.
		if (dispText.length() > 0 && dispText.equals(text))
			return;
		if (text == null || text.trim().length() == 0) {
			dispText = "当前角色："
					+ BBAccountMananger
							.getInstance().getUserProfile().userBase.stag;
			// Blank input resets the list to the defaults and clears the header tag, so a header
			// click falls back to the typed text through getInputStag.
			adapter.setData(null);
			headerView.setTag(null);
		} else {
			dispText = "添加新角色：" + text;
			headerView.setTag(newStag);
		}
		((TextView) headerView.findViewById(R.id.text)).setText(dispText);
		newStag.name = text;
		adapter.notifyDataSetChanged();
		// In mode 0 the done button shows a cancel label for blank input and the submit label
		// otherwise.
		if (mode == 0) {
			if (text == null || text.trim().length()==0) {
				btnRight.setText("取消");
			} else {
				btnRight.setText(context.getString(R.string.submit_done));
			}
		}
	}
}
