/*
 * Flattens GroupListData into one ordered list of row objects for a list with a pinned header. The
 * rows are GroupLevel section headers, GroupChatData group rows, and a placeholder row shown as an
 * image when there are no nearby groups. Every setter stores its input and rebuilds the rows from
 * the current list data and nearby info. getItemViewType maps each row object to view type 0, 1 or
 * 2, and getView uses that type to build or recycle the row, keeping the row's helper object in
 * the view tag. One GroupPinnView instance serves as the pinned header and is refreshed from
 * whichever GroupLevel sits at the position the list reports.
 */
package cn.peldarel.baobao.group.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.data.GroupLevel;
import cn.peldarel.adk.data.GroupListData;
import cn.peldarel.adk.data.GroupNearbyInfo;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.PinnedHeaderListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.widget.GroupListItemView;
import cn.peldarel.baobao.group.widget.GroupPinnView;

import java.util.LinkedList;

public class GroupListAdapter extends PinnedHeaderListView.PinnedHeaderListAdapter {
    /**
     * Row objects in display order. It stays null until the first rebuild, and each rebuild
     * replaces it with a new list.
     */
    private LinkedList<Object> items;
    private GroupListData listData = null;
    private Context context = null;
    private GroupPinnView pinnView = null;
    private GroupNearbyInfo nearbyInfo = null;
    private GroupCreateInfo createInfo;

    public GroupListAdapter(Context context) {
        this.context = context;
        pinnView = new GroupPinnView(context);
    }

    public void setListData(GroupListData listData) {
        this.listData = listData;
        rebuildItems();
    }

    public void setNearbyInfo(GroupNearbyInfo info) {
        this.nearbyInfo = info;
        rebuildItems();
    }

    public void setCreateInfo(GroupCreateInfo info) {
        this.createInfo = info;
        rebuildItems();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable across rebuilds.
        return i;
    }

    @Override
    public Object getItem(int i) {
        // A position past the end yields null instead of throwing.
        if (items != null && i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = this.getItemViewType(i);
        Object item = getItem(i);
        switch (type) {
            case 0:
                if (view == null) {
                    GroupListItemView itemView = new GroupListItemView(context);
                    view = itemView.getRoot();
                    view.setTag(itemView);
                }
                // A recycled row keeps its GroupListItemView in the tag, so it is rebound to the
                // new group without creating a new view.
                GroupListItemView itemView1 = (GroupListItemView) view.getTag();
                itemView1.setModel((GroupChatData) item);
                break;
            case 1:
                if (view == null) {
                    GroupPinnView pinnView = new GroupPinnView(context);
                    view = pinnView.getView();
                    view.setTag(pinnView);
                }
                // Header rows show the level title and hint. Levels created for the nearby section
                // carry no hint.
                GroupPinnView pinnView1 = (GroupPinnView) view.getTag();
                GroupLevel level = (GroupLevel) item;
                pinnView1.setTitle(level.level);
                pinnView1.setHint(level.levelHint);
                break;
            // Type 2 covers every row that is neither a group nor a level, which in practice is
            // the " " placeholder added in rebuildItems. It is built once with a fixed image and
            // height and never rebound, because it shows no data.
            case 2:
                if (view == null) {
                    ImageView imageView = new ImageView(context);
                    view = imageView;
                    imageView.setImageResource(R.drawable.img_crowd_nearby_no);
                    int height = context.getResources().getDimensionPixelSize(R.dimen.default_gap_380);
                    int pad = context.getResources().getDimensionPixelSize(R.dimen.default_gap_30);
                    imageView.setPadding(pad,pad,pad,pad);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundColor(Color.WHITE);
                }
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        if (items != null && i < items.size()) {
            Object obj = items.get(i);
            if (obj instanceof GroupChatData) {
                return 0;
            } else if (obj instanceof GroupLevel) {
                return 1;
            } else {
                return 2;
            }
        }
        // A position outside the list is reported as a header type.
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // The count must exceed every type getItemViewType returns (0 to 2), otherwise the list's
        // view recycling would fail.
        return 4;
    }

    @Override
    public View getPinnedHeaderView() {
        return pinnView.getView();
    }

    /**
     * The header text changes only when position i holds a GroupLevel. For group rows it keeps the
     * last level's title and hint.
     */
    @Override
    public void configurePinnedHeader(View view, AdapterView<?> adapterView, int i) {
        Object obj = getItem(i);
        if (obj instanceof GroupLevel) {
            pinnView.setTitle(((GroupLevel) obj).level);
            pinnView.setHint(((GroupLevel) obj).levelHint);
        }
    }


    /**
     * Example: nearbyInfo.hasNearby is 0 with level "Nearby", and the list has level A with two
     * groups, then level B with an empty title and one group. The rows become [Nearby header, " ",
     * A header, A1, A2, B1].
     */
    private void rebuildItems() {
        items = new LinkedList<Object>();
        // With no list data, or no levels, items is left empty and the method returns before
        // notifyDataChanged. Callers such as GroupListView rely on a later refreshAdapter to
        // redraw.
        if (listData == null || listData.groupLevel == null) {
            return;
        }
        // The nearby section is shown only when nearbyInfo exists and hasNearby is exactly 0. It
        // consists of a header plus the image placeholder row.
        if(nearbyInfo!=null && nearbyInfo.hasNearby == 0){
            GroupLevel level = new GroupLevel();
            level.level = nearbyInfo.level;
            items.add(level);
            items.add(" ");
        }
        for (GroupLevel groupLevel : listData.groupLevel) {
            // A level with an empty title adds no header, so its groups appear under the previous
            // header.
            if (StringHelper.isNotEmpty(groupLevel.level)) {
                items.add(groupLevel);
            }
            // Groups are added only when groupNum is positive and the group list is non-null.
            if (groupLevel.groupNum > 0 && groupLevel.group != null) {
                for (GroupChatData item : groupLevel.group) {
                    items.add(item);
                }
            }
        }
        this.notifyDataChanged();
    }

    @Override
    public int getPinnedHeaderCount() {
        return 1;
    }
}
