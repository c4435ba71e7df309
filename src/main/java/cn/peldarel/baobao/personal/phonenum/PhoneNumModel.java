/*
 * Holds the area code, number and verify code for phone binding, and builds one HTTP message per
 * operation: bind check, bind, unbind and verify-code sending. Each command id matches a task
 * registered in PhoneNumStatic. Each send reads the current field values, so the setters must run
 * before the matching send.
 */
package cn.peldarel.baobao.personal.phonenum;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class PhoneNumModel extends BaseModel {
    public int state = 0;

    private String areaCode;
    private String telNum;
    private String verifyCode;

    public void checkBindable() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003005);
        msg.addParam("areaCode", areaCode);
        msg.addParam("telNum", telNum);
        sendMessage(msg);
    }

    public void bindPhone() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003006);
        // bindPhone and unbindPhone set mSocketCmd to 0; the check and verify-code requests leave
        // it unchanged.
        msg.mSocketCmd = 0;
        msg.addParam("areaCode", areaCode);
        msg.addParam("telNum", telNum);
        msg.addParam("verifyCode", verifyCode);
        sendMessage(msg);
    }

    public void unbindPhone() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003007);
        msg.mSocketCmd = 0;
        sendMessage(msg);
    }

    public void sendVerifyCode() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003008);
        msg.addParam("areaCode", areaCode);
        msg.addParam("telNum", telNum);
        sendMessage(msg);
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getTelNum() {
        return telNum;
    }

    public String getFullPhoneNum() {
        // This is plain string concatenation. "+1" and "555" give "+1555", and a null field shows
        // up as the text "null".
        return areaCode + telNum;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
