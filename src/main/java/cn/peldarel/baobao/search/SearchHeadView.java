/*
 * Shows a section header string in the city row layout's text field. The adapter creates it for
 * every entry that is not a recognised result type.
 */
package cn.peldarel.baobao.search;

import android.content.Context;

import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.SearchItemCityBinding;
import cn.peldarel.devlib.widget.NewBaseView;

public class SearchHeadView extends NewBaseView<String , SearchItemCityBinding >{


    public SearchHeadView(Context context){
        super(context,R.layout.search_item_city);
    }

    @Override
    public void setModel(String s) {
        super.setModel(s);
        // model is the string that super.setModel has just stored.
        binding.cityText.setText(model);
    }
}
