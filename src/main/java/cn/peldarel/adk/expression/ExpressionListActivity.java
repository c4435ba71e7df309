/*
 * Shows the expression packs in a pull-enabled BBListView, with one ExpressionListItemView per
 * row. The initial list comes from the "data" intent extra or from ExpressionManager, and
 * refreshData then replaces it with the manager's list. Rows are rebound on every resume, and the
 * screen always finishes with RESULT_OK.
 */
package cn.peldarel.adk.expression;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionListData;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

/**
 * 表情列表
 * */
@Route(path = "/base/expressionlist")
public class ExpressionListActivity extends BaseActivity {

    private List<ExpressionAbsData> expressions;
    private ExpressionListData listData;

    private BBListView listView = null;
    private ExpressionAbsAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expression_list_activity);
        // The extra only decides whether refreshData continues. refreshData then replaces listData
        // with the manager's list, so the rows always come from ExpressionManager.
        if(getIntent().getSerializableExtra("data")!=null){
        	listData = (ExpressionListData)getIntent().getSerializableExtra("data");
        }else{
            listData = ExpressionManager.getInstance().getExpressionList();
        }
        listView = (BBListView) findViewById(R.id.express_list);
        listView.enablePull();
        adapter = new ExpressionAbsAdapter();
        listView.setAdapter(adapter);

        refreshData();
    }

    private void refreshData() {
        // If both the extra and the manager's list were null, the list stays empty, because
        // getCount returns 0 while expressions is null.
        if(listData == null) {
            return;
        }
        listData = ExpressionManager.getInstance().getExpressionList();
        if(listData != null) {
            expressions = ExpressionManager.getInstance().getExpressionList().exprList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish(){
		// Set on every finish, including back presses, so the caller always receives RESULT_OK.
		setResult(RESULT_OK);
    	super.finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows so that download state changed on other screens is redrawn. The
        // expressions list itself is not fetched again.
        adapter.notifyDataSetChanged();
    }

    // 表情
    private class ExpressionAbsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(expressions == null) {
                return 0;
            } else {
                return expressions.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return expressions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built only when there is none to recycle. Its
            // ExpressionListItemView is kept in the tag, and setData rebinds it for each position.
            if(convertView == null) {
                ExpressionListItemView itemView = new ExpressionListItemView(ExpressionListActivity.this);
                convertView = itemView.getView();
                convertView.setTag(itemView);
            }
            ExpressionListItemView itemView = (ExpressionListItemView)convertView.getTag();
            itemView.setData((ExpressionAbsData)getItem(position));
            return convertView;
        }
        
    }

}
