/*
 * Connects the chat module to the default EventBus. The single instance subscribes itself when the
 * class loads and turns EventBusMessage types into actions: a question version check, opening
 * group or family info, or the family list. initialize only stores a context and creates the
 * QuestionManager.
 */
package cn.peldarel.baobao.chat;

import android.app.Activity;
import android.content.Context;

import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.baobao.family.info.FamilyInfoActivity;
import cn.peldarel.baobao.family.list.FamilyListActivity;
import cn.peldarel.baobao.questions.QuestionManager;
import cn.peldarel.baobao.router.ChatRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatModuleInterface {

	private static ChatModuleInterface instance = new ChatModuleInterface();
	private Context context;

	private ChatModuleInterface() {

	}

	public static ChatModuleInterface getInstance() {
		return instance;
	}

	static {
		// Static initializers run in textual order, so instance is already built when it is
		// registered here.
		EventBus.getDefault().register(instance);
	}

	public int initialize(Context context) {
		this.context = context;
		QuestionManager.getInstance();
		return 0;
	}

	@Subscribe
	public void onEvent(EventBusMessage msg) {
		switch (msg.messageType) {
			case 1003:
				QuestionManager.getInstance().checkVersion(msg.arg);
				break;
			case 1008:
				ChatRouter.INSTANCE.openGroupInfoById(msg.context, (long) msg.payload);
				break;
			case 1011:
				FamilyInfoActivity.start(msg.context, (long) msg.payload);
				break;
			case 1013:
				// This case needs msg.context to be an Activity, or the cast throws.
				FamilyListActivity.start((Activity) msg.context);
				break;
			default:
				break;
		}
	}
}
