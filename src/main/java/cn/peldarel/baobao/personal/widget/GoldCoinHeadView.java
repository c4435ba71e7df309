/*
 * Header view for a gold-coin screen. It inflates its own layout into itself and offers setters
 * that fill the coin count, grade and sign button, while getSignView lets the caller attach the
 * sign click handler.
 */
package cn.peldarel.baobao.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.SignData;
import cn.peldarel.adk.data.UserZhibo;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.profile.R;

/**
 * 我的金币的头部布局
 */
public class GoldCoinHeadView extends RelativeLayout {
    private TextView goldNumView;
    private TextView goldGradeView;
    private TextView signButton;

    public GoldCoinHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoldCoinHeadView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Both constructors call this. Inflating with this view as root attaches the children, so the
     * findViewById calls below can find them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gold_coin_head_layout, this);
        goldNumView = (TextView) findViewById(R.id.gold_coin_num);
        goldGradeView = (TextView) findViewById(R.id.gold_grade);
        signButton = (TextView) findViewById(R.id.sign_btn);
    }

    /**
     * A null argument is ignored. An empty grade leaves the previous grade text, while the count
     * and its left icon are always set.
     */
    public void setData(UserZhibo userZhibo) {
        if (userZhibo == null) return;
        if (StringHelper.isNotEmpty(userZhibo.goldGrade)) {
            goldGradeView.setText(userZhibo.goldGrade);
        }
        goldNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gold_yellow_24, 0, 0, 0);
        goldNumView.setText(Integer.toString(userZhibo.goldNum));
    }

    /**
     * An isAllowedSign of 1 enables the button with the live_yellow text on the white background;
     * any other value disables it with white text on the gray background.
     */
    public void setSignData(SignData data) {
        signButton.setText(data.signLabel);
        if (data.isAllowedSign == 1) {
            //可以签到
            signButton.setEnabled(true);
            signButton.setTextColor(getResources().getColor(R.color.live_yellow));
            signButton.setBackgroundResource(R.drawable.but_white_round_40);
        } else {
            //不可以签到
            signButton.setEnabled(false);
            signButton.setTextColor(getResources().getColor(R.color.white));
            signButton.setBackgroundResource(R.drawable.but_gray_round_40);
        }
    }

    /**
     * Returns the sign button itself, so a listener set on it reacts to taps whenever setSignData
     * left it enabled.
     */
    public View getSignView() {
        return signButton;
    }
}
