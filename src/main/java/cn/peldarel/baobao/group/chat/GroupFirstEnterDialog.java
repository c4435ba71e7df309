/*
 * Shows a one-button notice over the given activity. The view is inflated once in the constructor,
 * and its ok button dismisses whichever dialog showDialog created last.
 */
package cn.peldarel.baobao.group.chat;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dialog.DialogHelper;

public class GroupFirstEnterDialog {
	
	Dialog dialog=null;
	private View contentView;
	private View okView=null;
	private BaseActivity activity;

	public GroupFirstEnterDialog(BaseActivity activity) {
		this.activity=activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.group_nickname_dialog,
				null);
		okView = contentView.findViewById(R.id.ok);
		okView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}

	public void showDialog(){
		// Each call builds a new dialog around the same content view and replaces the field;
		// touches outside it do not close it.
		dialog = DialogHelper.showViewDialog(activity, contentView);
		if (dialog == null) {
			return;
		}
		dialog.setCanceledOnTouchOutside(false);
	}

}
