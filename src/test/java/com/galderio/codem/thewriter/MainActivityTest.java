/*
 * Opens MainActivity signed in and checks its navigation. Each of the seven tabs, once selected,
 * must bring its list into the activity. Four drawer items must each start their screen in turn.
 * The exit item must ask for confirmation and finish the activity on the positive answer.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn("reader@example.com", "Reader");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending work left by setup so the tab bar and drawer are ready before any test
        // reads them.
        idle();
    }

    @Test
    public void everyTabShowsItsList() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        assertEquals(7, tabs.getTabCount());
        // List ids in tab order 0 to 6; the assertion message names the tab index that failed.
        int[] lists = {R.id.fragmentHome1, R.id.recymainFragmentBlogs, R.id.recyclerList1, R.id.recyclerList2,
                R.id.fragmentmystory, R.id.fragmentTales, R.id.fragmentpicstory};
        for (int i = 0; i < lists.length; i++) {
            tabs.getTabAt(i).select();
            idle();
            // Only presence is checked here; item counts are covered by the tab list tests.
            assertNotNull("tab " + i, activity.findViewById(lists[i]));
        }
    }

    @Test
    public void drawerOpensEachScreenAndExitAsksFirst() {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_follow, R.id.nav_profile, R.id.nav_pen, R.id.nav_fav};
        Class<?>[] screens = {Followers.class, ProfileAct.class, WriteSelect.class, FavouritesAct.class};
        for (int i = 0; i < items.length; i++) {
            // Fires the menu item's selection as a tap would. Each item is matched with its screen
            // by index, so the two arrays must stay in the same order.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), TestSupport.started(activity));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button is pressed. idle() lets its work run before isFinishing is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
