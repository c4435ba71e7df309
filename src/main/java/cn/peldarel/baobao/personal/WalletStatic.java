package cn.peldarel.baobao.personal;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.message.GoldListResMessage;
import cn.peldarel.baobao.message.MallSignResMessage;
import cn.peldarel.baobao.message.PtEarningResMessage;
import cn.peldarel.baobao.personal.message.WithdrawListResMessage;
import cn.peldarel.baobao.relation.UserListResponseMsg;

/**
 * Registers the wallet commands the code sends without naming their paths: a WeChat withdrawal
 * (1022004), the user's withdrawals (1022005), an exchange of 魅力 for an item (1022006), the
 * gold page (1022007) and the daily sign-in that earns gold (1022008); the coins rewarded for the
 * spending of friends the user invited (1025001), those friends (1025002) and entering the code
 * of the friend who invited the user (1025003).
 */
public class WalletStatic {
    static {
        register(1022004, "u/withdraw", JsonHttpResponsedMessage.class);
        register(1022005, "u/withdrawlist", WithdrawListResMessage.class);
        register(1022006, "mall/exchange", JsonHttpResponsedMessage.class);
        register(1022007, "mall/gold", GoldListResMessage.class);
        register(1022008, "mall/sign", MallSignResMessage.class);
        register(1025001, "pt/earning", PtEarningResMessage.class);
        register(1025002, "pt/userlist", UserListResponseMsg.class);
        register(1025003, "pt/invite", JsonHttpResponsedMessage.class);
    }

    private static void register(int cmd, String path, Class<? extends HttpResponsedMessage> responseClass) {
        HttpMessageTask task = new HttpMessageTask(cmd, Config.SERVER_ADDRESS + path);
        task.setResponsedClass(responseClass);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(cmd));
    }
}
