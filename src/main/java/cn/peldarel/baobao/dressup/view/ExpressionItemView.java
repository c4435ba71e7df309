/*
 * Binds one ExpressionAbsData to the shared dressup item layout. It shows the new badge when isNew
 * equals 1 and loads the image from downloadPicUrl, and a tap on the item opens the expression
 * detail through BaseRouter.
 */
package cn.peldarel.baobao.dressup.view;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.router.BaseRouter;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class ExpressionItemView extends BaseView<ExpressionAbsData> {

    private View newIconView = view.findViewById(R.id.new_icon);
    private BBImageView imageView = (BBImageView) view.findViewById(R.id.image);

    public ExpressionItemView(Context context) {
        super(context, R.layout.dressup_view_layout);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is read when the tap happens, so a recycled view opens whichever entry was
                // last bound to it.
                BaseRouter.INSTANCE.openExpressionDetail(ExpressionItemView.this.context, data);
            }
        });
    }

    @Override
    public void setData(ExpressionAbsData data) {
        super.setData(data);
        this.data = data;

        if (data.isNew != 1) {
            newIconView.setVisibility(View.GONE);
        } else {
            newIconView.setVisibility(View.VISIBLE);
        }

        BBImageLoader.displayImage(imageView, data.downloadPicUrl);
    }
}
