/*
 * Holds one text field, superRemindShowText, which starts null until set.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserSuperRemind implements Serializable {

    public String superRemindShowText;
}
