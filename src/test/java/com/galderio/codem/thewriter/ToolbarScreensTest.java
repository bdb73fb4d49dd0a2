/*
 * Builds each of three screens in turn and checks that a title set through its support action bar
 * shows on the view with id toolbar, which holds only if the screen made that toolbar its action
 * bar.
 */
package com.galderio.codem.thewriter;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarScreensTest {

    @Test
    public void talesMyStoryAndShayariScreensUseTheirToolbarAsActionBar() {
        Class<?>[] screens = {TalesLayout.class, MyStoryTab.class, ShayariLayout.class};
        for (Class<?> screen : screens) {
            // asSubclass lets the plain class array feed buildActivity; a screen that is not an
            // AppCompatActivity throws ClassCastException here.
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(
                    screen.asSubclass(AppCompatActivity.class)).setup().get();
            activity.getSupportActionBar().setTitle("Shown");
            assertEquals("Shown", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        }
    }
}
