/*
 * Shows a user's donation rankings in three tabs: day (日榜), week (周榜) and total (总榜). Each tab is
 * a MyDonatefragment given the user id from the intent extra "data". The title bar's right button
 * stays hidden until a fragment calls showSelfMode. Tapping the button then switches all three
 * fragments into or out of manage mode together.
 */
package cn.peldarel.baobao.personal.donate;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.profile.databinding.MyDonateLayoutBinding;

public class MyDonateListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tracks whether the right button currently shows the done label and the fragments are in
     * manage mode.
     */
    private boolean editing = false;
    /**
     * Three slots exist, one per tab, so onClick and exitEditMode reach only the fragments stored here.
     */
    private MyDonatefragment[] fragments = new MyDonatefragment[3];
    /**
     * User id read from the "data" extra and passed to every tab, so all three rankings are for
     * the same user.
     */
    private String data;
    private MyDonateLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.my_donate_layout);
        data = getIntent().getStringExtra("data");
        initTabs();
    }

    /**
     * Called by a fragment once a reply marks the list as the viewer's own, which is the only path
     * shown that reveals the edit button.
     */
    public void showSelfMode() {
        binding.titleBar.showRightView();
    }


    /**
     * Builds the three tabs in a fixed order that matches the indexes of the fragments array. The
     * button is hidden here, so users who are not the list owner never see it.
     */
    private void initTabs() {
        binding.titleBar.hideRightView();
        binding.titleBar.setRightClickListener(this);
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(R.id.tab_host);

        tabHost.setup(this, getSupportFragmentManager());

        // One pixel size, read once, is shared by all three tab labels.
        int size = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_size_28);

        TextView dayTabView = new TextView(this);
        FragmentTabSpec dayfragmentTabSpec = new FragmentTabSpec();
        MyDonatefragment dayTabFragment = new MyDonatefragment();
        // The day tab requests type 2 and the week tab type 1. The total tab never calls setType,
        // so it keeps the fragment's default of 0.
        dayTabFragment.setType(2);
        dayTabFragment.setUserId(data);
        dayfragmentTabSpec.fragment = dayTabFragment;
        dayfragmentTabSpec.type = 0;
        dayfragmentTabSpec.indicatorView = dayTabView;
        dayTabView.setGravity(Gravity.CENTER);
        dayTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dayTabView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_gap_5), 0, getResources().getDimensionPixelSize(R.dimen.default_gap_5));
        dayTabView.setTextColor(getResources().getColorStateList(R.color.pure_gray));

        dayTabView.setText("日榜");
        tabHost.addTabSpec(dayfragmentTabSpec);
        fragments[0] = dayTabFragment;

        TextView weekTabView = new TextView(this);
        FragmentTabSpec weekfragmentTabSpec = new FragmentTabSpec();
        MyDonatefragment weekTabFragment = new MyDonatefragment();
        weekTabFragment.setType(1);
        weekTabFragment.setUserId(data);
        weekfragmentTabSpec.fragment = weekTabFragment;
        weekfragmentTabSpec.type = 0;
        weekfragmentTabSpec.indicatorView = weekTabView;
        weekTabView.setGravity(Gravity.CENTER);
        weekTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        weekTabView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_gap_5), 0, getResources().getDimensionPixelSize(R.dimen.default_gap_5));
        weekTabView.setTextColor(getResources().getColorStateList(R.color.pure_gray));

        weekTabView.setText("周榜");
        tabHost.addTabSpec(weekfragmentTabSpec);
        fragments[1] = weekTabFragment;

        TextView userTabView = new TextView(this);
        FragmentTabSpec userTabSpec = new FragmentTabSpec();
        MyDonatefragment userTabFragment = new MyDonatefragment();
        userTabSpec.fragment = userTabFragment;
        userTabSpec.type = 1;
        userTabFragment.setUserId(data);
        userTabView.setText("总榜");
        userTabView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_gap_5), 0, getResources().getDimensionPixelSize(R.dimen.default_gap_5));
        userTabSpec.indicatorView = userTabView;
        userTabView.setGravity(Gravity.CENTER);
        userTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        userTabView.setTextColor(getResources().getColorStateList(R.color.pure_gray));
        fragments[2] = userTabFragment;
        tabHost.addTabSpec(userTabSpec);
        // Tabs are committed only after all three specs are added.
        tabHost.commitTabs();
        // Index 1 is the second tab added, so the screen opens on the week ranking.
        tabHost.setCurrentIndex(1);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored. Each tap on the right view flips editing, so tap
        // one enters manage mode and tap two leaves it.
        if (v == binding.titleBar.getRightView()) {
            if (editing) {
                exitEditMode();
            } else {
                // Entering manage mode swaps the label to the done text; exitEditMode restores the
                // manager label.
                binding.titleBar.setRightText(getResources().getString(R.string.submit_done));
                fragments[0].setEditMode(true);
                fragments[1].setEditMode(true);
                fragments[2].setEditMode(true);
            }
            // The flag flips after the branch runs, so the branch always sees the state from
            // before the tap.
            editing = !editing;
        }
    }

    /**
     * Turns manage mode off in every tab, not just the visible one, so no tab stays in manage
     * mode.
     */
    private void exitEditMode() {
        fragments[0].setEditMode(false);
        fragments[1].setEditMode(false);
        fragments[2].setEditMode(false);
        binding.titleBar.setRightText(getResources().getString(R.string.donate_set_manager));
    }
}
