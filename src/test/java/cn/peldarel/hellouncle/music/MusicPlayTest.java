package cn.peldarel.hellouncle.music;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.view.View;

import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.MusicData;
import cn.peldarel.hellouncle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/** Music: the server's lists become tabs under a title with its confirm; a picked track plays, looping, through MusicService, a recommended one from the app's files; "no music" plays nothing. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    @Test
    public void aPickedTrackPlaysThroughMusicService() throws Exception {
        // the program reaches the music list only logged in: logged out, the message center drops 1001005
        logInApp("13700000371");
        // as at a new install's start (MainTabActivity): no cached lists, so a new MusicManager makes the default list
        DBKVCacheManager.getInstance().getCache().put("music_list", null);
        ReflectionHelpers.setStaticField(MusicManager.class, "instance", null);
        waitFor(() -> !MusicManager.getInstance().getLists().isEmpty());
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        // confirmed before the server's lists arrive: nothing is picked yet
        ((TitleBar) activity.findViewById(R.id.titlebar)).getRightView().performClick();
        assertFalse(activity.isFinishing());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, ((TitleBar) activity.findViewById(R.id.titlebar)).getRightView().getVisibility());
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("轻松", tabs.getTabAt(1).getText().toString());

        // The saved pick (none yet: the first list's "no music") is restored first and plays nothing.
        Intent restored = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(3, ((MusicData) restored.getSerializableExtra("data")).type);
        ServiceController<MusicService> silent = Robolectric.buildService(MusicService.class, restored).create().startCommand(0, 1);
        assertTrue(Shadows.shadowOf(silent.get()).isStoppedBySelf());

        activity.onMusicSelected(1, 0);
        Intent play = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MusicData track = (MusicData) play.getSerializableExtra("data");
        assertEquals("Morning", track.musicName);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.downloadUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player.set(p));
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        ShadowMediaPlayer shadow = Shadow.extract(player.get());
        assertEquals(DataSource.toDataSource(track.downloadUrl), shadow.getDataSource());
        shadow.invokePreparedListener();
        assertTrue(player.get().isPlaying());
        assertTrue(player.get().isLooping());

        // a recommended track (the first list's) plays from the app's own file music/rec<id>.mp3
        activity.onMusicSelected(0, 1);
        Intent recommended = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(2, ((MusicData) recommended.getSerializableExtra("data")).type);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildService(MusicService.class, recommended).create().startCommand(0, 1);
        ((ShadowMediaPlayer) Shadow.extract(player.get())).invokePreparedListener();
        assertTrue(player.get().isPlaying());
    }
}
