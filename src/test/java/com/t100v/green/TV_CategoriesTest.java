/*
 * Robolectric tests of the category grid that the launch opens from the config served by
 * stubs/data. They cover the column count in each orientation, one cell per category titled with
 * its channel count, and what a tap does when the list request succeeds or fails.
 */
package com.t100v.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import app.example.Server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TV_CategoriesTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void showsACellPerCategoryInTwoColumnsInPortrait() throws Exception {
        TV_Categories grid = Host.grid();
        assertEquals(2, grid.listcats.getNumColumns());
        // Each title is the category's name followed by its channel count in parentheses.
        String[] titles = {"News (3)", "Sports (12)", "Movies (2)"};
        assertEquals(titles.length, grid.listcats.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], Host.text(grid.listcats.getChildAt(i), R.id.title));
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void landscapeHasAColumnPer175dp() throws Exception {
        assertEquals(5, Host.grid().listcats.getNumColumns());
    }

    @Test
    public void aTapSavesTheListAndOpensPlayerForTheCategory() throws Exception {
        TV_Categories grid = Host.grid();
        grid.listcats.performItemClick(grid.listcats.getChildAt(1), 1, 0);
        Intent intent = Host.started(grid);
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        // The extras carry the tapped category's id and name. Cell 1 is Sports, with id "2".
        assertEquals("2", intent.getStringExtra("catID"));
        assertEquals("Sports", intent.getStringExtra("catName"));
        // The saved list.txt is exactly the body that the server returned for the list request.
        assertEquals(Files.readString(Paths.get("stubs/data/streams/list.php")), function.GetData(grid, "list.txt"));
    }

    @Test
    public void aFailedListRequestShowsAToastAndKeepsTheGrid() throws Exception {
        TV_Categories grid = Host.grid();
        // Pointed at a missing folder only after the grid is up, so the config loads and only the
        // list request fails.
        Server.root = new File("missing");
        grid.listcats.performItemClick(grid.listcats.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The progress dialog is up while the request runs and is dismissed once the error toast
        // appears. No Player is started.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }
}
