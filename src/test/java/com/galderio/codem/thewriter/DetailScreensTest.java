/*
 * Robolectric tests for five detail screens. Each test stores a post through TestSupport, opens
 * the screen with the post's key and checks the shown text, with HTML reduced to plain text. Most
 * tests also check the like star, the like count and the author link. Each test ends with
 * TestSupport.checkClosingLeaves on the last opened screen.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.add;
import static com.galderio.codem.thewriter.TestSupport.db;
import static com.galderio.codem.thewriter.TestSupport.icon;
import static com.galderio.codem.thewriter.TestSupport.idle;
import static com.galderio.codem.thewriter.TestSupport.listeners;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** OnClick_Blogs, OnClickMainStories, OnClickMyStory, OnClick_Tales and OnClickNews. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private FirebaseUser me;
    private Map<String, Object> post;
    private ActivityController<?> screen;

    @Before
    public void setUp() {
        // Each test runs as the user Reader; likes are expected to carry that name as their value.
        me = TestSupport.signIn("reader@example.com", "Reader");
        // Ann's post, with uid u2, which the author links must carry as the puser extra.
        post = TestSupport.post("Title", 1000, "u2", "Ann");
        post.put("description", "<p>Hello <b>world</b></p>");
    }

    private <T extends Activity> T open(Class<T> screen, String extra, String key) {
        // The key travels under the extra name each screen reads. postchild is always Health, the
        // category under which the Blogs tests store the post.
        Intent intent = new Intent().putExtra(extra, key).putExtra("postchild", "Health");
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        this.screen = controller;
        // Lets pending database callbacks run so the screen has shown the post before it is
        // returned.
        idle();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The star likes the post once and unlikes it on the next tap, leaving no listener behind; the
     * author line opens the profile.
     */
    private void checkLikeAndAuthor(Activity activity, int star, int count, String likes, int author) {
        // The listener count before the taps, compared at the end to show that two star taps add
        // no lasting listener.
        int before = listeners();
        activity.findViewById(star).performClick();
        idle();
        assertEquals("Reader", value(likes + "/" + me.getUid()));
        assertEquals("1", text(activity, count));
        assertEquals(R.drawable.ic_starred, icon(activity.findViewById(star)));
        activity.findViewById(star).performClick();
        idle();
        // After the second tap, the whole likes node is gone, because Reader's like was its only
        // entry.
        assertNull(value(likes));
        assertEquals("0", text(activity, count));
        assertEquals(before, listeners());
        activity.findViewById(author).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileClickAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("u2", intent.getStringExtra("puser"));
    }

    @Test
    public void blogPostShowsItsHtmlBodyAndLikes() {
        String key = add("Home/one", post);
        OnClick_Blogs activity = open(OnClick_Blogs.class, "postkey", key);
        assertEquals("Title", text(activity, R.id.textblog1));
        // The author line wraps Ann's name in the screen's own wording, and a tap on it opens her
        // profile.
        assertEquals("By : Ann ( View Profile)", text(activity, R.id.textblog2));
        assertEquals("Hello world", text(activity, R.id.textblog3).trim());
        checkLikeAndAuthor(activity, R.id.imageblog2, R.id.likesblogonclickone, "Likes/homeone/" + key, R.id.textblog2);
        // The post is deleted while it is open: its last text stays.
        db().child("Home/one/" + key).removeValue();
        idle();
        assertEquals("Title", text(activity, R.id.textblog1));
        TestSupport.checkClosingLeaves(screen, 0);
    }

    @Test
    public void categoryPostShowsItsMainTextLikesAndZoomsItsPicture() {
        String key = add("Blogs/Health", post);
        OnClickMainStories activity = open(OnClickMainStories.class, "postid", key);
        assertEquals("Title", text(activity, R.id.textpic1));
        assertEquals("Hello world", text(activity, R.id.imagepic1).trim());
        // The third text view shows the title with " in full" added.
        assertEquals("Title in full", text(activity, R.id.textpic3).trim());
        checkLikeAndAuthor(activity, R.id.imageonclicklike2, R.id.textlikesonclickstories1, "Likes/Blogs/" + key, R.id.textpic2);
        View picture = activity.findViewById(R.id.imagepic2);
        picture.performClick();
        // A first tap zooms the picture above its normal scale, and a second tap restores a scale
        // of exactly 1.
        assertTrue(picture.getScaleX() > 1);
        picture.performClick();
        assertEquals(1f, picture.getScaleX(), 0f);
        TestSupport.checkClosingLeaves(screen, 0);
    }

    @Test
    public void storyShowsItsHtmlBodyAndLikes() {
        String key = add("Mystory", post);
        OnClickMyStory activity = open(OnClickMyStory.class, "postkey", key);
        assertEquals("Title", text(activity, R.id.textmy1));
        assertEquals("Hello world", text(activity, R.id.textmy3).trim());
        checkLikeAndAuthor(activity, R.id.imagemy2, R.id.textlikesmy1, "Likes/mystory/" + key, R.id.textmy2);
        TestSupport.checkClosingLeaves(screen, 0);
    }

    @Test
    public void taleAndNewsShowTheirTextAndLikeCount() {
        String tale = add("Tales", post);
        // A like by u3 is seeded before opening, so the count reads "1" without any tap.
        db().child("Likes/tales/" + tale + "/u3").setValue("Bob");
        OnClick_Tales talesScreen = open(OnClick_Tales.class, "postkey", tale);
        assertEquals("Title", text(talesScreen, R.id.texttales3));
        assertEquals("By : Ann ( click to see Profile)", text(talesScreen, R.id.texttales2));
        assertEquals("1", text(talesScreen, R.id.textlikestales1));
        talesScreen.findViewById(R.id.texttales2).performClick();
        assertEquals("u2", shadowOf(talesScreen).getNextStartedActivity().getStringExtra("puser"));
        TestSupport.checkClosingLeaves(screen, 0);

        // The second screen replaces the stored controller, so the final close check applies to
        // the news screen.
        String news = add("News", post);
        db().child("Likes/news/" + news + "/u3").setValue("Bob");
        OnClickNews newsScreen = open(OnClickNews.class, "postkey", news);
        assertEquals("Title", text(newsScreen, R.id.textnews1));
        assertEquals("Hello world", text(newsScreen, R.id.textnews3).trim());
        assertEquals("1", text(newsScreen, R.id.likesnewsonclickone));
        TestSupport.checkClosingLeaves(screen, 0);
    }
}
