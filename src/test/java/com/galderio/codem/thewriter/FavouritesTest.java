package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.db;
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

    @Test
    public void favouritesAreListedOpenedAndRemoved() {
        db().child("Fav/" + me.getUid() + "/p1").setValue(TestSupport.post("Kept", 1500000000000L, "u2", "Ann"));
        FavouritesAct activity = Robolectric.buildActivity(FavouritesAct.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerfav);
        assertEquals(1, itemCount(list));
        assertEquals("Kept", text(item(list, 0), R.id.favtext1));
        assertEquals(new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(new Date(1500000000000L)),
                text(item(list, 0), R.id.favtext4));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textm1).getVisibility());

        item(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavouritesOnClick.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("postid"));

        item(list, 0).findViewById(R.id.favminus1).performClick();
        assertNull(value("Fav/" + me.getUid()));
        assertEquals(0, itemCount(list));
    }

    @Test
    public void favouriteScreenShowsThePostAndTogglesItsLike() {
        db().child("Fav/" + me.getUid() + "/p1").setValue(TestSupport.post("Kept", 1000, "u2", "Ann"));
        FavouritesOnClick activity = Robolectric.buildActivity(FavouritesOnClick.class,
                new Intent().putExtra("postid", "p1")).setup().get();
        idle();
        assertEquals("Kept", text(activity.getWindow().getDecorView(), R.id.textpic1));
        activity.findViewById(R.id.imageonclicklike2).performClick();
        idle();
        assertEquals("Reader", value("Likes/Blogs/p1/" + me.getUid()));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.textlikesonclickstories1));
    }

    @Test
    public void withNoFavouritesItsMessageStays() {
        FavouritesAct activity = Robolectric.buildActivity(FavouritesAct.class).setup().get();
        assertEquals(0, itemCount((RecyclerView) activity.findViewById(R.id.recylerfav)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textm1).getVisibility());
    }
}
