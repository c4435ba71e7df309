/*
 * Adapts a list of FontData into FontItemView rows for the font ListView. setFonts swaps the whole
 * list and notifies the view, and a null list behaves as empty.
 */
package cn.peldarel.hellouncle.font;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.FontData;
import cn.peldarel.hellouncle.font.widget.FontItemView;

import java.util.LinkedList;

public class FontAdapter extends BaseAdapter {

    private LinkedList<FontData> fonts = null;

    @Override
    public Object getItem(int position) {
        return getFont(position);
    }

    private Context context = null;

    public FontAdapter(Context context) {
        this.context = context;
    }

    public void setFonts(LinkedList<FontData> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (fonts == null) {
            return 0;
        } else {
            return fonts.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FontData getFont(int position) {
        if (fonts == null) {
            return null;
        }
        // No bounds check here; the ListView asks only for positions below getCount.
        return fonts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new FontItemView(context);
            // The view tags itself, so getTag on a recycled row returns the same FontItemView
            // without a separate holder object.
            convertView.setTag(convertView);
        }
        FontItemView view = (FontItemView) convertView.getTag();
        FontData data = getFont(position);
        view.setData(data);
        return convertView;
    }
}
