/*
 * Registers three HTTP commands with the shared MessageManager when the class is loaded: 1021000
 * (pay/new), 1021001 (pay/result) and 1021002 (pay/view). Each URL is built on PayConfig.baseUrl,
 * and each command gets a response class and a BBCommonHttpRule for the same id. The registration
 * runs in a static initializer, so this class must be loaded before any of these commands is sent.
 */
package cn.peldarel.adk.pay;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class PayStatic {

    static {
        MessageManager mManager = MessageManager.getInstance();

        HttpMessageTask payTask = new HttpMessageTask(1021000,
            PayConfig.baseUrl + "pay/new");
        payTask.setResponsedClass(PayResponsedMessage.class);
        mManager.registerTask(payTask);
        mManager.addMessageRule(new BBCommonHttpRule(1021000));

        mManager = MessageManager.getInstance();
        HttpMessageTask payResultTask = new HttpMessageTask(1021001,
            PayConfig.baseUrl + "pay/result");
        payResultTask.setResponsedClass(PayResultResMessage.class);
        mManager.registerTask(payResultTask);
        mManager.addMessageRule(new BBCommonHttpRule(1021001));

        mManager = MessageManager.getInstance();
        HttpMessageTask payViewTask = new HttpMessageTask(1021002,
            PayConfig.baseUrl + "pay/view");
        payViewTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mManager.registerTask(payViewTask);
        mManager.addMessageRule(new BBCommonHttpRule(1021002));
    }
}
