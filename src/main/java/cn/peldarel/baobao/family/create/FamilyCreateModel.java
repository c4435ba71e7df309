/*
 * Holds the values gathered by the creation pages and turns them into HTTP requests sent through
 * the base model. createFamily and queryFamily each build one message with a numeric command and
 * its parameters. Each reports through its return value whether anything was sent.
 */
package cn.peldarel.baobao.family.create;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adp.lib.util.StringHelper;

public class FamilyCreateModel extends BaseModel {

    public String groupName = null;
    public String picKey = null;
    public String groupDesc = null;

    public boolean createFamily() {
        // Nothing is sent unless both the name and the picture key are non-empty, and the caller
        // sees false.
        if (!isInputValid()) {
            return false;
        }

        BBBaseHttpMessage msg = new BBBaseHttpMessage<>(1030002);
        msg.addParam("fName", groupName);
        msg.addParam("picKey", picKey);

        sendMessage(msg);

        return true;
    }

    public boolean isInputValid() {
        return StringHelper.isNotEmpty(groupName)
                && StringHelper.isNotEmpty(picKey);
    }

    public boolean queryFamily(FamilyChatData chatData) {
        // A null chatData sends nothing and returns false.
        if (chatData == null) {
            return false;
        }
        BBBaseHttpMessage msg = new BBBaseHttpMessage<>(1030016);
        msg.addParam("fId", chatData.fId);

        sendMessage(msg);
        return true;
    }

}
