/*
 * Shows a four-item menu about one group member, built from the at, check profile, kick and cancel
 * strings. The caller's listener receives the clicked index, 0 to 3, and choosing an item closes
 * the menu.
 */
package cn.peldarel.baobao.group.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;

public class GroupMessageMenuDialog {

	private Context context;

	public GroupMessageMenuDialog(Context context){
		this.context = context;
	}

	private Dialog dialog;

	public void showMenu(UserProfileData user, DialogInterface.OnClickListener listener){
		// Only a sex value of "1" selects the masculine pronoun; any other value, null included,
		// selects the feminine one.
		boolean isMale="1".equals(user.userBase.sex);
		CharSequence[] items={
			String.format(context.getString(R.string.group_chat_at), isMale?"他":"她"),
			context.getString(R.string.group_chat_check_profile),
			String.format(context.getString(R.string.group_chat_kick), isMale?"他":"她"),
			context.getString(R.string.cancel),
		};
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.chat_menu_title));
		builder.setItems(items, listener);
		dialog=builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

}
