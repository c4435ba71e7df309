/*
 * Hosts the stag picker and drives its network traffic. Each edit to the text box strips emoji and
 * refreshes the view. When the text is non-blank it also asks the server for matching stags
 * (1012002), whose reply replaces the list. In mode 0, picking a row, the header or the done
 * button with a name sends a profile update (1003013) and shows loading. The update reply either
 * finishes with the new profile as the result or shows its error.
 */
package cn.peldarel.baobao.stag.select;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.emoji.EmojiFilter;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.message.UpdateUserResMessage;
import cn.peldarel.baobao.personal.message.UserUpdateRequestMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.stag.message.StagListResponsedMessage;
import cn.peldarel.devlib.callback.BBResult;

@Route(path = "/profile/stagselect")
public class StagSelectActivity extends BaseActivity implements 
View.OnClickListener,AdapterView.OnItemClickListener{

	StagSelView selectView;

	/**
	 * Defaults to 1, but initMode overwrites it from the "mode" extra (default 0) at the end of
	 * onCreate.
	 */
	private int mode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectView = new StagSelView(this);
		selectView.addTextWatcher(textWatcher);
		setContentView(selectView.getView());
		registerListener(stagListener);
		registerListener(updateListener);
		initMode();
	}

	private void initMode() {
		mode = getIntent().getIntExtra("mode", 0);
		selectView.setMode(mode);
	}

	private HttpMessageListener stagListener = new HttpMessageListener(1012002) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleStagList((HttpResponsedMessage)msg);
		}

		public void handleStagList(HttpResponsedMessage data) {
			// An error only shows a toast. The reply still reaches the list when it is a
			// StagListResponsedMessage.
			if (data.hasError()) {
				BdUtilHelper.showToast(StagSelectActivity.this, data.getErrorString());
			}
			if (data instanceof StagListResponsedMessage) {
				StagListData updateUser = ((StagListResponsedMessage) data).getData();
				selectView.setData(updateUser);
			}
		}
	};

	private HttpMessageListener updateListener = new HttpMessageListener(1003013) {

		@Override
		public void onMessage(ResponsedMessage msg) {
			handleUpdateResponse((HttpResponsedMessage) msg);
		}

		public void handleUpdateResponse(HttpResponsedMessage data) {
			// Both branches hide the progress shown by showLoading. On success the reply is cast
			// to UpdateUserResMessage and its profile becomes the activity result.
			if(!data.hasError()){
				hideProgress();
				UserProfileData updateUser = ((UpdateUserResMessage) data).getData();
				finishWithResult(new BBResult(RESULT_OK, updateUser));
			}else{
				hideProgress();
				BdUtilHelper.showToast(StagSelectActivity.this, data.getErrorString());
			}
		}

	};
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
        	String temp = EmojiFilter.removeEmoji(text);
        	// The Editable is rewritten only when emoji were removed. clear and append fire this
        	// watcher again with already filtered text, so the nesting stops there.
        	if(!text.equals(temp)&&temp!=null){
        		s.clear();
        		s.append(temp);
        		text = temp;
        	}
			selectView.updateText(text);
			// Blank text sends no search; updateText has already put the list back to the
			// defaults.
			if (text != null && text.trim().length() > 0) {
				sendStagRequest(text);
			}
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List rows and the header with text carry a StagData tag. A null tag means the header
		// with blank input, which falls back to the box text.
		StagData sel
				 = (StagData) view.getTag();
		if(sel==null){
			sel = selectView.getInputStag();
		}
		// Only mode 0 saves. In other modes a click does nothing here.
		if (mode == 0) {
			if (sel != null && sel.name != null && sel.name.length() > 0) {
				saveStag(sel.name);
				showLoading();
			}else{
				finish();
			}
		}
	}
	
	public void saveStag(String data) {
		UserUpdateRequestMessage updateRequestMessage =  new UserUpdateRequestMessage();
		// An empty name still sends the update, just without the stag param.
		if (StringHelper.isNotEmpty(data)) {
			updateRequestMessage.setExtra(data);
			updateRequestMessage.addParam("stag", data);
		}
		sendMessage(updateRequestMessage);
	}
	
	public void sendStagRequest(String data) {
		HttpMessage httpMessage = new HttpMessage(1012002);
		httpMessage.addParam("stag", data);
		// Sex "1" is sent as "1" and every other value as "2", the same male/other split the
		// adapter uses.
		if("1".equals(BBAccountMananger.getInstance().getUserProfile().userBase.sex)){
			httpMessage.addParam("sex", "1");
		}else{
			httpMessage.addParam("sex", "2");
		}
		sendMessage(httpMessage);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.stag_sel_back){
			finish();
		}else if(v.getId()==R.id.done){
			// Mode 1 is search only, so done just closes. Mode 0 saves non-empty text or closes
			// when the text is empty.
			if(mode==1){
				finish();
			}else{
				String text = selectView.getInputStag().name;
				if (text != null && text.length() > 0) {
					saveStag(text);
					showLoading();
				}else{
					finish();
				}
			}
		}
	}
}
