/*
 * Serializable set of call identifiers: ids, channel key, user id, record key and a voice URL.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserVideo implements Serializable{

    public String agrId;
    public String agrCnlKey;
    public int agrUId;
    public String agrRecKey;
    public String autoVoiceUrl;
}
