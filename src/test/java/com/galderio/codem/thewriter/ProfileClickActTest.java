/*
 * Opens ProfileClickAct for user u2, passed as "puser". Ann's name is under Users/u2, and Ann has
 * one post in each of Blogs/Travel, Home/one, Mystory and Tales; u3 has one more in Travel. One
 * test toggles following and checks the Followers entry, the toast text and the icon each way. The
 * other steps through the section spinner, and for the first section the category spinner,
 * expecting exactly one card of Ann's each time.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.add;
import static com.galderio.codem.thewriter.TestSupport.db;
import static com.galderio.codem.thewriter.TestSupport.icon;
import static com.galderio.codem.thewriter.TestSupport.idle;
import static com.galderio.codem.thewriter.TestSupport.item;
import static com.galderio.codem.thewriter.TestSupport.itemCount;
import static com.galderio.codem.thewriter.TestSupport.text;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileClickActTest {

    private FirebaseUser me;
    private ActivityController<ProfileClickAct> controller;
    private ProfileClickAct activity;
    private String story;

    @Before
    public void setUp() {
        me = TestSupport.signIn("reader@example.com", "Reader");
        db().child("Users/u2/username").setValue("Ann");
        add("Blogs/Travel", TestSupport.post("Ann's trip", 1000, "u2", "Ann"));
        // Bob's post shares the category and timestamp with Ann's trip, so only the uid can keep
        // it out of the list.
        add("Blogs/Travel", TestSupport.post("Bob's trip", 1000, "u3", "Bob"));
        add("Home/one", TestSupport.post("Ann's blog", 1000, "u2", "Ann"));
        story = add("Mystory", TestSupport.post("Ann's story", 1000, "u2", "Ann"));
        add("Tales", TestSupport.post("Ann's tale", 1000, "u2", "Ann"));
        // The reader's like is written before the screen opens, so the story card's star must
        // start as starred.
        db().child("Likes/mystory/" + story + "/" + me.getUid()).setValue("Reader");
        controller = Robolectric.buildActivity(ProfileClickAct.class, new Intent().putExtra("puser", "u2")).setup();
        activity = controller.get();
        // Lets the name and posts load before any test reads them.
        idle();
    }

    @Test
    public void showsTheNameAndTogglesTheFollow() {
        assertEquals("Ann", text(activity.getWindow().getDecorView(), R.id.textproclick1));
        View follow = activity.findViewById(R.id.followpro);
        follow.performClick();
        idle();
        // Following writes both username and uid, the fields the Followers screen reads.
        assertEquals("Ann", value("Followers/" + me.getUid() + "/u2/username"));
        assertEquals("u2", value("Followers/" + me.getUid() + "/u2/uid"));
        assertEquals("Added To Follow List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_minus, icon(follow));
        follow.performClick();
        idle();
        // Unfollowing leaves Followers/<uid> null as a whole, since u2 was its only entry.
        assertNull(value("Followers/" + me.getUid()));
        assertEquals("Removed From Follow List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_followme, icon(follow));
    }

    /**
     * Selects, then asserts exactly one row. Every section and category used here holds one post
     * by u2.
     */
    private View choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerviewprofileclick);
        assertEquals(1, itemCount(list));
        return item(list, 0);
    }

    @Test
    public void eachSectionListsOnlyThatUsersPosts() {
        Spinner sections = (Spinner) activity.findViewById(R.id.spinnerprofileclick);
        Spinner categories = (Spinner) activity.findViewById(R.id.spinnerprofileclick2);
        // Section 1 shows the category spinner; section 2 hides it again.
        sections.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Category position 2 is expected to give the Travel post; Bob's is filtered out.
        View card = choose(categories, 2);
        assertEquals("Ann's trip", text(card, R.id.storiestab1text1pro));
        // The delete control is hidden on another user's card.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.favminus1pro).getVisibility());

        assertEquals("Ann's blog", text(choose(sections, 2), R.id.blogTextView1pro));
        assertEquals(View.INVISIBLE, categories.getVisibility());
        card = choose(sections, 3);
        assertEquals("Ann's story", text(card, R.id.textmystory1pro));
        assertEquals(R.drawable.ic_starred, icon(card.findViewById(R.id.likebtnmystory1pro)));
        assertEquals("Ann's tale", text(choose(sections, 4), R.id.talestextpro));

        // Back to the first section, whose category stays picked: its posts show again.
        assertEquals("Ann's trip", text(choose(sections, 1), R.id.storiestab1text1pro));
        // Ann's newer walk (2000) gives the category two cards for the reuse check.
        add("Blogs/Travel", TestSupport.post("Ann's walk", 2000, "u2", "Ann"));
        TestSupport.checkReusedCard((RecyclerView) activity.findViewById(R.id.recyclerviewprofileclick), "Likes/Blogs",
                R.id.likebtnstories1pro, R.id.likesStories1pro);
        TestSupport.checkClosingLeaves(controller, 0);
    }
}
