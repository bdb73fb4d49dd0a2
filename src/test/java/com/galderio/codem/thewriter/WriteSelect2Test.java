/*
 * Seeds two posts under Blogs/Poems and one under Blogs/Tech, opens the category list for Poems,
 * and checks the rows, the like and favourite buttons, opening a post, the drawer's profile entry
 * and a reused card, and that the database holds no listener once the screen is closed.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.add;
import static com.galderio.codem.thewriter.TestSupport.item;
import static com.galderio.codem.thewriter.TestSupport.itemCount;
import static com.galderio.codem.thewriter.TestSupport.text;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WriteSelect2Test {

    @Test
    public void categoryListLikesKeepsFavouritesOpensPostsAndHasTheDrawer() {
        FirebaseUser me = TestSupport.signIn("reader@example.com", "Reader");
        String key = add("Blogs/Poems", TestSupport.post("Sonnet", 1000, "u2", "Ann"));
        add("Blogs/Poems", TestSupport.post("Ode", 500, "u2", "Ann"));
        add("Blogs/Tech", TestSupport.post("Chips", 1000, "u2", "Ann"));
        ActivityController<WriteSelect2> controller = Robolectric.buildActivity(WriteSelect2.class,
                new Intent().putExtra("postname", "Poems")).setup();
        WriteSelect2 activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerviewBl);
        // Only the two Poems posts show; the Tech post sits in another branch.
        assertEquals(2, itemCount(list));
        // Sonnet was added first and has the later time, so its stored timestamp is -1000 against
        // Ode's -500; it is expected at position 0.
        assertEquals("Sonnet", text(item(list, 0), R.id.storiestab1text1));
        // Counted before the clicks so the later check shows the like and favourite handlers leave
        // no added listener behind.
        int before = TestSupport.listeners();
        item(list, 0).findViewById(R.id.likebtnstories1).performClick();
        // A like is stored under Likes/Blogs/<post key>/<uid>, with the user's name Reader as its
        // value.
        assertEquals("Reader", value("Likes/Blogs/" + key + "/" + me.getUid()));
        item(list, 0).findViewById(R.id.favminus1).performClick();
        // The favourite copies the post under Fav/<uid>/<post key>, so its title reads back there.
        assertEquals("Sonnet", value("Fav/" + me.getUid() + "/" + key + "/title"));
        assertEquals(before, TestSupport.listeners());
        // A click on the row itself opens the post, handing on its key as postid and the category
        // as postchild.
        item(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("postid"));
        assertEquals("Poems", intent.getStringExtra("postchild"));

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(ProfileAct.class.getName(), TestSupport.started(activity));

        TestSupport.checkReusedCard(list, "Likes/Blogs", R.id.likebtnstories1, R.id.likesStories1);
        // Zero: once the screen is destroyed the database must hold no listener at all, the rows'
        // included.
        TestSupport.checkClosingLeaves(controller, 0);
    }
}
