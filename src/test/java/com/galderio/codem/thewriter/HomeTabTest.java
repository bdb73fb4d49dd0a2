/*
 * Seeds the three home lists and their titles, then opens MainActivity once per test: 16 posts
 * under Home/one, one Health and one Travel post under Blogs, 11 under Mystory, and three titles
 * under textviews/home. The tests check that each list is capped and newest first, and that the
 * star toggles one like per tap. They also check that each card starts its own detail screen with
 * its key, and that reused cards and closing leave no stray listeners. The middle list follows
 * textviews/home/texttwo, so with "Health" the Travel post must stay out.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.add;
import static com.galderio.codem.thewriter.TestSupport.checkReusedCard;
import static com.galderio.codem.thewriter.TestSupport.db;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private FirebaseUser me;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Keys kept from setUp. newest is the 16th Home/one post, health is the only Blogs/Health
     * post, and story is the 11th Mystory post, the one with the largest timestamp (1100).
     */
    private String newest, health, story;

    @Before
    public void setUp() {
        me = TestSupport.signIn("reader@example.com", "Reader");
        db().child("textviews/home/textone").setValue("Latest");
        db().child("textviews/home/texttwo").setValue("Health");
        db().child("textviews/home/textthree").setValue("Stories");
        // Timestamps 1000*i rise with i, so post 16 (16000) is the newest. 16 posts are one more
        // than the top list's expected 15, so one must be cut.
        for (int i = 1; i <= 16; i++) {
            String key = add("Home/one", TestSupport.post("Post " + i, 1000L * i, "u1", "Ann"));
            if (i == 16) {
                // Only the last key is kept: the test compares it with the first card and its
                // intent extra.
                newest = key;
            }
        }
        // Health and Travel posts are both written before the activity exists, so the first load
        // already sees them.
        health = add("Blogs/Health", TestSupport.post("Walking", 5000, "u1", "Ann"));
        add("Blogs/Travel", TestSupport.post("Trains", 6000, "u1", "Ann"));
        // 11 stories are one over the bottom list's expected 10. story ends holding the key of
        // "Story 11".
        for (int i = 1; i <= 11; i++) {
            story = add("Mystory", TestSupport.post("Story " + i, 100L * i, "u1", "Ann"));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void threeListsShowTheNewestWithinTheirLimitsUnderTheirTitles() {
        RecyclerView top = (RecyclerView) activity.findViewById(R.id.fragmentHome1);
        RecyclerView middle = (RecyclerView) activity.findViewById(R.id.fragmentHome2);
        RecyclerView bottom = (RecyclerView) activity.findViewById(R.id.fragmentHome3);
        // 16 posts against a limit of 15 drops Post 1 (1000), the oldest. Order is by falling
        // timestamp: Post 16, then Post 15.
        assertEquals(15, itemCount(top));
        assertEquals("Post 16", text(item(top, 0), R.id.homeTextView1));
        assertEquals("Post 15", text(item(top, 1), R.id.homeTextView1));
        // Trains, at 6000, is newer than Walking at 5000 yet absent, which shows the middle list
        // reads only the category named by texttwo.
        assertEquals(1, itemCount(middle));
        assertEquals("Walking", text(item(middle, 0), R.id.home1TextView1));
        assertEquals(10, itemCount(bottom));
        assertEquals("Story 11", text(item(bottom, 0), R.id.home2TextView1));
        assertEquals("Latest", text(activity.getWindow().getDecorView(), R.id.textview1FragHome1));
        assertEquals("Health", text(activity.getWindow().getDecorView(), R.id.textview2FragHome1));
        assertEquals("Stories", text(activity.getWindow().getDecorView(), R.id.textview3FragHome1));
    }

    @Test
    public void starTogglesOneLikePerTapAndCardsOpenTheirPosts() {
        RecyclerView top = (RecyclerView) activity.findViewById(R.id.fragmentHome1);
        View star = item(top, 0).findViewById(R.id.homeLikebtn1);
        // Listener count taken before the two taps. It is compared at the end, so liking and
        // unliking must add no net listeners.
        int before = listeners();
        star.performClick();
        // A like is stored as the reader's display name under Likes/homeone/<post key>/<uid>.
        assertEquals("Reader", value("Likes/homeone/" + newest + "/" + me.getUid()));
        assertEquals("1", text(item(top, 0), R.id.homeLikes1));
        assertEquals(R.drawable.ic_starred, icon(star));
        star.performClick();
        // After the second tap the whole post node reads null, not just the uid child. With the
        // reader as the only liker, the parent node is gone too.
        assertNull(value("Likes/homeone/" + newest));
        assertEquals("0", text(item(top, 0), R.id.homeLikes1));
        assertEquals(R.drawable.ic_starplain, icon(star));
        assertEquals(before, listeners());

        item(top, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The three lists open different screens with different extras. The top list passes
        // postkey. The middle list passes postid plus the category as postchild. The bottom list
        // passes postkey to OnClickMyStory.
        assertEquals(OnClick_Blogs.class.getName(), intent.getComponent().getClassName());
        assertEquals(newest, intent.getStringExtra("postkey"));
        item((RecyclerView) activity.findViewById(R.id.fragmentHome2), 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnClickMainStories.class.getName(), intent.getComponent().getClassName());
        assertEquals(health, intent.getStringExtra("postid"));
        assertEquals("Health", intent.getStringExtra("postchild"));
        item((RecyclerView) activity.findViewById(R.id.fragmentHome3), 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnClickMyStory.class.getName(), intent.getComponent().getClassName());
        assertEquals(story, intent.getStringExtra("postkey"));
    }

    @Test
    public void reusedCardsFollowOnlyTheirPostsAndNothingListensAfterLeaving() {
        // A second Health post at 4000, older than Walking at 5000, gives the middle list two
        // cards for the reuse check.
        add("Blogs/Health", TestSupport.post("Running", 4000, "u1", "Ann"));
        // Each call names the likes root its list writes to: Likes/homeone for Home/one,
        // Likes/Blogs for categories, and Likes/mystory for Mystory.
        checkReusedCard((RecyclerView) activity.findViewById(R.id.fragmentHome1), "Likes/homeone", R.id.homeLikebtn1, R.id.homeLikes1);
        checkReusedCard((RecyclerView) activity.findViewById(R.id.fragmentHome2), "Likes/Blogs", R.id.home1Likebtn2, R.id.home1Likes1);
        checkReusedCard((RecyclerView) activity.findViewById(R.id.fragmentHome3), "Likes/mystory", R.id.home2Likebtn3, R.id.home2Likes1);
        // A new middle title builds a new list in place of the old one.
        db().child("textviews/home/texttwo").setValue("Travel");
        // Runs pending work so the title change and the rebuilt middle list take effect before the
        // closing check, which still expects 0.
        idle();
        TestSupport.checkClosingLeaves(controller, 0);
    }
}
