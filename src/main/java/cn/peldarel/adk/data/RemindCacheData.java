/*
 * Reminder count that round-trips through its decimal string form via parserString and toString.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

//不是JSON数据
public class RemindCacheData implements Serializable {
    private static final long serialVersionUID = 2812035192803208221L;

    public int remindNum = 0;

    /**
     * Null input is ignored and unparsable text keeps the previous count; "7" sets remindNum to 7.
     */
    public void parserString(String time) {
        if (time == null) {
            return;
        }
        try {
            remindNum = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the exact text parserString reads back.
     */
    @Override
    public String toString() {
        return String.valueOf(remindNum);
    }
}
