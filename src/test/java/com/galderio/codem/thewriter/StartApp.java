package com.galderio.codem.thewriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric: TheWriter and StartScreen, with the database stand-in
 * loaded from the file named by -Dfirebase.database.seed. It follows each screen the app opens,
 * prints the activity's name and saves a picture of it in target/screens/. On the sign-in screen it
 * signs in a sample reader, as a person would, so that the main screen shows the seed's posts. Not
 * a test: the default test run leaves it out (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartScreen.class).setup().get();
        show(activity);
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        show(activity);
        ((EditText) activity.findViewById(R.id.signinName)).setText("Reader");
        ((EditText) activity.findViewById(R.id.signinEmail)).setText("reader@example.com");
        ((EditText) activity.findViewById(R.id.signinPassword)).setText("reader");
        activity.findViewById(R.id.btnsignin).performClick();
        TestSupport.idle();
        next = shadowOf(activity).getNextStartedActivity();
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
    }

    private static void show(Activity activity) throws IOException {
        TestSupport.idle();
        String name = activity.getClass().getSimpleName();
        View screen = activity.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + name + " -> " + file);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("Screen: " + name + " (no picture: " + e + ")");
        }
        StringBuilder texts = new StringBuilder();
        visibleTexts(screen, texts);
        System.out.println("  shows:" + texts);
    }

    private static void visibleTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
