package com.galderio.codem.thewriter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the tests share: a signed-in user, the database, and reading the screens. */
final class TestSupport {

    private TestSupport() {
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Signs in through the auth stand-in as SignInActivity does, with the name kept in Users. */
    static FirebaseUser signIn(String email, String name) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        // The name is also stored under Users/<uid>/username, the place WriteTest later renames to
        // check that a post keeps its own copy.
        db().child("Users").child(user.getUid()).child("username").setValue(name);
        return user;
    }

    /** Adds a child with a new key under the path, as the app's push() does, and gives the key. */
    static String add(String path, Object value) {
        DatabaseReference child = db().child(path).push();
        child.setValue(value);
        return child.getKey();
    }

    /** What the database holds at the path, read through a listener as the app reads it. */
    static Object value(String path) {
        // A one-element array, so the anonymous listener can hand its value back to this method.
        final Object[] seen = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                seen[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        db().child(path).addValueEventListener(listener);
        // Runs the posted events so that onDataChange has fired; if nothing arrives, the result is
        // null.
        idle();
        // Removed again, so that listeners() counts only what the screens left behind.
        db().child(path).removeEventListener(listener);
        return seen[0];
    }

    /** A post as the app writes it: the time negated so that the newest sorts first. */
    static Map<String, Object> post(String title, long time, String uid, String username) {
        Map<String, Object> post = new HashMap<>();
        post.put("title", title);
        post.put("description", "About " + title);
        post.put("main", "<b>" + title + "</b> in full");
        post.put("shortdesc", title);
        // For example, times 1000 and 500 are stored as -1000 and -500, so an ascending sort puts
        // 1000 first.
        post.put("timestamp", -time);
        post.put("uid", uid);
        post.put("username", username);
        return post;
    }

    /** Runs what is posted to the main looper: database events, task listeners and layout. */
    static void idle() {
        // Moves the looper clock on by 100 ms, so tasks delayed by up to that long also run;
        // longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list's row at that position, laid out as on a large screen. */
    static View item(RecyclerView recyclerView, int position) {
        idle();
        // A fixed 1080 by 4000 pixel size lays out enough rows; a row that does not fit gives null
        // from findViewByPosition.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /** How many listeners the database holds now, to tell a screen that leaves some behind. */
    static int listeners() {
        try {
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            // The private registrations list is read by reflection; if the field is missing or is
            // not a List, the test fails instead of miscounting.
            registrations.setAccessible(true);
            return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screen; the database must then hold as many listeners as given. */
    static void checkClosingLeaves(ActivityController<?> screen, int listeners) {
        // Walks the lifecycle in order, so that each step's listener removal runs as it does when
        // the screen closes.
        screen.pause().stop().destroy();
        assertEquals(listeners, listeners());
    }

    /**
     * Binds the first row's card to the second row, as the list does with a card reused in
     * scrolling, then someone likes the first row's post: the card keeps the second one's count
     * and star.
     */
    @SuppressWarnings("unchecked")
    static void checkReusedCard(RecyclerView list, String likes, int star, int count) {
        RecyclerView.ViewHolder card = list.getChildViewHolder(item(list, 0));
        String first = ((FirebaseRecyclerAdapter) list.getAdapter()).getRef(0).getKey();
        String second = ((FirebaseRecyclerAdapter) list.getAdapter()).getRef(1).getKey();
        // The order matters. The second post's likes are cleared so its count is 0, and the card
        // is rebound to it. A listener still tied to the first binding would then turn the count
        // to 1 and fill the star.
        db().child(likes + "/" + second).removeValue();
        list.getAdapter().bindViewHolder(card, 1);
        db().child(likes + "/" + first + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("Me");
        idle();
        assertEquals("0", text(card.itemView, count));
        assertEquals(R.drawable.ic_starplain, icon(card.itemView.findViewById(star)));
    }

    static int itemCount(RecyclerView recyclerView) {
        idle();
        // A list that has no adapter yet counts as having no rows.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** The drawable resource an image view was last given. */
    static int icon(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** The view of the pager's page at that position. */
    static View page(Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String started(Activity activity) {
        // This takes the intent off Robolectric's list, so a second call gives the next one or
        // null; if nothing started, it throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
