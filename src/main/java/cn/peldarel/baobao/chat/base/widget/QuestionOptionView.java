/*
 * Shows the text of one question option. The field initializer runs after the BaseView constructor
 * returns, so view has already been set when optionText is looked up.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.QuestionOpData;
import cn.peldarel.baobao.chat.R;

public class QuestionOptionView extends BaseView<QuestionOpData> {

	private TextView optionText = (TextView)view.findViewById(R.id.text);
	
	public QuestionOptionView(Context context) {
		super(context, R.layout.group_zxh_item);
	}
	
	@Override
	public void setData(QuestionOpData option) {
		super.setData(option);
		
		if (data != null) {
			optionText.setText(data.option);
		}
	}
	
}
