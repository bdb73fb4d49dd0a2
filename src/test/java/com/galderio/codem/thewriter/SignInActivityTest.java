/*
 * Drives SignInActivity through its three fields and button, with a fresh activity per test. A
 * complete form must sign the user in with the name as display name, store the name under
 * Users/<uid>/username, start MainActivity and finish. One empty field must give only a toast,
 * with no user, no started screen, and the activity still open.
 */
package com.galderio.codem.thewriter;

import static com.galderio.codem.thewriter.TestSupport.idle;
import static com.galderio.codem.thewriter.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private SignInActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /**
     * Fills all three fields every time; an empty string stands for a blank field.
     */
    private void submit(String name, String email, String password) {
        ((EditText) activity.findViewById(R.id.signinName)).setText(name);
        ((EditText) activity.findViewById(R.id.signinEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.signinPassword)).setText(password);
        activity.findViewById(R.id.btnsignin).performClick();
        // idle() lets the sign-in work after the click finish before the caller's assertions run.
        idle();
    }

    @Test
    public void signingInKeepsTheNameAndOpensTheMainScreen() {
        submit("Ann", "ann@example.com", "secret");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("Ann", user.getDisplayName());
        assertEquals("Ann", value("Users/" + user.getUid() + "/username"));
        assertEquals(MainActivity.class.getName(), TestSupport.started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldOnlyShowsAToast() {
        // Only the password is empty while the name and email are filled, so the toast is tied to
        // a single missing field.
        submit("Ann", "ann@example.com", "");
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
