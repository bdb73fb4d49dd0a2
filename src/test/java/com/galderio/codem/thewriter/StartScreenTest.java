/*
 * Checks on a Robolectric-built splash screen that, within about three seconds of real time, it
 * starts SignInActivity and finishes itself.
 */
package com.galderio.codem.thewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void splashHandsOverToSignInAfterASecond() throws InterruptedException {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        Intent next = null;
        // Polls up to 60 times at 50 ms; if nothing has started by then, next stays null and the
        // next line fails with a NullPointerException.
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(start).getNextStartedActivity();
        }
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
