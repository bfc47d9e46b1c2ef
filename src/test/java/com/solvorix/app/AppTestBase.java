package com.solvorix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvorix.backend.Backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Starts the backend stand-in for each test and stands in for sign-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws IOException {
        // A fresh backend for every test, so tables start empty.
        backend = Backend.start();
    }

    /** Sign-in is not in the app: the account goes to the server and to the preferences the app reads. */
    protected void signIn(String number, String password, boolean moderator) {
        // The display name is always "User " plus the number, which the tests compare against.
        backend.account(number, password, "User " + number, moderator);
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the next activity built reads the new account.
        context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
                .putString("number", number).putString("password", password).commit();
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("name", "User " + number).putString("photo", "").commit();
    }

    /** Runs the main looper until the condition holds: Volley's replies arrive only while it runs. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds and fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets Volley's worker threads post their replies before the next idle.
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
        // replies still on their way (the server may change before its reply lands) land too
        idleFor(100);
    }

    /** Runs the main looper for a while, for replies that change nothing that could be waited for. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Answers the photo picker that the activity (or its fragment) started, with a small JPEG. */
    protected static void pickPhoto(Activity activity) throws IOException {
        pick(activity, jpeg());
    }

    /** Answers the photo picker with a file that is not an image: it decodes to no bitmap, as on a device. */
    protected static void pickNotAnImage(Activity activity) {
        // Without this, Robolectric decodes any bytes into a bitmap, and decodeStream never
        // returns null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(activity, "not an image".getBytes());
    }

    private static void pick(Activity activity, byte[] file) {
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // A new URI each pick, since a registered stream can be read only once.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
        // Delivers the result for the picker intent taken above. The activity must have started
        // that picker first.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static byte[] jpeg() throws IOException {
        // An 8×8 RGB image with no alpha, which JPEG can hold.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The dialog shown last. */
    protected static AlertDialog dialog() {
        // The latest dialog must be an androidx AlertDialog, or the cast throws.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the (android.widget) popup menu shown last. */
    protected static void clickMenuItem(int id) {
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    /** The texts that a view tree shows, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden views and everything inside them show nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Buttons and edit fields are TextViews too, so their text is included. Empty ones add no
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
