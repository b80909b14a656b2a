package com.t100v.green;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start here, with Robolectric as its host: `mvn -q test -Dtest=Start` serves stubs/data,
 * launches MainActivity and prints the title of each cell of the grid that it opens. With
 * -Dcategory=N it then taps cell N and, once the Player that opens plays row 0, prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.start();
        TV_Categories grid = Host.grid();
        for (int i = 0; i < grid.listcats.getChildCount(); i++) {
            System.out.println(Host.text(grid.listcats.getChildAt(i), R.id.title));
        }
        String category = System.getProperty("category");
        if (category != null) {
            ActivityController<Player> controller = Host.player(grid, Integer.parseInt(category));
            Player player = Host.playing(controller);
            for (int i = 0; i < player.listChannels.getChildCount(); i++) {
                View row = player.listChannels.getChildAt(i);
                System.out.println(Host.text(row, R.id.title) + " " + Host.text(row, R.id.name)
                        + " (" + Host.text(row, R.id.sub_title) + ")");
            }
            controller.pause();
        }
    }
}
