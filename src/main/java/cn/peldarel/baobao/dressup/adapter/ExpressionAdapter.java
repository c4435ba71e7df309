/*
 * Adapter for the expression preview grid. It keeps the given list by reference and draws each
 * entry with an ExpressionItemView kept in the row view's tag, and that item view also handles
 * taps. Until setData is called, getCount returns 0 and getItem returns null. getItemId is always
 * 0, so rows have no stable ids.
 */
package cn.peldarel.baobao.dressup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.baobao.dressup.view.ExpressionItemView;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

    private List<ExpressionAbsData> expressionList;

    private Context context;

    public ExpressionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ExpressionAbsData> data) {
        expressionList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (expressionList != null) {
            return expressionList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (expressionList != null) {
            return expressionList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ExpressionItemView showView = new ExpressionItemView(context);
            convertView = showView.getView();
            convertView.setTag(showView);
        }
        ExpressionItemView showView = (ExpressionItemView) convertView.getTag();
        showView.setData((ExpressionAbsData) getItem(position));
        return convertView;
    }
}
