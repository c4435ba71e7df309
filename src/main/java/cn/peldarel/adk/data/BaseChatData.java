/*
 * Base for chat list entries that sort newest-first by a long key each subclass supplies.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public abstract class BaseChatData implements Serializable, Comparable<BaseChatData> {

    public abstract long getSortKey();

    @Override
    public int compareTo(BaseChatData another) {
        // The order is reversed: for keys 5 and 3, the call on 5 returns -1, so the larger key
        // sorts first.
        if (getSortKey() < another.getSortKey()) {
            return 1;
        }else if(getSortKey() > another.getSortKey()){
            return -1;
        }else{
            return 0;
        }

    }
}
