/*
 * One row in the pack list: icon, name, and an ExpressDownloadView placed in right_layout. Tapping
 * the row opens the detail screen through BaseRouter with the record currently bound.
 */
package cn.peldarel.adk.expression;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.widget.ExpressDownloadView;
import cn.peldarel.baobao.router.BaseRouter;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class ExpressionListItemView extends BaseView<ExpressionAbsData> {

    public BBImageView imageView;
    public TextView nameView;
    public ExpressDownloadView downloadView;
    private LinearLayout rightLayout = null;
    
    public ExpressionListItemView(Context context) {
        super(context, R.layout.expression_list_item);
        imageView = (BBImageView)view.findViewById(R.id.image);
        nameView = (TextView)view.findViewById(R.id.text);
        rightLayout = (LinearLayout)view.findViewById(R.id.right_layout);
        downloadView = new ExpressDownloadView(this.context);
        rightLayout.addView(downloadView.getView());
        // The listener reads data when the row is tapped, so a recycled row opens whichever record
        // was bound to it most recently.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseRouter.INSTANCE.openExpressionDetail(ExpressionListItemView.this.context, data);
            }
        });
    }

    @Override
    public void setData(ExpressionAbsData data) {
        super.setData(data);
        // Each rebind loads the icon and sets the name, so a recycled row shows no values from its
        // previous item.
        BBImageLoader.displayImage(imageView, data.icon);
        nameView.setText(data.exprName);
        // The download control receives the same record and shows that record's download state.
        downloadView.setData(data);
    }
    
}
