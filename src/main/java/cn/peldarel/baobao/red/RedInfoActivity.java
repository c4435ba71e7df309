/*
 * Detail screen for a red packet, reached through the router path /chat/redinfo. It reads the
 * packet and its kind from the launching intent. It then shows the sender, the message and the
 * grabbed amount where that applies, plus a summary line chosen by kind. A list of the users who
 * grabbed the packet is shown through RedListAdapter.
 */
package cn.peldarel.baobao.red;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.RedData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/chat/redinfo")
public class RedInfoActivity extends BaseActivity {
    /**
     * Kind of packet from the intent extra isPersonalRed: 1 is handled as private and every other
     * value as group; it is 1 when the extra is absent.
     */
    int redType;
    private View backButton;
    private BBImageView portraitView;
    private EmojiTextView nickNameView;
    private TextView coinNumView;
    private EmojiTextView contentView;
    private TextView gotStateView;
    public RedData redData;
    private RedListAdapter adapter;
    private BBListView listView;
    private View coinNumWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.red_info_layout);

        initViews();
    }

    private void initViews() {
        redType = getIntent().getIntExtra("isPersonalRed", 1);
        // The data extra is required: the code below reads it with no null check.
        redData = (RedData) getIntent().getSerializableExtra("data");

        backButton = this.findViewById(R.id.back);
        portraitView = (BBImageView) this.findViewById(R.id.portrait);
        nickNameView = (EmojiTextView) this.findViewById(R.id.nickName);
        coinNumView = (TextView) this.findViewById(R.id.coin_num);
        coinNumWrap = findViewById(R.id.coin_num_wrap);
        contentView = (EmojiTextView) this.findViewById(R.id.content);
        gotStateView = (TextView) findViewById(R.id.got_state);
        listView = (BBListView) findViewById(R.id.list);

        adapter = new RedListAdapter(this);
        listView.setAdapter(adapter);
        // The adapter starts with an empty list and is given the packet's grabbers right away.
        adapter.setUsers(redData.getUserList());
        listView.enablePull();
        ViewHelper.setupListView(listView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        BBImageLoader.displayImage(portraitView, redData.getUser().userBase.portraitUrl);
        nickNameView.setText(redData.getUser().userBase.nickName);
        contentView.setText(redData.getContent());
        // The grabbed amount appears only for status 1 or 2 together with kind 0 or 2; otherwise
        // the coin area keeps its layout visibility.
        if ((redData.getStatus() == 2 || redData.getStatus() == 1) && (redType == 0 || redType == 2)) {
            coinNumWrap.setVisibility(View.VISIBLE);
            coinNumView.setText(Integer.toString(redData.getGrabCoin()));
        }
        if (redType == 1) {
            //private
            if (redData.getStatus() == 0) {
                gotStateView.setText(String.format(getResources().getString(R.string.red_private_ungrab), redData.getTotalCoin()));
            } else {
                gotStateView.setText(String.format(getResources().getString(R.string.red_private_grabed), redData.getTotalCoin()));
            }
        } else {
            // Grabbed so far over total, e.g. 10 packets with 3 left gives 7/10, and 100 coins
            // with 40 left gives 60/100.
            String numCount = redData.getTotalNum() - redData.getLeftNum() + "/" + redData.getTotalNum();
            String coinCount = (redData.getTotalCoin() - redData.getLeftCoin()) + "/" + redData.getTotalCoin();
            gotStateView.setText(String.format(getResources().getString(R.string.red_group_got), numCount, coinCount));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_hold_alpha, R.anim.activity_hide);
    }

}
