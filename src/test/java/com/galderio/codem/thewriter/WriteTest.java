/*
 * Each test signs a writer in, types the three texts into WriteSelect and builds WriteThree from
 * the intent it starts. It then picks pictures into slots by answering the ACTION_PICK request
 * with a file Uri, chooses a category on the spinner and presses the post button. Storage writes
 * into a fresh temporary folder named by a system property, so uploads can be read back as files
 * and compared byte for byte with the picked PNGs. Posts are read from Blogs/<category>; a failure
 * shows as no Blogs node, a closed dialog and the last toast.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.idle;
import static com.galderio.codem.thewriter.TestSupport.itemCount;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * WriteSelect hands the texts to WriteThree, which uploads the pictures and posts. The picked
 * pictures are shown as ImageView decodes them, which takes Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteTest {

    /**
     * One new folder per test holds both the picked pictures and the storage directory, so no
     * files carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FirebaseUser me;
    private WriteThree activity;

    @Before
    public void setUp() throws IOException {
        // Points storage at this test's folder; stored() later reads uploads back through the
        // paths in the URLs it writes into posts.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, folder.newFolder("storage").getPath());
        // The post is expected to carry this user's uid and the name Writer.
        me = TestSupport.signIn("writer@example.com", "Writer");
        activity = write();
    }

    /** The signed-in writer's texts, handed on from WriteSelect to WriteThree. */
    private static WriteThree write() {
        WriteSelect select = Robolectric.buildActivity(WriteSelect.class).setup().get();
        ((EditText) select.findViewById(R.id.writeTitle)).setText("My trip");
        ((EditText) select.findViewById(R.id.writeDesc)).setText("Short");
        ((EditText) select.findViewById(R.id.writeMain)).setText("The whole story");
        // The intent WriteSelect starts is reused to build WriteThree, so the texts reach it
        // exactly as the app hands them on.
        select.findViewById(R.id.btnnext).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        return Robolectric.buildActivity(WriteThree.class, next).setup().get();
    }

    /** Picks a picture of one colour for the slot as the gallery gives it back. */
    private byte[] pick(int slot, String name, int rgb) throws IOException {
        File picture = folder.newFile(name);
        // Only the top-left pixel takes rgb, but that is enough to make each picture's PNG bytes
        // differ, which the byte comparisons rely on.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ImageIO.write(image, "png", picture);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        activity.findViewById(slot).performClick();
        // startActivityForResult is recorded in both of Robolectric's started queues, so the
        // request and its action are taken from each separately.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        // Answers the request as a gallery would: RESULT_OK with the file's Uri as data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return bytes;
    }

    private Map<String, Object> post(String category) {
        ((Spinner) activity.findViewById(R.id.writethreeSpinner1)).setSelection(category.equals("Health") ? 1 : 2);
        activity.findViewById(R.id.btnthree).performClick();
        // Lets upload and database callbacks run before the branch is read.
        idle();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> posts = (Map<String, Map<String, Object>>) value("Blogs/" + category);
        // Exactly one post may sit under the category; that single post is returned.
        assertEquals(1, posts.size());
        return posts.values().iterator().next();
    }

    private static byte[] stored(Object url) throws IOException {
        // The stored image's URL is expected to be a Uri whose path is a local file under the
        // storage folder.
        return Files.readAllBytes(Paths.get(Uri.parse((String) url).getPath()));
    }

    @Test
    public void onePictureIsPostedUnderItsCategoryThenTheAppGoesHome() throws IOException {
        byte[] picture = pick(R.id.imagewritethree1, "one.png", 0xff0000);
        Map<String, Object> post = post("Travel");
        assertEquals("My trip", post.get("title"));
        assertEquals("Short", post.get("description"));
        assertEquals("The whole story", post.get("main"));
        assertEquals("Writer", post.get("username"));
        assertEquals(me.getUid(), post.get("uid"));
        // Negative because the app stores the time negated.
        assertTrue((Long) post.get("timestamp") < 0);
        assertArrayEquals(picture, stored(post.get("image")));
        // With one picture, no key is written for a second one.
        assertFalse(post.containsKey("image1"));
        assertEquals(MainActivity.class.getName(), TestSupport.started(activity));
        // After posting, the app starts MainActivity and closes WriteThree.
        assertTrue(activity.isFinishing());

        // The name read for the post is read once: a later change leaves the post as it is.
        @SuppressWarnings("unchecked")
        String key = ((Map<String, Object>) value("Blogs/Travel")).keySet().iterator().next();
        // Renaming the user after the post must leave the post's username unchanged and start no
        // further screen.
        TestSupport.db().child("Users/" + me.getUid() + "/username").setValue("Renamed");
        idle();
        assertEquals("Writer", value("Blogs/Travel/" + key + "/username"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void threePicturesKeepTheirSlots() throws IOException {
        byte[] first = pick(R.id.imagewritethree1, "first.png", 0xff0000);
        byte[] second = pick(R.id.imagewritethree2, "second.png", 0x00ff00);
        byte[] third = pick(R.id.imagewritethree3, "third.png", 0x0000ff);
        Map<String, Object> post = post("Health");
        // Each slot lands in its own key: slot 1 in image, slot 2 in image1, slot 3 in image2.
        assertArrayEquals(first, stored(post.get("image")));
        assertArrayEquals(second, stored(post.get("image1")));
        assertArrayEquals(third, stored(post.get("image2")));
    }

    @Test
    public void aPictureOfTheSameNameByAnotherWriterKeepsEachPostsOwn() throws IOException {
        // Both writers pick a file named one.png; the second writer's upload must not replace the
        // first post's stored bytes.
        byte[] mine = pick(R.id.imagewritethree1, "one.png", 0xff0000);
        Object myImage = post("Travel").get("image");
        TestSupport.signIn("other@example.com", "Other");
        activity = write();
        // The subfolder must exist before newFile can create other/one.png.
        folder.newFolder("other");
        pick(R.id.imagewritethree1, "other/one.png", 0x0000ff);
        ((Spinner) activity.findViewById(R.id.writethreeSpinner1)).setSelection(1);
        activity.findViewById(R.id.btnthree).performClick();
        idle();
        assertArrayEquals(mine, stored(myImage));
    }

    @Test
    public void withNoPictureNothingIsPostedAndTheWriterIsTold() {
        ((Spinner) activity.findViewById(R.id.writethreeSpinner1)).setSelection(1);
        activity.findViewById(R.id.btnthree).performClick();
        idle();
        // Without any picture the click writes nothing under Blogs.
        assertNull(value("Blogs"));
        // A dialog must have been shown, or getLatestDialog gives null, and it must be closed
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please fill in every text and pick the pictures in order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreadablePictureIsToldAndNothingIsPosted() throws IOException {
        pick(R.id.imagewritethree1, "one.png", 0xff0000);
        pick(R.id.imagewritethree2, "two.png", 0x00ff00);
        // Deleting the second file after picking it leaves a Uri that cannot be read when the
        // upload runs.
        Files.delete(Paths.get(folder.getRoot().getPath(), "two.png"));
        ((Spinner) activity.findViewById(R.id.writethreeSpinner1)).setSelection(1);
        activity.findViewById(R.id.btnthree).performClick();
        idle();
        assertNull(value("Blogs"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Though the first picture is readable, nothing is posted once the second fails.
        assertEquals("Failed to Upload", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoCategoryChosenNothingIsPosted() throws IOException {
        pick(R.id.imagewritethree1, "one.png", 0xff0000);
        // The spinner is left at position 0.
        activity.findViewById(R.id.btnthree).performClick();
        idle();
        assertNull(value("Blogs"));
        // No screen is started and WriteThree stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theNewPostShowsInItsCategoryAndOnMyProfile() throws IOException {
        pick(R.id.imagewritethree1, "one.png", 0xff0000);
        post("Travel");
        WriteSelect2 list = Robolectric.buildActivity(WriteSelect2.class,
                new Intent().putExtra("postname", "Travel")).setup().get();
        // The new post must show in WriteSelect2 for Travel and on the pager's second page of
        // ProfileAct.
        assertEquals(1, itemCount((RecyclerView) list.findViewById(R.id.recyclerviewBl)));
        ProfileAct profile = Robolectric.buildActivity(ProfileAct.class).setup().get();
        assertEquals(1, itemCount((RecyclerView) TestSupport.page(profile, 1).findViewById(R.id.recyclerprofile)));
    }
}
