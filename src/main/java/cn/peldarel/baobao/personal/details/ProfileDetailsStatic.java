/*
 * Registers five HTTP endpoints with the shared MessageManager when the class is first loaded, so
 * the block runs once and only after something loads the class. Each registration pairs a numeric
 * command id with a server path under Config.SERVER_ADDRESS, the class a reply is parsed into, and
 * a BBCommonHttpRule built with the same id.
 */
package cn.peldarel.baobao.personal.details;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.message.UserEarningResMessage;
import cn.peldarel.baobao.personal.message.UpdateUserResMessage;

public class ProfileDetailsStatic {
    static {
        // The id given to the task is repeated in its rule, so changing one without the other
        // leaves the task and rule unpaired.
        HttpMessageTask earningTask = new HttpMessageTask(1003019, Config.SERVER_ADDRESS + "u/earning");
        earningTask.setResponsedClass(UserEarningResMessage.class);
        MessageManager.getInstance().registerTask(earningTask);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1003019));

        HttpMessageTask wxBindTask = new HttpMessageTask(1003020, Config.SERVER_ADDRESS + "u/wxbind");
        // The wxbind, addblack and install-app-list replies use the generic
        // JsonHttpResponsedMessage, while earning and update replies get dedicated message
        // classes.
        wxBindTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(wxBindTask);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1003020));

        HttpMessageTask updateUserTask = new HttpMessageTask(1003013, Config.SERVER_ADDRESS + "u/update");
        updateUserTask.setResponsedClass(UpdateUserResMessage.class);
        MessageManager.getInstance().registerTask(updateUserTask);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1003013));

        HttpMessageTask addBlackTask = new HttpMessageTask(1003017, Config.SERVER_ADDRESS + "s/addblack");
        addBlackTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(addBlackTask);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1003017));

        HttpMessageTask installAppListTask = new HttpMessageTask(1003021, Config.SERVER_ADDRESS + "u/updateinstallapplist");
        installAppListTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(installAppListTask);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1003021));
    }
}
