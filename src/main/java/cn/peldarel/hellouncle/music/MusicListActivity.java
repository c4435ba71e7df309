/*
 * Shows the music lists as tabs over a ViewPager, one MusicListFragment per list, and lets the
 * user pick a track. The picked track is played or paused by sending intents to MusicService, and
 * the chosen track is returned as the activity result. Lists come from MusicManager when it has
 * already merged server data; otherwise an HTTP request with id 1001005 is sent and the response
 * is merged through the manager. selectedPage, selectedIndex and currenMusic are shared by
 * setupTabs, selectMusic and the title-bar button, and the selection is persisted in shared
 * preferences. A broadcast with action ACTION_UPDATE_INFO updates a track in the manager and
 * redraws the pages.
 */
package cn.peldarel.hellouncle.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.SysMusicRsponseMessage;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.MusicData;
import cn.peldarel.adk.data.MusicListData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.hellouncle.R;

import java.util.LinkedList;

public class MusicListActivity
        extends BaseActivity
        implements MusicListFragment.OnArticleSelectedListener {

    private TitleBar titleBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    MusicPageAdapter pageAdapter;
    /**
     * Page and row of the selected track, restored from preferences in setupTabs and changed by
     * selectMusic.
     */
    int selectedPage = 0;
    int selectedIndex = 0;
    LinkedList<MusicListData> musicLists;
    MusicData currenMusic;
    private MusicBroadcastReceiver broadcastReceiver;

    private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing is returned until lists are loaded and setupTabs has set a current track.
            if (musicLists == null || currenMusic == null) {
                return;
            }
            MusicData data = musicLists.get(selectedPage).music.get(selectedIndex);
            SharedPreferenceHelper.putInt("last_select_music_page", selectedPage);
            SharedPreferenceHelper.putInt("last_select_music_index", selectedIndex);
            // A download or copy is started only for a type 0 track that is the current one. Every
            // path still fills localPath before the track is returned.
            if (data.type == 0
                    && data.musicId == currenMusic.musicId) {
                MusicManager.getInstance().playOrDownload(data);
            }
            data.localPath = MusicHelper.getLocalPath(data);
            finishWithResult(new BBResult(-1, data));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_page_layout);
        // The receiver and the response listener are registered before any request is sent, so the
        // list response cannot arrive unheard.
        registerMusicReceiver();
        registerListener(musicListListener);
        initViews();
        // Reuses lists that MusicManager has already merged this process instead of requesting
        // them again.
        if (MusicManager.getInstance().isLoaded()) {
            musicLists = MusicManager.getInstance().getLists();
            pageAdapter.notifyDataSetChanged();
            setupTabs();
        } else {
            requestMusicList();
        }
    }

    /**
     * Adds the tabs and restores the saved selection. An out-of-range saved position resets to the
     * first track of the first list, clears curMusicId and plays nothing. For example, saved page
     * 2 with only two lists resets to 0,0. A valid saved position is marked playing and started.
     */
    final void setupTabs() {
        for (MusicListData data : musicLists) {
            tabLayout.addTab(tabLayout.newTab().setText(data.listName));
        }
        // setupWithViewPager rebuilds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        selectedPage = SharedPreferenceHelper.getInt("last_select_music_page", 0);
        selectedIndex = SharedPreferenceHelper.getInt("last_select_music_index", 0);
        viewPager.setCurrentItem(selectedPage);
        if (musicLists == null) {
            return;
        }
        if (selectedPage >= musicLists.size()
                || musicLists.get(selectedPage) == null
                || musicLists.get(selectedPage).music == null
                || selectedIndex >= musicLists.get(selectedPage).music.size()) {
            selectedIndex = 0;
            selectedPage = 0;
            Config.MusicConfig.curMusicId = -1;
            currenMusic = musicLists.get(selectedPage).music.get(selectedIndex);
            SharedPreferenceHelper.putInt("last_select_music_page", 0);
            SharedPreferenceHelper.putInt("last_select_music_index", 0);
        } else {
            currenMusic = musicLists.get(selectedPage).music.get(selectedIndex);
            currenMusic.isPlaying = true;
            Config.MusicConfig.curMusicId = currenMusic.musicId;
            playMusic(currenMusic);
        }
        pageAdapter.notifyDataSetChanged();
        // The manager now holds this same list object, and the isPlaying flags are written to its
        // cache.
        MusicManager.getInstance().saveList(musicLists);
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        titleBar.setRightClickListener(rightClickListener);
        pageAdapter = new MusicPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void registerMusicReceiver() {
        broadcastReceiver = new MusicBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_UPDATE_INFO");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterMusicReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void finish() {
        // Leaving through finish also stops MusicService. onDestroy unregisters again, but the
        // field is nulled here, so that second call does nothing.
        super.finish();
        unregisterMusicReceiver();
        stopMusicService();

    }

    @Override
    protected void onDestroy() {
        unregisterMusicReceiver();
        super.onDestroy();
    }

    private void requestMusicList() {
        sendMessage(new BBBaseHttpMessage(1001005));
    }

    private HttpMessageListener musicListListener = new HttpMessageListener(
            1001005) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(MusicListActivity.this, responsedMessage.getErrorString());
                return;
            }
            // Only responses whose original message carries this activity's unique id as its tag
            // are used.
            if (!(responsedMessage instanceof SysMusicRsponseMessage)
                    || responsedMessage.getOrginalMessage().getTag()
                    != MusicListActivity.this.getUniqueId()) {
                return;
            }

            LinkedList<MusicListData> musicLists
                    = ((SysMusicRsponseMessage) responsedMessage).getData();
            if (musicLists == null || musicLists.size() == 0) {
                return;
            }
            // mergeLists keeps the existing MusicData objects for ids already known, so download
            // and play state survive a refresh.
            MusicListActivity.this.musicLists
                    = MusicManager.getInstance().mergeLists(musicLists);
            pageAdapter.notifyDataSetChanged();
            setupTabs();


        }
    };

    @Override
    public void onMusicSelected(int page, int index) {
        selectMusic(page, index);
    }

    /**
     * Tapping the current track flips isPlaying and sends the pause command. Tapping another track
     * marks it playing, clears the previous one and sends the play command. For example, with
     * (0,3) selected, tapping (0,3) pauses it, and tapping (1,0) clears (0,3) and plays (1,0).
     */
    private void selectMusic(int page, int index) {
        if (musicLists == null || musicLists.size() == 0) {
            return;
        }
        MusicData music = musicLists.get(page).music.get(index);
        // Relies on selectedPage and selectedIndex being valid for the current lists, which
        // setupTabs ensures.
        MusicData lastMusic = musicLists.get(selectedPage).music.get(selectedIndex);
        Config.MusicConfig.curMusicId = music.musicId;
        if (lastMusic.musicId == music.musicId) {
            music.isPlaying = !music.isPlaying;
            pauseMusic(music);
        } else {
            music.isPlaying = true;
            lastMusic.isPlaying = false;
            playMusic(music);
        }
        pageAdapter.notifyDataSetChanged();
        MusicManager.getInstance().saveList(musicLists);
        selectedPage = page;
        selectedIndex = index;
        currenMusic = music;
    }

    /**
     * The service receives the track as the serializable "data" extra and the command in "MSG": 1
     * here and 2 in pauseMusic. Each startService call delivers a new command to the running
     * service.
     */
    private void playMusic(MusicData music) {
        if (music == null) {
            return;
        }
        Intent intent = new Intent(MusicListActivity.this, MusicService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", music);
        bundle.putInt("MSG", 1);
        intent.putExtras(bundle);
        startService(intent);
    }

    public void pauseMusic(MusicData data) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent(MusicListActivity.this, MusicService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("MSG", 2);
        intent.putExtras(bundle);
        startService(intent);
    }

    public void stopMusicService() {
        Intent intent = new Intent(MusicListActivity.this, MusicService.class);
        stopService(intent);
    }

    /**
     * Pages are built from musicLists when asked. Returning POSITION_NONE makes every
     * notifyDataSetChanged destroy and re-instantiate the shown pages.
     */
    public class MusicPageAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public MusicPageAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public MusicListFragment createFragment(int position) {
            // With no lists getCount is 0, so no page is requested.
            if (musicLists == null || musicLists.size() == 0) {
                return null;
            }
            return MusicListFragment.newInstance(position, musicLists.get(position));
        }

        @Override
        public int getCount() {
            if (musicLists == null) {
                return 0;
            }
            return musicLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (musicLists == null || musicLists.size() == 0) {
                return "";
            }
            return musicLists.get(position).listName;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public class MusicBroadcastReceiver extends BroadcastReceiver {
        public MusicBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("android.intent.action.ACTION_UPDATE_INFO")) {
                // The updated track arrives in the "music" extra. The manager replaces entries
                // with its id and clears isPlaying on all the others.
                MusicData data = (MusicData) intent.getSerializableExtra("music");
                MusicManager.getInstance().updateMusic(data);
                pageAdapter.notifyDataSetChanged();
            }
        }
    }
}
