/*
 * PK match state: opponent, both scores, phase texts, result and sub-stream URLs.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class PkInfo implements Serializable {
    public int bolInit;
    public int pkId;
    public int part;
    public String startText;
    public String pkingText;
    public UserProfileData yuser;
    public int userScore;
    public int yuserScore;
    public int result;
    public int type;
    public int overTime;
    public int subUrlType;
    public LinkedList<LiveUrlData> subUrl;
}
