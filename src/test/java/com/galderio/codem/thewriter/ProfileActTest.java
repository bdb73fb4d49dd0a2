/*
 * Seeds four categories under Blogs, each with one post by the signed-in reader (timestamp 1000)
 * and one by u2 (2000), then opens ProfileAct. Its four tabs, titled by the categories in order,
 * must each list only the reader's post, though the other is newer. A second test on the Health
 * tab likes that post and opens it with postid and postchild. It then taps favminus1pro, which
 * deletes the post from Blogs/Health and empties the list.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.add;
import static com.galderio.codem.thewriter.TestSupport.idle;
import static com.galderio.codem.thewriter.TestSupport.item;
import static com.galderio.codem.thewriter.TestSupport.itemCount;
import static com.galderio.codem.thewriter.TestSupport.text;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileActTest {

    /**
     * Order matters: tab i is expected to be titled CATEGORIES[i].
     */
    private static final String[] CATEGORIES = {"Health", "Travel", "Poems", "Tech"};

    private FirebaseUser me;
    private ActivityController<ProfileAct> controller;
    private ProfileAct activity;
    private String mine;

    @Before
    public void setUp() {
        me = TestSupport.signIn("reader@example.com", "Reader");
        for (String category : CATEGORIES) {
            // The reader's own uid and name are used as author, so these posts count as the
            // reader's.
            String key = add("Blogs/" + category, TestSupport.post("Mine " + category, 1000, me.getUid(), "Reader"));
            add("Blogs/" + category, TestSupport.post("Theirs " + category, 2000, "u2", "Ann"));
            // Only the first key is kept, the reader's Health post, because Health comes first.
            if (mine == null) {
                mine = key;
            }
        }
        controller = Robolectric.buildActivity(ProfileAct.class).setup();
        activity = controller.get();
    }

    private RecyclerView tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
        // Every tab page uses the same recyclerprofile id, so the list is taken from the page at
        // that position rather than by an activity-wide lookup.
        return (RecyclerView) TestSupport.page(activity, position).findViewById(R.id.recyclerprofile);
    }

    @Test
    public void fourTabsListOnlyMyOwnPostsOfTheirCategory() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < CATEGORIES.length; i++) {
            assertEquals(CATEGORIES[i], tabs.getTabAt(i).getText().toString());
            RecyclerView list = tab(i);
            assertEquals(1, itemCount(list));
            assertEquals("Mine " + CATEGORIES[i], text(item(list, 0), R.id.storiestab1text1pro));
        }
    }

    @Test
    public void myPostLikesOpensAndIsRemoved() {
        RecyclerView list = tab(0);
        int before = TestSupport.listeners();
        item(list, 0).findViewById(R.id.likebtnstories1pro).performClick();
        assertEquals("Reader", value("Likes/Blogs/" + mine + "/" + me.getUid()));
        // A like must leave the listener count where it was.
        assertEquals(before, TestSupport.listeners());
        assertEquals("1", text(item(list, 0), R.id.likesStories1pro));
        item(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnClickMainStories.class.getName(), intent.getComponent().getClassName());
        assertEquals(mine, intent.getStringExtra("postid"));
        assertEquals("Health", intent.getStringExtra("postchild"));
        item(list, 0).findViewById(R.id.favminus1pro).performClick();
        // On this screen favminus1pro deletes the post itself, not a favourite: its node under
        // Blogs/Health then reads null.
        assertNull(value("Blogs/Health/" + mine));
        assertEquals(0, itemCount(list));
        TestSupport.checkClosingLeaves(controller, 0);
    }
}
