package com.t100v.green;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.example.Server;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part for the app under Robolectric, with the server stand-in over stubs/data,
 * and runs the main looper while the app's requests and the player work in the background.
 */
class Host {
    /** The Players opened in this test: their streams reopen in the main looper of the next unless paused. */
    static final List<ActivityController<Player>> players = new ArrayList<>();

    static void start() throws Exception {
        Server.start();
        Server.root = new File("stubs/data");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.t100v.green.com.squareup.picasso");
    }

    /** Runs the main looper's tasks one at a time until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The grid that MainActivity opens. */
    static TV_Categories grid() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(TV_Categories.class, started(main)).setup().get();
    }

    /** A tap on the grid's cell at position, and the Player that it starts. */
    static ActivityController<Player> player(TV_Categories grid, int position) throws InterruptedException {
        grid.listcats.performItemClick(grid.listcats.getChildAt(position), position, 0);
        players.add(Robolectric.buildActivity(Player.class, started(grid)).setup());
        return players.get(players.size() - 1);
    }

    /** The Player once its stream plays. */
    static Player playing(ActivityController<Player> controller) throws InterruptedException {
        Player player = controller.get();
        waitFor(() -> player.Last_Channel_Status.equals("1"));
        return player;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The server's line for the first request whose line starts so, or null. */
    static String request(String start) {
        return Server.requests.stream().filter(line -> line.startsWith(start)).findFirst().orElse(null);
    }
}
