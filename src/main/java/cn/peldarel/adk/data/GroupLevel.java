/*
 * Group list under a level label and hint, with a group count beside it.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupLevel implements Serializable {
    public String level;
    public String levelHint;
    public int groupNum;
    public LinkedList<GroupChatData> group;
}
