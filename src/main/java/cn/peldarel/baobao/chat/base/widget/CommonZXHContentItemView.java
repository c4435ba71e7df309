/*
 * Shows a question's options as a list inside a chat message, and hides the whole block when the
 * message has no question or no options. setData hands the option list to the inner adapter and
 * then sizes the list; the adapter builds one QuestionOptionView per row and tags each row view
 * with the message, the option and a fixed type, so the inherited click listener, which receives
 * the row view, can read them.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.QuestionOpData;
import cn.peldarel.baobao.chat.R;

import java.util.List;

public class CommonZXHContentItemView<T extends BaseMsgData> extends BaseView<T> {

	private BBListView listView = null;
	private OptionAdapter optionAdapter = null;
	
	public CommonZXHContentItemView(Context context) {
		super(context, R.layout.group_zxh_layout);
		
		listView = (BBListView)view.findViewById(R.id.list);
		optionAdapter = new OptionAdapter();
		listView.setAdapter(optionAdapter);
	}
	
	@Override
	public void setData(T data) {
		super.setData(data);
		
		if (data.mQuestion == null) {
			view.setVisibility(View.GONE);
			return;
		}
		
		// The options are passed before the empty check so that a null or empty list also clears
		// rows left from an earlier message.
		optionAdapter.setOptions(data.mQuestion.options);
		if (data.mQuestion.options == null || data.mQuestion.options.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			// Called after setOptions so that it works on the rows for the new options.
			ViewHelper.setListViewHeightBasedOnChildren(listView);
		}
	}
	
	private class OptionAdapter extends BaseAdapter {

		private List<QuestionOpData> options;
		
		public void setOptions(List<QuestionOpData> data) {
			this.options = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if (this.options == null) {
				return 0;
			}
			
			return this.options.size();
		}

		@Override
		public Object getItem(int position) {
			return this.options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QuestionOpData option = (QuestionOpData) getItem(position);
			View question = null;
			if (convertView == null) {
				QuestionOptionView container = new QuestionOptionView(CommonZXHContentItemView.this.context);
				question = container.getView();
				question.setTag(container);
				// Type tag 107 and the click listener are set only when the row view is created;
				// recycled views keep them.
				question.setTag(R.id.tag_type, 107);
				question.setOnClickListener(CommonZXHContentItemView.this.clickListener);
			} else {
				question = convertView;
			}
			
			// The message and option tags are set on every bind because a recycled view still
			// carries the previous row's values.
			question.setTag(R.id.tag_data, CommonZXHContentItemView.this.data);
			QuestionOptionView container = (QuestionOptionView)question.getTag();
			container.setData(option);
			question.setTag(R.id.tag_option, option);
			
			return question;
		}
	}
}
