package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class GroupListData implements Serializable {

    public LinkedList<GroupLevel> groupLevel = new LinkedList<>();
    public int hasMore;
    public String pageKey;
    public String pageValue;

    public void clear() {
        groupLevel.clear();
        hasMore = 0;
        pageKey = null;
        pageValue = null;
    }

    /**
     * Appends a later page and takes over its paging cursor. A page that starts with the level the
     * list ends with continues that level, so its groups join the level already held.
     */
    public void mergeList(GroupListData page) {
        if (page == null) {
            return;
        }
        hasMore = page.hasMore;
        pageKey = page.pageKey;
        pageValue = page.pageValue;
        if (page.groupLevel == null) {
            return;
        }
        for (GroupLevel level : page.groupLevel) {
            GroupLevel last = groupLevel.isEmpty() ? null : groupLevel.getLast();
            if (last != null && level.level != null && level.level.equals(last.level)) {
                if (level.group != null) {
                    if (last.group == null) {
                        last.group = new LinkedList<>();
                    }
                    last.group.addAll(level.group);
                    last.groupNum = last.group.size();
                }
            } else {
                groupLevel.add(level);
            }
        }
    }
}
