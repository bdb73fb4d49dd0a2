/*
 * Covers tabs 1 to 6 of MainActivity's tab bar; each is selected through tab() before its list is
 * read. checkGrid runs the shared pattern for the Blogs and My Story grids, which are ordered
 * newest first. Tales is ordered by key instead, and Health and Travel add a favourite toggle
 * under Fav/<uid>. setUp points texttwo at "Poems", a category no test here writes to. Each
 * listing test ends with checkClosingLeaves on the controller shared by the whole test.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.add;
import static com.galderio.codem.thewriter.TestSupport.checkReusedCard;
import static com.galderio.codem.thewriter.TestSupport.icon;
import static com.galderio.codem.thewriter.TestSupport.idle;
import static com.galderio.codem.thewriter.TestSupport.item;
import static com.galderio.codem.thewriter.TestSupport.itemCount;
import static com.galderio.codem.thewriter.TestSupport.listeners;
import static com.galderio.codem.thewriter.TestSupport.text;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Blogs, Health, Travel, My Story, Tales and Pic Story tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    private FirebaseUser me;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        me = TestSupport.signIn("reader@example.com", "Reader");
        // The home tab, always open beside these, lists Blogs/<texttwo>.
        TestSupport.db().child("textviews/home/texttwo").setValue("Poems");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Selecting then idling lets the tab's page attach before the lookup. findViewById searches
     * the whole activity and returns the first match, so each list id is expected once.
     */
    private RecyclerView tab(int position, int list) {
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
        return (RecyclerView) activity.findViewById(list);
    }

    /**
     * The newer of two posts comes first; its star likes it once, with no listener left behind,
     * and its card opens it. A reused card follows only its new post.
     */
    private void checkGrid(String path, int tab, int list, int title, int star, int count, String likes,
                           Class<?> detail, String extra) {
        // "Newer" is both added last and given the larger timestamp (2000 against 1000). This test
        // therefore checks newest-first without telling key order apart from time order.
        add(path, TestSupport.post("Older", 1000, "u1", "Ann"));
        String newer = add(path, TestSupport.post("Newer", 2000, "u1", "Ann"));
        RecyclerView grid = tab(tab, list);
        assertEquals(2, itemCount(grid));
        assertEquals("Newer", text(item(grid, 0), title));
        // Snapshot of listeners: a star tap must leave the count unchanged.
        int before = listeners();
        item(grid, 0).findViewById(star).performClick();
        assertEquals("Reader", value(likes + "/" + newer + "/" + me.getUid()));
        assertEquals(before, listeners());
        assertEquals("1", text(item(grid, 0), count));
        item(grid, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(newer, intent.getStringExtra(extra));
        // Run last, once both posts and the like are in place, with the same likes root and view
        // ids the tap used.
        checkReusedCard(grid, likes, star, count);
    }

    @Test
    public void blogsMyStoryAndTalesGridsListLikeAndOpen() {
        // Tab 1 (Blogs) reads Home/one and likes into Likes/homeone. Tab 4 (My Story) reads
        // Mystory and likes into Likes/mystory. Both open their posts by "postkey".
        checkGrid("Home/one", 1, R.id.recymainFragmentBlogs, R.id.blogTextView1, R.id.blogLikebtn1, R.id.blogLikes1,
                "Likes/homeone", OnClick_Blogs.class, "postkey");
        checkGrid("Mystory", 4, R.id.fragmentmystory, R.id.textmystory1, R.id.likebtnmystory1, R.id.likesmystory,
                "Likes/mystory", OnClickMyStory.class, "postkey");
        // Tales are listed in the order they were written, by key.
        add("Tales", TestSupport.post("First tale", 1000, "u1", "Ann"));
        // The tab opens with one tale, so the second add also checks that the grid updates while
        // shown.
        RecyclerView tales = tab(5, R.id.fragmentTales);
        assertEquals("First tale", text(item(tales, 0), R.id.talestext));
        // "Later tale" has timestamp 500, lower than the first's 1000, yet must land at position
        // 1. The order follows the push key, not the timestamp.
        String later = add("Tales", TestSupport.post("Later tale", 500, "u1", "Ann"));
        assertEquals("Later tale", text(item(tales, 1), R.id.talestext));
        item(tales, 1).findViewById(R.id.taleslikebtn).performClick();
        assertEquals("Reader", value("Likes/tales/" + later + "/" + me.getUid()));
        assertEquals("1", text(item(tales, 1), R.id.taleslikes));
        item(tales, 1).performClick();
        assertEquals(later, shadowOf(activity).getNextStartedActivity().getStringExtra("postkey"));
        checkReusedCard(tales, "Likes/tales", R.id.taleslikebtn, R.id.taleslikes);
        TestSupport.checkClosingLeaves(controller, 0);
    }

    @Test
    public void healthAndTravelListsLikeAndKeepFavourites() {
        // Parallel arrays indexed by i: category i sits on tab 2+i with its own list, star and
        // count ids. Both categories like into Likes/Blogs.
        String[] categories = {"Health", "Travel"};
        int[] lists = {R.id.recyclerList1, R.id.recyclerList2};
        int[] stars = {R.id.likebtnstories1, R.id.likebtnstories2};
        int[] counts = {R.id.likesStories1, R.id.likesStories2};
        for (int i = 0; i < 2; i++) {
            // The older post at 500 puts the category post at 1000 first, at position 0.
            add("Blogs/" + categories[i], TestSupport.post("Older post", 500, "u1", "Ann"));
            String key = add("Blogs/" + categories[i], TestSupport.post(categories[i] + " post", 1000, "u1", "Ann"));
            RecyclerView list = tab(2 + i, lists[i]);
            int before = listeners();
            item(list, 0).findViewById(stars[i]).performClick();
            assertEquals("Reader", value("Likes/Blogs/" + key + "/" + me.getUid()));

            // Both lists use the same favminus1 id for the favourite toggle.
            View fav = item(list, 0).findViewById(R.id.favminus1);
            fav.performClick();
            assertEquals(categories[i] + " post", value("Fav/" + me.getUid() + "/" + key + "/title"));
            // Checked after both the like and the favourite add, so neither may leave a listener.
            assertEquals(before, listeners());
            // The favourite copies the title and uid and negates the timestamp: 1000 is stored as
            // -1000L.
            assertEquals(-1000L, value("Fav/" + me.getUid() + "/" + key + "/timestamp"));
            assertEquals("u1", value("Fav/" + me.getUid() + "/" + key + "/uid"));
            assertEquals(R.drawable.ic_minus, icon(fav));
            // The second tap removes the whole Fav/<uid>/<key> node and brings the add icon back.
            fav.performClick();
            assertNull(value("Fav/" + me.getUid() + "/" + key));
            assertEquals(R.drawable.ic_addblack, icon(fav));

            item(list, 0).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(key, intent.getStringExtra("postid"));
            // Health and Travel cards pass the post key as postid and the category name as
            // postchild.
            assertEquals(categories[i], intent.getStringExtra("postchild"));
            checkReusedCard(list, "Likes/Blogs", stars[i], counts[i]);
        }
        TestSupport.checkClosingLeaves(controller, 0);
    }

    @Test
    public void picStoryOpensWithAnEmptyTwoColumnGrid() {
        // The Pic Story grid gets no adapter, only a staggered layout manager with two spans.
        RecyclerView grid = tab(6, R.id.fragmentpicstory);
        assertNull(grid.getAdapter());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }
}
