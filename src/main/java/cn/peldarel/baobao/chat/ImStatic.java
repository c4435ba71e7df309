/*
 * Registers the chat module's HTTP message tasks with the MessageManager once, when the class is
 * first initialized. Each block builds an HttpMessageTask from a numeric id and a URL, sets the
 * class its response is parsed into, registers it, then adds a BBCommonHttpRule with the same id.
 * The tasks cover messages, gifts, group reminders, temporary group chats, voice and video
 * uploads, dares, red packets and titles.
 */
package cn.peldarel.baobao.chat;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.message.UploadVideoResMessage;
import cn.peldarel.baobao.chat.msg.message.IRedResMessage;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.chat.msg.message.UploadVoiceResMessage;
import cn.peldarel.baobao.chat.recommend.message.SuperRemindResMsg;

public class ImStatic {

	static {
		MessageManager am = MessageManager.getInstance();
		//发送私信接口
		HttpMessageTask option = new HttpMessageTask(
				1007002, Config.SITE
				+ "im/send2");
		// Private messages, gifts and the two dare requests all share SendMsgResMessage as their
		// response type.
		option.setResponsedClass(SendMsgResMessage.class);
		am.registerTask(option);
		// Each rule repeats the id of the task registered just before it, which pairs the two by
		// id.
		am.addMessageRule(new BBCommonHttpRule(
				1007002));

		// option is reassigned for every block, and each block builds a new HttpMessageTask, so
		// every registered task is a separate object.
		option = new HttpMessageTask(1007016, Config.SITE
				+ "im/sgift");
		option.setResponsedClass(SendMsgResMessage.class);
		am.registerTask(option);
		am.addMessageRule(new BBCommonHttpRule(
				1007016));

		//群聊超级提醒
		option = new HttpMessageTask(1007012, Config.SITE
				+ "im/superremind");
		option.setResponsedClass(SuperRemindResMsg.class);
		am.registerTask(option);
		am.addMessageRule(new BBCommonHttpRule(
				1007012));

		//创建群聊临时会话
		option = new HttpMessageTask(1007013, Config.SITE
				+ "im/rmdcreatechats");
		option.setResponsedClass(JsonHttpResponsedMessage.class);
		am.registerTask(option);
		am.addMessageRule(new BBCommonHttpRule(1007013));

		// Voice and video uploads go to a fixed media host instead of Config.SITE.
		option = new HttpMessageTask(1007005,
				"https://media.chatapp.example/s/upvoice");
		option.setResponsedClass(UploadVoiceResMessage.class);
		am.registerTask(option);
		am.addMessageRule(new BBCommonHttpRule(
				1007005));

		// 上传心动回合视频
        option = new HttpMessageTask(
                1007007,
                "https://media.chatapp.example/s/upvideo");
        option.setResponsedClass(UploadVideoResMessage.class);
        MessageManager.getInstance().registerTask(option);
        MessageManager.getInstance().addMessageRule(
                new BBCommonHttpRule(
                        1007007));

        option = new HttpMessageTask(
                1007008, Config.API_SITE
                + "im/darestart");
        // The dare calls and the 1032 series use Config.API_SITE as their base, while the other
        // site calls use Config.SITE.
        option.setResponsedClass(SendMsgResMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(
                1007008));
        option = new HttpMessageTask(
                1007009, Config.API_SITE
                + "im/darejoin");
        option.setResponsedClass(SendMsgResMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(
                1007009));

        //发红包接口
        option = new HttpMessageTask(
                1007014, Config.SITE
                + "im/gred");
        option.setResponsedClass(IRedResMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(
                1007014));

        //称号设定
        option = new HttpMessageTask(1032008, Config.API_SITE + "ccp/titleset");
        // The title and 1032 series tasks parse into the generic JsonHttpResponsedMessage rather
        // than a dedicated response class.
        option.setResponsedClass(JsonHttpResponsedMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(1032008));

        //称号删除
        option = new HttpMessageTask(1032009, Config.API_SITE + "ccp/titledel");
        option.setResponsedClass(JsonHttpResponsedMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(1032009));

        option = new HttpMessageTask(1032003, Config.API_SITE + "ccp/exdel");
        option.setResponsedClass(JsonHttpResponsedMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(1032003));

        option = new HttpMessageTask(1032010, Config.API_SITE + "ccp/match");
        option.setResponsedClass(JsonHttpResponsedMessage.class);
        am.registerTask(option);
        am.addMessageRule(new BBCommonHttpRule(1032010));
	}
}
