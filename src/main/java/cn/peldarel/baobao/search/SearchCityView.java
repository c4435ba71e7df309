/*
 * Renders a city result row. Occurrences of the search keyword in the PoiData name are wrapped in
 * a colored font tag, and the name is shown through Html.fromHtml.
 */
package cn.peldarel.baobao.search;

import android.content.Context;
import android.text.Html;

import cn.peldarel.adk.data.PoiData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.SearchItemCityBinding;
import cn.peldarel.devlib.widget.NewBaseView;

public class SearchCityView extends NewBaseView<PoiData, SearchItemCityBinding> {



    public SearchCityView(Context context) {
        super(context, R.layout.search_item_city);
    }

    /**
     * When the name is non-null, highlightKeyWord must be non-null too, because String.contains
     * rejects null. Example: name "北京市" with keyword "北京" becomes "<font color=…>北京</font>市".
     */
    public void bindCity(PoiData data,String highlightKeyWord){
        String cityName = data.name;
        if(cityName != null && cityName.contains(highlightKeyWord)){
            cityName = cityName.replace(highlightKeyWord, "<font color=\"#885BA6\">" + highlightKeyWord + "</font>");
            Html.fromHtml(cityName);
        }

        // A name without a match is still parsed as HTML.
        binding.cityText.setText(cityName == null ? null : Html.fromHtml(cityName));
    }


}
