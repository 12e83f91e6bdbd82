/*
 * Checks the home tab of MainActivity against data served by the test server. setUp signs in,
 * follows StartActivity into MainActivity and waits until the category list has laid out row 7.
 * Each click is checked through open, which reads the next started Intent and cuts its URL down to
 * the part after the server base, adding #id when an id extra is present; an expected
 * "game/103.html#103" therefore means GameActivity was opened for game 103. One test covers the
 * banner, notices, event images, search, messages and the played and recommended lists. A second
 * covers the eight category rows, and a third pulls to refresh against a second server that serves
 * empty lists.
 */
package com.dalnoren.maowan;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dalnoren.maowan.activity.GameActivity;
import com.dalnoren.maowan.activity.MainActivity;
import com.dalnoren.maowan.activity.StartActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.data.DataUrl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import server.MaowanServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity mMain;
    private String mBase;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        AppHost.signIn("13920000002");
        mBase = AppHost.server().baseUrl();
        Robolectric.buildActivity(StartActivity.class).setup();
        mMain = AppHost.follow();
        // Row 7 is the last of the eight category rows, so once it exists every row the tests read
        // is laid out and bound.
        assertTrue(AppHost.waitFor(() -> row(R.id.recyclerview_home_frag_category, 7) != null));
    }

    /**
     * Returns null while the layout manager has not yet placed that position.
     */
    private View row(int list, int position) {
        RecyclerView view = mMain.findViewById(list);
        return view.getLayoutManager().findViewByPosition(position);
    }

    /** Answers the url (and #id) of the screen a click opened. */
    private String open(View v, Class<?> screen) {
        v.performClick();
        // Idling runs the posted work, so the start triggered by the click is recorded before
        // nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = AppHost.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // For example, a GameActivity start with URL base + "game/107.html" and id "107" yields
        // "game/107.html#107", while a WebActivity start with no id yields just "h5/shop.html".
        return next.getStringExtra("url").replace(mBase, "") + (next.hasExtra("id") ? "#" + next.getStringExtra("id") : "");
    }

    private String open(View root, int id) {
        return open(root.findViewById(id), WebActivity.class);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheServerDataAndItsTapsOpenPages() {
        View home = mMain.findViewById(R.id.main_frame);
        // The banner's first child is the RecyclerView holding its pages, and two pages are
        // expected.
        RecyclerView banner = (RecyclerView) ((ViewGroup) home.findViewById(R.id.banner_home_frag)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getItemCount());
        assertEquals("h5/shop.html", open(banner.getChildAt(0), WebActivity.class));
        ViewGroup notices = home.findViewById(R.id.marqueeView_home_frag);
        assertEquals(3, notices.getChildCount());
        assertEquals("h5/notice-2.html", open(notices.getChildAt(1), WebActivity.class));
        assertEquals("h5/lingmaobi.html", open(home, R.id.image_home_frag_event_1));
        assertEquals("h5/rank.html", open(home, R.id.image_home_frag_event_2));
        assertEquals("h5/tuandui.html", open(home, R.id.image_home_frag_event_3));
        assertEquals("h5/search.html", open(home, R.id.tv_home_frag_search));
        assertEquals("h5/message.html", open(home, R.id.relative_home_frag_msg));

        assertEquals(View.VISIBLE, home.findViewById(R.id.relative_home_frag_played).getVisibility());
        assertEquals("h5/game-101.html", open(row(R.id.recyclerview_home_frag_played, 0), R.id.linear_recomd_item));
        View recomd = row(R.id.recyclerview_home_frag_recomd, 0);
        assertEquals("萌猫消消乐", text(recomd, R.id.tv_recomd_item_name));
        assertEquals("h5/game-103.html", open(recomd, R.id.linear_recomd_item));
        // The goto label starts the game itself, not its detail page.
        assertEquals("game/103.html#103", open(recomd.findViewById(R.id.tv_recomd_item_goto), GameActivity.class));
    }

    @Test
    public void categoryRowsShowTheirHeaderAndSectionAndOpenTheirPages() {
        // Each header entry is "title key"; an empty entry splits into one element and marks a row
        // with no header. types gives the one section each row shows: 0 hot games, 1 categories, 2
        // rank. Rows 0, 2 and 5 open each group.
        String[] headers = {"热门游戏 hotgame", "", "热门分类 hottype", "", "", "游戏排行榜 gamerank", "", ""};
        int[] types = {0, 0, 1, 1, 1, 2, 2, 2};
        int[] sections = {R.id.relative_category_item_hot_games, R.id.relative_category_item_games_category,
                R.id.relative_category_item_games_rank};
        for (int i = 0; i < 8; i++) {
            View row = row(R.id.recyclerview_home_frag_category, i);
            String[] header = headers[i].split(" ");
            // A row shows its title bar exactly when it has a header. Its "more" link then opens
            // h5/<key>.html, so the key "hotgame" gives h5/hotgame.html.
            assertEquals(header.length > 1, row.findViewById(R.id.relative_category_item_title).getVisibility() == View.VISIBLE);
            if (header.length > 1) {
                assertEquals(header[0], text(row, R.id.tv_category_item_name));
                assertEquals("h5/" + header[1] + ".html", open(row, R.id.tv_category_item_more));
            }
            for (int s = 0; s < 3; s++) {
                // Exactly one of the three sections is visible in each row: the one named by
                // types[i].
                assertEquals(s == types[i], row.findViewById(sections[s]).getVisibility() == View.VISIBLE);
            }
        }
        View hot = row(R.id.recyclerview_home_frag_category, 1);
        assertEquals("[塔防, 策略]", AppHost.texts(hot.findViewById(R.id.linear_hot_games_labels)).toString());
        assertEquals("h5/game-107.html", open(hot, sections[0]));
        assertEquals("game/107.html#107", open(hot.findViewById(R.id.tv_recomd_item_goto), GameActivity.class));
        View category = row(R.id.recyclerview_home_frag_category, 3);
        assertEquals("8款", text(category, R.id.tv_hot_category_item_num));
        assertEquals("h5/hottype.html", open(category, sections[1]));
        View rank = row(R.id.recyclerview_home_frag_category, 6);
        // Rank row names carry a left compound drawable.
        assertNotNull(((TextView) rank.findViewById(R.id.tv_games_rank_item_name)).getCompoundDrawables()[0]);
        assertEquals("h5/game-104.html", open(rank, sections[2]));
        assertEquals("game/104.html#104", open(rank.findViewById(R.id.tv_game_rank_item_goto), GameActivity.class));
    }

    @Test
    public void pullToRefreshReloadsHidesEmptyPlayedAndStops() throws Exception {
        // The maowan.home property is set only while a second server starts, with a file of empty
        // played and recommended lists. BASE_URL then points the app at that server, so the
        // refresh fetches the empty data.
        Path home = Files.createTempFile("home", ".json");
        Files.writeString(home, "{\"played\":[],\"recommend\":[]}");
        System.setProperty("maowan.home", home.toString());
        MaowanServer other = MaowanServer.start(0);
        System.clearProperty("maowan.home");
        DataUrl.BASE_URL = other.baseUrl();

        SmartRefreshLayout refresh = mMain.findViewById(R.id.refresh_home_frag);
        long t = SystemClock.uptimeMillis();
        // A drag down from y 20 to 900 followed by a release is long enough to start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 120, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(refresh.isRefreshing());
        // the spinner animation that ends the pull does not run here: end it as it would
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(refresh)).onAnimationEnd(null);
        View played = mMain.findViewById(R.id.relative_home_frag_played);
        // The played section hides once the empty data has been applied.
        assertTrue(AppHost.waitFor(() -> played.getVisibility() == View.GONE));
        // Once the data is in, refreshing has stopped and the recommended list holds no items.
        other.stop();
        assertFalse(refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) mMain.findViewById(R.id.recyclerview_home_frag_recomd)).getAdapter().getItemCount());
    }
}
