/*
 * Robolectric tests of the launch. When the server answers from stubs/data, the key is loaded and
 * the config's three categories fill the grid. When the server's root is a missing folder, the
 * config request fails, a toast appears and no activity is started.
 */
package com.t100v.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.example.Server;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void loadsTheKeyAndOpensTheGridOfTheConfig() throws Exception {
        // Cleared first, so the later assertion shows that the launch itself set the key.
        function.key = "";
        TV_Categories grid = Host.grid();
        assertEquals("StandInKey", function.key);
        assertEquals(3, grid.listcats.getAdapter().getCount());
    }

    @Test
    public void aFailedConfigRequestShowsAToastAndNoGrid() throws Exception {
        // Every path now gets 404, so the config POST fails in ANRequest and reaches onError.
        Server.root = new File("missing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
