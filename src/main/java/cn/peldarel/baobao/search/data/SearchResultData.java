package cn.peldarel.baobao.search.data;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.PoiData;
import cn.peldarel.adk.data.UserProfileData;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A search answer: one entry per kind of result found.
 */
public class SearchResultData implements Serializable {

    public int resTypeNum;
    public LinkedList<SearchRsp> res;

    /**
     * The results of one kind: 1 cities, 2 users, 3 groups, 4 families.
     */
    public static class SearchRsp implements Serializable {
        public int resType;
        public LinkedList<PoiData> poiList;
        public UserProfileData user;
        public GroupChatData group;
        public FamilyChatData family;
    }
}
