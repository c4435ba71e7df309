/*
 * Registers nine HTTP commands with the shared MessageManager from a static initializer, so they
 * exist only once the JVM has initialized this class. Each block builds an HttpMessageTask that
 * ties a command number to a path under Config.mediaUrl. It then names the response class that
 * decodes the reply, registers the task and adds a BBCommonHttpRule for the same number.
 * Config.mediaUrl is read at initialization time, so it must already hold its final value then.
 */
package cn.peldarel.baobao.relation;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.personal.message.AddAdminResMessage;
import cn.peldarel.baobao.personal.message.DonateListResponseMsg;
import cn.peldarel.baobao.personal.message.DonateTopResponseMsg;
import cn.peldarel.baobao.personal.message.InviteListResponseMsg;

public class RelationStatic {


    static {
        {
            // The inner braces only scope the local names so each block can reuse them; the
            // manager is the same singleton each time.
            MessageManager messageManager = MessageManager.getInstance();
            // Senders and HttpMessageListener instances reach this task by its command number, and
            // the rule added below repeats that number, so both must change together.
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024004,
                    Config.mediaUrl + "fl/del");
            // No command-specific response class is set, so this reply is decoded only by the base
            // JSON response class.
            httpMsgTask.setResponsedClass(JsonHttpResponsedMessage.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024004));
        }
        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024000,
                    Config.mediaUrl + "fl/add");
            // Adding uses the same base response class as deleting in the block above.
            httpMsgTask.setResponsedClass(JsonHttpResponsedMessage.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024000));
        }

        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024003,
                    Config.mediaUrl + "fl/donatelist");
            // Blocks of this kind differ only in number, path and response class;
            // DonateListResponseMsg decodes the donation list reply.
            httpMsgTask.setResponsedClass(DonateListResponseMsg.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024003));
        }

        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024002,
                    Config.mediaUrl + "fl/fanslist");
            // Fans and follow lists share UserListResponseMsg, which parses the "userList" field;
            // the two registrations differ only in command number and path.
            httpMsgTask.setResponsedClass(UserListResponseMsg.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024002));
        }

        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024001,
                    Config.mediaUrl + "fl/followlist");
            httpMsgTask.setResponsedClass(UserListResponseMsg.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024001));
        }
        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1023021,
                    Config.mediaUrl + "z/addadmin");
            // Adding an admin decodes its reply with AddAdminResMessage, while removing an admin
            // in the next block uses the base class.
            httpMsgTask.setResponsedClass(AddAdminResMessage.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1023021));
        }

        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1023022,
                    Config.mediaUrl + "z/deladmin");
            httpMsgTask.setResponsedClass(JsonHttpResponsedMessage.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1023022));
        }

        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024005,
                    Config.mediaUrl + "fl/donatetop");
            httpMsgTask.setResponsedClass(DonateTopResponseMsg.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024005));
        }

        {
            MessageManager messageManager = MessageManager.getInstance();
            HttpMessageTask httpMsgTask = new HttpMessageTask(1024006,
                    Config.mediaUrl + "fl/invitelist");
            httpMsgTask.setResponsedClass(InviteListResponseMsg.class);
            // 注册task到taskManager
            messageManager.registerTask(httpMsgTask);
            // 一些业务上的映射关系处理

            messageManager.addMessageRule(new BBCommonHttpRule(1024006));
        }
    }
}
