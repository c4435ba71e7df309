package cn.peldarel.hellouncle.music;

import cn.peldarel.adk.base.message.SysMusicRsponseMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

/**
 * Loading this class registers, once, the HTTP task for message 1001005 (the music lists, asked
 * for by MusicListActivity and SyncService and heard by MusicManager) at the server's sys/music
 * path, decoded by SysMusicRsponseMessage, with the common rule.
 */
public class MusicStatic {
    static {
        MessageManager messageManager = MessageManager.getInstance();
        HttpMessageTask musicListTask = new HttpMessageTask(1001005, Config.SERVER_ADDRESS + "sys/music");
        musicListTask.setResponsedClass(SysMusicRsponseMessage.class);
        messageManager.registerTask(musicListTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1001005));
    }
}
