/*
 * Checks the Followers screen against entries stored under Followers/<signed-in uid>. In the first
 * test, one followed user appears by name, the empty-list message is hidden, and tapping the card
 * starts ProfileClickAct with that user's uid as "puser". The second test stores nothing and
 * expects zero rows with the message still shown. Each test signs in before building the activity,
 * because the entries are keyed by the signed-in uid.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.db;
import static com.galderio.codem.thewriter.TestSupport.item;
import static com.galderio.codem.thewriter.TestSupport.itemCount;
import static com.galderio.codem.thewriter.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FollowersTest {

    @Test
    public void followedUsersAreListedAndOpenTheirProfiles() {
        FirebaseUser me = TestSupport.signIn("reader@example.com", "Reader");
        Map<String, Object> followed = new HashMap<>();
        followed.put("username", "Ann");
        followed.put("uid", "u2");
        // The entry is stored before the activity is set up, so the list must show it on first
        // load. The key "u2" matches the uid field that the click intent is later expected to
        // carry.
        db().child("Followers/" + me.getUid() + "/u2").setValue(followed);
        ActivityController<Followers> controller = Robolectric.buildActivity(Followers.class).setup();
        Followers activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerfollowers);
        assertEquals(1, itemCount(list));
        assertEquals("Ann", text(item(list, 0), R.id.textfollowers1));
        // textfoll1 is the empty-list message: with one row it must be INVISIBLE, while the empty
        // test expects VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textfoll1).getVisibility());
        item(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileClickAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("u2", intent.getStringExtra("puser"));
        // The controller is kept from setup so the helper can drive the screen onward from the
        // activity itself. 0 is the count the helper expects afterwards.
        TestSupport.checkClosingLeaves(controller, 0);
    }

    @Test
    public void withNobodyFollowedItsMessageStays() {
        TestSupport.signIn("reader@example.com", "Reader");
        Followers activity = Robolectric.buildActivity(Followers.class).setup().get();
        assertEquals(0, itemCount((RecyclerView) activity.findViewById(R.id.recyclerfollowers)));
        // With no rows, the same message view must stay VISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textfoll1).getVisibility());
    }
}
