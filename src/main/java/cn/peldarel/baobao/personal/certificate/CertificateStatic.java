package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;
import cn.peldarel.baobao.sync.message.UCertInfoResponseMessage;

/**
 * Registers the certification commands, which the code sends without naming their paths: the
 * user's certifications (1003003), a verification code for the phone step (1003004), a
 * certification step (1003022: type 0 identity, 1 Alipay auth code, 2 phone) and the user's data
 * synced after certifying (1003010).
 */
public class CertificateStatic {
    static {
        register(1003003, "u/certinfo", UCertInfoResponseMessage.class);
        register(1003004, "u/certvcode", JsonHttpResponsedMessage.class);
        register(1003022, "u/cert", JsonHttpResponsedMessage.class);
        register(1003010, "u/syncuser", SyncUserInfoMessage.class);
    }

    private static void register(int cmd, String path, Class<? extends HttpResponsedMessage> responseClass) {
        HttpMessageTask task = new HttpMessageTask(cmd, Config.SERVER_ADDRESS + path);
        task.setResponsedClass(responseClass);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(cmd));
    }
}
