/*
 * Shows two whisper flow pages in a ViewPager under a sliding tab strip, remembers the selected
 * tab in shared preferences, and opens the whisper submit screen from the post button.
 * onCreateView finds the views and then calls setupViews, which registers two message listeners,
 * fills flowFragments, wires the adapter and tabs, and restores the saved tab. The adapter, the
 * tab handlers, the listeners and the post callback all index flowFragments by pager position. A
 * polling message puts a count badge on the follow tab, and selecting that tab while the badge
 * shows refreshes it and clears the badge.
 */
package cn.peldarel.hellouncle.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.widget.OnTabSelectListener;
import cn.peldarel.adk.core.widget.SlidingTabLayout;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.baobao.chat.service.message.PollingDataMessage;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.devlib.data.ActivityStateData;
import cn.peldarel.hellouncle.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class WhisperFragment extends BaseFragment implements OnTabSelectListener {
    // views
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    private View postButton;

    // data
    private String[] tabTitles;
    /**
     * Position in this list is the pager position and the tab-title index: 0 is recommend and 1 is
     * follow.
     */
    ArrayList<WhisperFlowFragment> flowFragments = new ArrayList<WhisperFlowFragment>();
    private WhisperPageAdapter pageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.whisper_fragment, null);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) root.findViewById(R.id.tab_layout);
        postButton = root.findViewById(R.id.post_btn);

        setupViews();

        return root;
    }

    private void setupViews() {
        registerListener(pollingListener);
        registerListener(activityStateListener);

        tabTitles = getResources().getStringArray(R.array.whisper_tab_titles);
        // The order of these adds fixes the positions, and handleTabChange and pollingListener
        // hard-code 1 for the follow flow.
        flowFragments.add(WhisperFlowFragment.newInstance("recommend"));
        flowFragments.add(WhisperFlowFragment.newInstance("follow"));

        // The child fragment manager is used because the pages are nested inside this fragment.
        pageAdapter = new WhisperPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setOnTabSelectListener(this);
        // Restores the position last saved by handleTabChange, defaulting to 0 (recommend); the
        // support ViewPager clamps an index beyond the last page.
        int index = SharedPreferenceHelper.getInt("home_tab_index", 0);
        viewPager.setCurrentItem(index);
        // A limit of 3 is above the two pages, so neither flow fragment is torn down when swiped
        // away.
        viewPager.setOffscreenPageLimit(3);

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRouter.INSTANCE.openSubmitWhisper(getContext(), 0, "")
                        .subscribe(new Consumer<BBResult<WhisperData>>() {
                    @Override
                    public void accept(BBResult<WhisperData> whisperDataBBResult) throws Exception {
                        // Only a result code of -1 passes the new whisper's id on, and it goes to
                        // the page showing when the result arrives, not necessarily the one
                        // showing when the button was tapped.
                        if (whisperDataBBResult.getCode() == -1) {
                            flowFragments.get(viewPager.getCurrentItem()).onWhisperPosted(whisperDataBBResult.getData().getWId());
                        }

                    }
                });
            }
        });
    }

    /**
     * Asks the visible flow to reload; the activity-state listener calls this when the app returns
     * to the foreground.
     */
    final void refreshCurrentFlow() {
        WhisperFlowFragment curFlow = flowFragments.get(viewPager.getCurrentItem());
        curFlow.onCategoryChanged();
    }

    @Override
    public void onReload() {
        // Returns when there is no view, because viewPager is only assigned in onCreateView.
        if (getView() == null) {
            return;
        }
        WhisperFlowFragment currentFragment = flowFragments.get(viewPager
                .getCurrentItem());
        currentFragment.onReload();
    }

    /**
     * Takes pages and count from flowFragments and titles from tabTitles at the same position.
     */
    private class WhisperPageAdapter extends FragmentPagerAdapter {

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public WhisperPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return flowFragments.size();
        }

        public BaseFragment getFragment(int position) {
            return flowFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Because getCount is flowFragments.size(), the whisper_tab_titles array needs at
            // least two entries or this index goes out of bounds.
            return tabTitles[position];
        }
    }

    /**
     * Shared by select and reselect. Example: tapping follow while its badge shows 5 makes the
     * follow flow call onCategoryChanged, hides the badge and saves 1, so the next setupViews
     * opens on follow.
     */
    private void handleTabChange(int position) {
        // selecting the follow tab while its badge shows refreshes it and clears the badge
        if (position == 1 && tabLayout.isMsgShowing(1)) {
            WhisperFlowFragment fragment = flowFragments.get(1);
            fragment.onCategoryChanged();
            tabLayout.hideMsg(1);
        }

        SharedPreferenceHelper.putInt("home_tab_index", position);
    }

    // tab select listener
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onTabSelected(int position) {
        handleTabChange(position);

    }

    // tab reselect listener
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onTabReselected(int position) {
        // Reselecting goes through the same path, so tapping an already selected follow tab that
        // shows a badge still refreshes it.
        handleTabChange(position);
    }

    /**
     * Handles message id 2008002, ignores anything that is not a PollingDataMessage, and shows
     * frWhisperNum as the badge on the follow tab.
     */
    private CustomMessageListener pollingListener = new CustomMessageListener(2008002) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            if (!(responsedMessage instanceof PollingDataMessage)) {
                return;
            }
            PollingData pollingData = (PollingData) responsedMessage.getData();
            tabLayout.showMsg(1, pollingData.frWhisperNum);
        }
    };

    /**
     * Handles message id 2007000 and refreshes the visible flow whenever the reported state is not
     * background.
     */
    private CustomMessageListener activityStateListener = new CustomMessageListener(2007000) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            ActivityStateData stateData = (ActivityStateData) responsedMessage.getData();
            if (!stateData.mIsBackground) {
                refreshCurrentFlow();
            }
        }
    };
}
