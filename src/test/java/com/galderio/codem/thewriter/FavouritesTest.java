/*
 * Robolectric tests for the favourites list and the favourite detail screen. The keep helper
 * favourites a post through the Health category list. Tests then check the list row, the date
 * format, the empty-list message, removal and the detail screen's profile link and like. Listener
 * counts are compared before and after to check that listeners are released.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private FirebaseUser me;

    @Before
    public void setUp() {
        me = TestSupport.signIn("reader@example.com", "Reader");
    }

    /** Ann's Health post, kept as a favourite with its list's button; gives the post's key. */
    private String keep(String title, long time) {
        // Each call adds a new post, and the helper then taps the first card of the list, so it
        // assumes the new post shows first.
        String key = add("Blogs/Health", TestSupport.post(title, time, "u2", "Ann"));
        WriteSelect2 category = Robolectric.buildActivity(WriteSelect2.class,
                new Intent().putExtra("postname", "Health")).setup().get();
        item((RecyclerView) category.findViewById(R.id.recyclerviewBl), 0).findViewById(R.id.favminus1).performClick();
        // Lets the favourite write complete before the key is returned.
        idle();
        return key;
    }

    @Test
    public void favouritesAreListedAndRemoved() {
        // 1500000000000 ms is a fixed time whose formatted text the row must match, using the same
        // pattern and the default locale as the list.
        keep("Kept", 1500000000000L);
        int before = TestSupport.listeners();
        ActivityController<FavouritesAct> controller = Robolectric.buildActivity(FavouritesAct.class).setup();
        FavouritesAct activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerfav);
        assertEquals(1, itemCount(list));
        assertEquals("Kept", text(item(list, 0), R.id.favtext1));
        assertEquals(new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(new Date(1500000000000L)),
                text(item(list, 0), R.id.favtext4));
        // The empty-list message is hidden once there is a favourite.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textm1).getVisibility());

        int open = TestSupport.listeners();
        item(list, 0).findViewById(R.id.favminus1).performClick();
        // Removing the only favourite leaves no Fav/<uid> node at all, and the list empties.
        assertNull(value("Fav/" + me.getUid()));
        assertEquals(0, itemCount(list));
        // The count taken after opening must be unchanged after removal, so removing a row leaves
        // no extra listener.
        assertEquals(open, TestSupport.listeners());
        TestSupport.checkClosingLeaves(controller, before);
    }

    /** Once closed, the favourite can be removed from the list. */
    @Test
    public void aFavouriteOpensWithItsAuthorLinkAndLikeToggle() {
        String key = keep("Kept", 1000);
        FavouritesAct list = Robolectric.buildActivity(FavouritesAct.class).setup().get();
        item((RecyclerView) list.findViewById(R.id.recylerfav), 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(FavouritesOnClick.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the post key as postid.
        assertEquals(key, intent.getStringExtra("postid"));

        int before = TestSupport.listeners();
        ActivityController<FavouritesOnClick> controller = Robolectric.buildActivity(FavouritesOnClick.class, intent).setup();
        FavouritesOnClick activity = controller.get();
        idle();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Kept", text(screen, R.id.textpic1));
        activity.findViewById(R.id.textpic2).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileClickAct.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("puser"));

        activity.findViewById(R.id.imageonclicklike2).performClick();
        idle();
        // The like goes under Likes/Blogs/<key>, the same place the category screens use for that
        // post.
        assertEquals("Reader", value("Likes/Blogs/" + key + "/" + me.getUid()));
        assertEquals("1", text(screen, R.id.textlikesonclickstories1));
        TestSupport.checkClosingLeaves(controller, before);

        // The list screen, still open after the detail screen closed, can still remove the
        // favourite.
        item((RecyclerView) list.findViewById(R.id.recylerfav), 0).findViewById(R.id.favminus1).performClick();
        assertNull(value("Fav/" + me.getUid()));
    }

    @Test
    public void withNoFavouritesItsMessageStays() {
        FavouritesAct activity = Robolectric.buildActivity(FavouritesAct.class).setup().get();
        assertEquals(0, itemCount((RecyclerView) activity.findViewById(R.id.recylerfav)));
        // With no favourites, the list is empty and its message stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textm1).getVisibility());
    }
}
