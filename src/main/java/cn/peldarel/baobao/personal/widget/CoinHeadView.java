/*
 * Header of the coin screen showing how many coins are left; it shows 0 until setCoinLeft gives
 * the real count.
 */
package cn.peldarel.baobao.personal.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.baobao.profile.R;

/**
 * 我的金币(充值)的头部布局: the coins the user has left.
 */
public class CoinHeadView extends LinearLayout {
    private final TextView coinLeftView;

    public CoinHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.coin_head_layout, this);
        coinLeftView = (TextView) findViewById(R.id.coin_left);
        setCoinLeft(0);
    }

    public void setCoinLeft(int coinLeft) {
        // The count fills the format argument of the coin_left string, e.g. setCoinLeft(30) shows
        // that string with 30.
        coinLeftView.setText(getResources().getString(R.string.coin_left, coinLeft));
    }
}
