/*
 * Robolectric tests of Player, most of which reach it the way the app does: launch, grid, then a
 * tap on a category. The server answers from stubs/data and records each request's method, path
 * and User-Agent. Playback is therefore checked through those lines, through Last_Channel_Status,
 * and through the loading and no-signal views. Each test's Players are collected in Host.players,
 * and tearDown pauses them so that no open stream keeps posting into the next test's looper.
 */
package com.t100v.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import app.example.Server;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /** What PlayNow makes of "GreenTV app" with the key in stubs/data/firebase.json. */
    static final String USER_AGENT = "FAYECwodOGsECSM";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Server.requests is static and the server starts only once, so lines from earlier tests
        // would otherwise satisfy Host.request.
        Server.requests.clear();
    }

    @After
    public void tearDown() {
        Host.players.forEach(ActivityController::pause);
        Host.players.clear();
    }

    /**
     * Uses the child index as the adapter position, which holds only while the list hasn't
     * scrolled.
     */
    static void tap(Player player, int position) {
        player.listChannels.performItemClick(player.listChannels.getChildAt(position), position, 0);
    }

    /**
     * Sends a full press, down then up, so handlers that act on either half both see it.
     */
    static void key(Player player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The stopped stream's end never reaches Player, which would show Loading and open it again. */
    static void assertStopped(Player player) throws InterruptedException {
        // Gives the background read time to post anything it is going to post before the looper is
        // drained.
        Thread.sleep(300);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            // Checked after every task. An EndReached reaching Player would show Loading and
            // reopen the stream.
            assertEquals(View.INVISIBLE, player.Loading_Status.getVisibility());
        }
    }

    @Test
    public void listsTheCategorysChannels() throws Exception {
        Player player = Host.player(Host.grid(), 0).get();
        // The first category's channels, in the order the list gives them.
        String[] names = {"World News", "Local News", "Business News"};
        assertEquals(names.length, player.listChannels.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = player.listChannels.getChildAt(i);
            // The title is the one-based row number, and every row's sub_title is the category's
            // name.
            assertEquals(String.valueOf(i + 1), Host.text(row, R.id.title));
            assertEquals(names[i], Host.text(row, R.id.name));
            assertEquals("News", Host.text(row, R.id.sub_title));
        }
    }

    @Test
    public void playsRowZeroWithTheUserAgentOfTheKey() throws Exception {
        // Row 0 plays with no tap. Host.playing waits for Last_Channel_Status to become "1".
        Player player = Host.playing(Host.player(Host.grid(), 0));
        // The trailing space in the prefix keeps channel 101 from matching a longer id such as
        // 1010.
        assertEquals("GET /streams/live/101 " + USER_AGENT, Host.request("GET /streams/live/101 "));
        assertEquals(View.INVISIBLE, player.Loading_Status.getVisibility());
        assertEquals(View.INVISIBLE, player.LoadingProgressBar.getVisibility());
        assertEquals(View.GONE, player.no_signal.getVisibility());
    }

    @Test
    public void aStreamThatCantBeOpenedShowsNoSignal() throws Exception {
        Player player = Host.playing(Host.player(Host.grid(), 0));
        // Row 2's stream can't be opened, so the player's read ends in EncounteredError.
        tap(player, 2);
        Host.waitFor(() -> player.no_signal.getVisibility() == View.VISIBLE);
        // No signal replaces the loading view, which becomes GONE rather than only invisible.
        assertEquals(View.GONE, player.Loading_Status.getVisibility());
    }

    @Test
    public void tapsSwitchChannelsAndToggleTheMenu() throws Exception {
        Player player = Host.playing(Host.player(Host.grid(), 0));
        tap(player, 1);
        // Drops to "0" as soon as the row is tapped, before the new stream has answered.
        assertEquals("0", player.Last_Channel_Status);
        Host.waitFor(() -> Host.request("GET /streams/live/102 ") != null);
        // A channel change leaves the menu showing. A second tap on the playing row hides it, and
        // a click on playerForm shows it again.
        assertEquals(View.VISIBLE, player.menu.getVisibility());
        tap(player, 1);
        assertEquals(View.GONE, player.menu.getVisibility());
        player.playerForm.performClick();
        assertEquals(View.VISIBLE, player.menu.getVisibility());
    }

    @Test
    public void aSearchResultAtThePlayingRowsPositionPlays() throws Exception {
        Player player = Host.player(Host.grid(), 0).get();
        // The filter leaves the local channel at position 0, which was the playing row's position
        // before filtering. The tap must still start stream 102.
        player.search.setText("local");
        tap(player, 0);
        Host.waitFor(() -> Host.request("GET /streams/live/102 ") != null);
    }

    @Test
    public void noSavedListShowsNoChannels() throws Exception {
        // Loads the config into MainActivity.myJSON, but no category is tapped, so no list has
        // been saved for Player to read.
        Host.grid();
        Player player = Robolectric.buildActivity(Player.class, new Intent().putExtra("catID", "1")).setup().get();
        assertEquals(0, player.listChannels.getAdapter().getCount());
    }

    @Test
    public void pauseStopsPlaybackResumePlaysAgainAndDestroyReleasesThePlayer() throws Exception {
        ActivityController<Player> controller = Host.player(Host.grid(), 0);
        Player player = Host.playing(controller);
        controller.pause();
        // After pause, no event from the stopped read may show Loading.
        assertStopped(player);
        // Cleared so that the wait below can only be met by a request made after resume.
        Server.requests.clear();
        controller.resume();
        Host.waitFor(() -> Host.request("GET /streams/live/101 ") != null);
        controller.pause().stop().destroy();
        // Removed so that tearDown doesn't pause a destroyed activity.
        Host.players.remove(controller);
        // True only once release() has run, so destroy must release the media player.
        assertTrue(player.mMediaPlayer.isReleased());
    }

    @Test
    public void searchFiltersByNameInAnyCaseAndClearingRestoresTheList() throws Exception {
        Player player = Host.player(Host.grid(), 1).get();
        player.search_btn.performClick();
        assertEquals(View.VISIBLE, player.search.getVisibility());
        InputMethodManager keyboard = (InputMethodManager) player.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search button shows the box and also raises the soft keyboard.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        player.search.setText("sPORT 1");
        // The mixed-case "sPORT 1" still matches four of the category's twelve names, so matching
        // ignores case.
        assertEquals(4, player.listChannels.getAdapter().getCount());
        player.search.setText("");
        // An empty query brings back all twelve rows.
        assertEquals(12, player.listChannels.getAdapter().getCount());
    }

    @Test
    public void theClearDrawableClearsThenClosesAndTheKeyboardActionClosesAnEmptyBox() throws Exception {
        Player player = Host.player(Host.grid(), 0).get();
        player.search_btn.performClick();
        player.search.setText("news");
        // Runs the tasks that the text change posted before the touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_UP at the box's right edge lands on its end drawable. The first touch clears
        // the text and keeps the box; the second, on the empty box, hides it and shows the search
        // button again.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, player.search.getRight(), 1, 0);
        player.search.dispatchTouchEvent(up);
        assertEquals("", player.search.getText().toString());
        assertEquals(View.VISIBLE, player.search.getVisibility());
        player.search.dispatchTouchEvent(up);
        assertEquals(View.GONE, player.search.getVisibility());
        assertEquals(View.VISIBLE, player.search_btn.getVisibility());

        player.search_btn.performClick();
        // The search action on an empty box closes it as well.
        player.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, player.search.getVisibility());
    }

    @Test
    public void enterShowsTheMenuAndDpadRightMovesTenRows() throws Exception {
        // Category 1 has twelve rows, enough for a ten-row jump.
        Player player = Host.player(Host.grid(), 1).get();
        player.playerForm.performClick();
        key(player, KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, player.menu.getVisibility());
        int selected = player.listChannels.getSelectedItemPosition();
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        // From selected row s, DPAD_RIGHT moves the selection to s + 10; from 0 it goes to 10.
        assertEquals(selected + 10, player.listChannels.getSelectedItemPosition());
    }

    @Test
    public void backLeavesAndStopsPlayback() throws Exception {
        Player player = Host.playing(Host.player(Host.grid(), 0));
        // Back must both finish the activity and stop the stream, which assertStopped then checks.
        key(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertStopped(player);
    }

    @Test
    public void unpaidShowsTheBannerAndLoadsTheInterstitial() throws Exception {
        Player player = Host.player(Host.grid(), 0).get();
        LinearLayout banner = player.findViewById(R.id.player_banner);
        // With no "paid" in the config, the banner's first child is an AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(interstitial(player));
    }

    @Test
    public void paidShowsNoAds() throws Exception {
        TV_Categories grid = Host.grid();
        // Set after the grid is built, because the launch fills myJSON, but before the tap that
        // opens Player.
        MainActivity.myJSON.put("paid", "1");
        Player player = Host.player(grid, 0).get();
        LinearLayout banner = player.findViewById(R.id.player_banner);
        assertEquals(0, banner.getChildCount());
        assertNull(interstitial(player));
    }

    static Object interstitial(Player player) throws ReflectiveOperationException {
        // Read by reflection because interstitialAd is private. Null means no interstitial was
        // created.
        java.lang.reflect.Field field = Player.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field.get(player);
    }
}
