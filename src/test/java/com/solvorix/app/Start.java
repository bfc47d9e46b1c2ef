package com.solvorix.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvorix.app.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the backend stand-in, a signed-in user, and MainActivity under
 * Robolectric; saves a picture of the screen to target/screen.png and prints what it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        signIn("01700000000", "password", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits two seconds of queued work before drawing, so the picture is not taken mid-load.
        idleFor(2000);

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- the screen (" + file.getAbsolutePath() + ") ----");
        System.out.print(texts(root));
    }
}
