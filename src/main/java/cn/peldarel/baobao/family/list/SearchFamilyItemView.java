/*
 * Inflates the family search row through NewBaseView and fills it by data binding: setModel hands
 * the family to the layout's familyChat variable, whose expressions fill the row.
 */
package cn.peldarel.baobao.family.list;

import android.content.Context;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilySearchItemViewLayoutBinding;
import cn.peldarel.devlib.widget.NewBaseView;

/**
 * One family row in the search results.
 */
public class SearchFamilyItemView extends NewBaseView<FamilyChatData, FamilySearchItemViewLayoutBinding> {

    public SearchFamilyItemView(Context context) {
        super(context, R.layout.family_search_item_view_layout);
    }

    @Override
    public void setModel(FamilyChatData data) {
        binding.setFamilyChat(data);
    }
}
