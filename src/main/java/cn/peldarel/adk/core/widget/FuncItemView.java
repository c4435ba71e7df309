/*
 * A compound item that inflates a layout holding an icon and a description. With attributes, the
 * constructor reads the description and icon from XML before inflating. initView then applies them
 * only when present, so the layout's own defaults remain otherwise.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adp.lib.util.StringHelper;

public class FuncItemView extends RelativeLayout {
    private Drawable icon = null;

    private String desc;

    private ImageView iconView;

    private TextView descView;

    public FuncItemView(Context context) {
        super(context);
        initView();
    }

    public FuncItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both values must be read before initView, which uses them right after inflation.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.FuncItemView);
        desc = ta.getString(R.styleable.FuncItemView_funcDes);

        icon = ta.getDrawable(R.styleable.FuncItemView_funcIcon);
        ta.recycle();
        initView();
    }

    private void initView() {
        // This three-argument inflate attaches the layout's views as children of this view.
        inflate(getContext(), R.layout.func_item_layout, this);
        iconView = (ImageView) findViewById(R.id.icon);
        descView = (TextView) findViewById(R.id.desc);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        // Text is set only when StringHelper.isNotEmpty accepts desc, so the layout's text stays
        // otherwise.
        if (StringHelper.isNotEmpty(desc)) {
            descView.setText(desc);
        }
    }
}
