/*
 * Pins down rules of the adp library helpers under Robolectric. These are lenient number parsing
 * with defaults, two strengths of string check, and a chat time label. They also cover a key-value
 * cache kept per namespace with expiring entries, an LRU pool cache, an async task that posts to
 * the main looper unless cancelled, and a list view whose pull-to-refresh runs once until
 * completed. Time-dependent checks sleep briefly or advance the paused main looper instead of
 * waiting on real timers.
 */
package cn.peldarel.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.cache.BdKVCache;
import cn.peldarel.adp.lib.pool.BdCache;
import cn.peldarel.adp.lib.safe.JavaTypesHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;

@RunWith(RobolectricTestRunner.class)
public class AdpLibRulesTest {

    @Test
    public void numberParsingFallsBackToTheDefault() {
        // Surrounding spaces are tolerated, but a trailing unit such as px makes the whole string
        // fall back to the given default, here 260; null and NaN fall back as well.
        assertEquals(12, JavaTypesHelper.toInt(" 12 ", 0));
        assertEquals(260, JavaTypesHelper.toInt("12px", 260));
        assertEquals(0L, JavaTypesHelper.toLong(null, 0L));
        assertEquals(0.0, JavaTypesHelper.toDouble("NaN", 0.0), 0);
    }

    @Test
    public void checkStringIsStricterThanIsNotEmpty() {
        // A single space counts as not empty yet fails checkString, as does the literal text null.
        assertTrue(StringHelper.isNotEmpty(" "));
        assertFalse(StringHelper.checkString(" "));
        assertFalse(StringHelper.checkString("null"));
        assertFalse(StringHelper.isNotEmpty(""));
    }

    @Test
    public void chatTimeLabelTakesSecondsAndNowInMillis() {
        // The message time is divided by 1000 because getChatTimeString takes it in seconds while
        // now is in milliseconds. The same day gives HH:mm, the day before gives a yesterday
        // prefix, and a year earlier gives the full date and time.
        long nowMillis = millis(2024, Calendar.MAY, 10, 15, 0);
        assertEquals("14:30", StringHelper.getChatTimeString(millis(2024, Calendar.MAY, 10, 14, 30) / 1000, nowMillis));
        assertEquals("昨天 23:50", StringHelper.getChatTimeString(millis(2024, Calendar.MAY, 9, 23, 50) / 1000, nowMillis));
        assertEquals("2023-05-10 15:00", StringHelper.getChatTimeString(millis(2023, Calendar.MAY, 10, 15, 0) / 1000, nowMillis));
    }

    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so each value is an exact minute;
        // months are zero-based like Calendar's constants.
        c.clear();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void kvCacheKeepsValuesAcrossInstancesUntilTheyExpire() throws Exception {
        // A fresh instance under the same namespace "ns" is expected to see the value, while one
        // under "other" is not.
        new BdKVCache<String>(RuntimeEnvironment.getApplication(), "ns").put("k", "v");
        BdKVCache<String> again = new BdKVCache<String>(RuntimeEnvironment.getApplication(), "ns");
        assertEquals("v", again.get("k"));
        assertNull(new BdKVCache<String>(RuntimeEnvironment.getApplication(), "other").get("k"));

        // An expiry of 1 followed by a 5 ms sleep is expected to leave nothing to read.
        again.putWithExpiry("short", "v", 1);
        Thread.sleep(5);
        assertNull(again.get("short"));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedEntry() {
        // With capacity 2, reading a makes b the least recently used entry, so putting c evicts b
        // and keeps a.
        BdCache<String, Integer> cache = new BdCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
    }

    @Test
    public void asyncTaskWorksOffTheMainThreadAndPostsBackUnlessCancelled() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<Thread>();
        final AtomicReference<Thread> poster = new AtomicReference<Thread>();
        BdAsyncTask<Void, Void, String> task = new BdAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                worker.set(Thread.currentThread());
                return "done";
            }

            @Override
            protected void onPostExecute(String result) {
                poster.set(Thread.currentThread());
            }
        };
        task.execute();
        // Polls up to 200 times 10 ms apart, about 2 s, idling the paused main looper each round
        // so a posted onPostExecute can run.
        for (int i = 0; i < 200 && poster.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // onPostExecute is expected on the main looper's thread, and doInBackground on a different
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), poster.get());
        assertNotSame(poster.get(), worker.get());

        final AtomicReference<String> late = new AtomicReference<String>();
        BdAsyncTask<Void, Void, String> cancelled = new BdAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return "late";
            }

            @Override
            protected void onPostExecute(String result) {
                late.set(result);
            }
        };
        cancelled.execute();
        // Cancelling right after execute, then sleeping and idling, checks that a result produced
        // after the cancel is never delivered.
        cancelled.cancel();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(late.get());
    }

    @Test
    public void pullRefreshRunsOnceUntilCompletedAndTheHeaderFoldsAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BdListView list = new BdListView(activity);
        // An empty anonymous subclass is enough to instantiate the pull view.
        BdIListCommonPullView pull = new BdIListCommonPullView(activity) {
        };
        list.setPullRefresh(pull);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // Attaching the list to the activity's window puts the header into a real view hierarchy.
        activity.setContentView(list);
        final AtomicInteger refreshes = new AtomicInteger();
        pull.setListPullRefreshListener(new BdIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isPullDown) {
                refreshes.incrementAndGet();
            }
        });
        // The header's top padding before any refresh is the folded position used as the baseline
        // below.
        int hidden = pull.getView().getPaddingTop();

        list.startPullRefresh();
        // A second start while the first is still running must not call the listener again.
        list.startPullRefresh();
        assertEquals(1, refreshes.get());
        assertTrue(pull.getView().getPaddingTop() > hidden);

        list.completePullRefresh();
        // Folding the header away runs on the main looper, so its clock is advanced by one second
        // before the padding is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(hidden, pull.getView().getPaddingTop());
        // After completion a new start is accepted again, so the count reaches 2.
        list.startPullRefresh();
        assertEquals(2, refreshes.get());
    }
}
