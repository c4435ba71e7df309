/*
 * Turns a search response into one flat list of section header strings and result objects, and
 * renders that list as adapter rows. setSearchResult stores the response and calls buildItems to
 * rebuild the list. getItemViewType maps each entry's class to one of five row types. getView
 * creates or reuses a NewBaseView presenter, kept as the row view's tag, and binds the entry to
 * it. The keyword from setHighlightKeyword reaches only city rows.
 */
package cn.peldarel.baobao.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.PoiData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.family.list.SearchFamilyItemView;
import cn.peldarel.baobao.search.data.SearchResultData;
import cn.peldarel.devlib.widget.NewBaseView;

import java.util.LinkedList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private SearchResultData searchResult;
    private String highlightKeyword = null;
    /**
     * Mixes String headers with data objects. The class of each entry alone decides its row type.
     */
    private LinkedList<Object> items = null;
    private Context context;

    public SearchAdapter(Context context){
        this.context = context;
        items = new LinkedList<Object>();
    }

    public void setHighlightKeyword(String keyword){
        highlightKeyword = keyword;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every code that getItemViewType returns, which are 0 through 4.
        return 5;
    }

    /**
     * PoiData gives 2, GroupChatData 3, UserProfileData 1 and FamilyChatData 4. Anything else,
     * which here means the header strings, gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if(item instanceof PoiData){
            return 2;
        }
        if( item instanceof GroupChatData){
            return 3;
        }
        if(item instanceof UserProfileData){
            return 1;
        }
        if(item instanceof FamilyChatData){
            return 4;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Object item = getItem(position);
        View v;
        // A recycled convertView comes from a row of the same view type, so its tag already holds
        // a presenter of the matching class.
        if(convertView == null) {
            switch (type) {
                case 1:
                    SearchUserView m1 = new SearchUserView(context);
                    v = m1.getRoot();
                    v.setTag(m1);
                    break;
                case 2:
                    SearchCityView m2 = new SearchCityView(context);
                    v = m2.getRoot();
                    v.setTag(m2);
                    break;
                case 3:
                    SearchGroupView m3= new SearchGroupView(context);
                    v = m3.getRoot();
                    v.setTag(m3);
                    break;
                case 4:
                    SearchFamilyItemView m4 = new SearchFamilyItemView(context);
                    v = m4.getRoot();
                    v.setTag(m4);
                    break;
                default:
                    SearchHeadView head = new SearchHeadView(context);
                    v = head.getRoot();
                    v.setTag(head);
                    break;
            }
        }else{
            v = convertView;
        }
        NewBaseView presenter = (NewBaseView)v.getTag();
        // Every row gets setModel first. City rows then have bindCity overwrite the text with the
        // highlighted name, and other rows receive setModel again.
        presenter.setModel(getItem(position));
        if(type == 2){
            ((SearchCityView)presenter).bindCity((PoiData)item,highlightKeyword);
        }else{
            presenter.setModel(item);
        }


        return v;
    }

    public void setSearchResult(SearchResultData data){
        // A null response, a null result list or a zero resTypeNum clears the rows. In that case
        // searchResult keeps whatever it held before.
        if (data != null  && data.res != null && data.resTypeNum != 0){
            this.searchResult = data;
            buildItems();
        }else{
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads searchResult, so a response must have been stored before this is called. Example: one
     * SearchRsp with resType 1 and two pois produces "城市" followed by two PoiData rows, three rows
     * in all.
     */
    public void buildItems() {
        items.clear();
        List<SearchResultData.SearchRsp> resList = searchResult.res;
        for(SearchResultData.SearchRsp obj : resList) {
            // A resType outside 1 to 4 adds no header, but the objects attached to it are still
            // added below.
            switch (obj.resType) {
                case 1:
                    items.add("城市");
                    break;
                case 4:
                    items.add("Hello大叔家族");
                    break;
                case 3:
                    items.add("群号");
                    break;
                case 2:
                    items.add("Hello大叔号");
                    break;
            }

            if(obj.poiList != null && obj.poiList.size() > 0) {
                for(PoiData poi : obj.poiList) {
                    items.add(poi);
                }
            }
            if(obj.user != null) {
                items.add(obj.user);
            }

            if(obj.group != null) {
                items.add(obj.group);
            }

            if(obj.family != null) {
                items.add(obj.family);
            }
        }
    }

}
