/*
 * End-to-end Robolectric tests for the history, today's-news, newspaper and notification screens.
 * Each test seeds rows in the `backend` fixture, signs in as a visitor or a moderator, and clicks
 * through real activities. Activities are never launched for real: `started` waits for the intent
 * a click recorded, and `open` builds the target activity from that intent. `readEditAndDelete`
 * runs one scenario for both history and today's news. It is driven by the home-tile position, the
 * table, the photo folder, the list screen, the list id and the edit screen. The static
 * `HomeFragment.homeAdShow` is set before any `MainActivity` is built.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.activities.BrowserActivity;
import com.solvorix.app.activities.HistoryActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.NewspaperActivity;
import com.solvorix.app.activities.NotidetailsActivity;
import com.solvorix.app.activities.NotificationActivity;
import com.solvorix.app.activities.TodayActivity;
import com.solvorix.app.admin.NotificationAdmin;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.updates.HistoryUpdateActivity;
import com.solvorix.app.updates.TodayUpdateActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsTest extends AppTestBase {
    private static final String BASE_URL = "http://localhost:8765/";

    /**
     * Passes the intent into the controller so its extras reach the activity, then runs `setup()`
     * to bring the activity up to the resumed state before returning it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Polls until the head of the activity's started-intent queue names `screen`. Only the head is
     * peeked, so an intent for another class sitting first keeps the wait going.
     * `getNextStartedActivity` then pops the intent, so the next call sees the following one.
     */
    private static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * `getChildCount` counts only attached views, so `rows` must equal the number of rows that fit
     * on screen. Waiting for the adapter as well avoids reading an empty list before the data has
     * loaded.
     */
    private static RecyclerView list(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    /**
     * Searches only the currently attached children by their combined text. A row scrolled out of
     * view is reported as not shown.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " is not shown");
    }

    /**
     * Returns null once the row with that id is gone, which the delete waits rely on. Every row is
     * expected to carry an `id` key, otherwise `equals` is called on null.
     */
    private static Map<String, String> find(List<Map<String, String>> rows, String id) {
        return rows.stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
    }

    /**
     * Latest popup window recorded for the application. It is null if none has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks an item of the androidx PopupMenu shown last (Robolectric shadows only android.widget.PopupMenu). */
    static void pickCompatMenuItem(int id) throws InterruptedException {
        // Waits for the popup to show a `ListView`. Its adapter is then the `MenuAdapter` holding
        // the menu, and `performItemAction` with flags 0 fires the item as a tap would.
        idleUntil(() -> popup() != null && popup().isShowing() && popup().getContentView() instanceof ListView);
        MenuBuilder menu = ((MenuAdapter) ((ListView) popup().getContentView()).getAdapter()).getAdapterMenu();
        menu.performItemAction(menu.findItem(id), 0);
    }


    /**
     * Ads are switched off before `MainActivity` is built. The grid only creates a holder after a
     * layout pass, so the scroll is followed by a wait for it. The unchecked cast holds because
     * callers pass activity classes, and `started` checks the launched class.
     */
    private static Activity tile(int position, Class<?> screen) throws InterruptedException {
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        tiles.scrollToPosition(position);
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) screen;
        return open(type, started(main, screen));
    }

    /** A visitor reads the list from its tile and an entry; a moderator edits one (without, then with a photo, after a pick that is no image) and deletes one. */
    private void readEditAndDelete(int position, String table, String folder, Class<?> screen, int listId, Class<? extends Activity> update) throws Exception {
        // The old row's id is kept so it can be found again after the edits and checked as gone
        // after the delete. The second row is there for the ordering and remaining-count checks.
        String old = backend.add(table, "title", "পুরনো খবর", "des", "পুরনো বিস্তারিত", "date", "01 Jan 2024", "image", "old.jpg");
        backend.add(table, "title", "নতুন খবর", "des", "নতুন বিস্তারিত", "date", "02 Jan 2024", "image", "new.jpg");
        signIn("01600000001", "pw", false);
        Activity visitor = tile(position, screen);
        RecyclerView shown = list(visitor, listId, 2);
        // The row added second, with the later date, must sit higher. `getTop` is its pixel offset
        // in the list.
        assertTrue("newest on top", row(shown, "নতুন খবর").getTop() < row(shown, "পুরনো খবর").getTop());
        row(shown, "নতুন খবর").performClick();
        Intent details = started(visitor, NotidetailsActivity.class);
        assertEquals(BASE_URL + "photos/" + folder + "/new.jpg", details.getStringExtra("photoUrl"));
        // The text is collected from the root view, so the title, description and date are all
        // read from the one page.
        String page = texts(open(NotidetailsActivity.class, details).findViewById(R.id.notiDetailsTitleTV).getRootView());
        assertTrue(page, page.contains("নতুন খবর") && page.contains("নতুন বিস্তারিত") && page.contains("02 Jan 2024"));
        // The 500 ms wait lets any menu appear. A null `popup()` holds only because no popup was
        // shown earlier in this test.
        row(shown, "পুরনো খবর").performLongClick();
        idleFor(500);
        assertNull("no menu for a visitor", popup());

        signIn("01600000002", "pw", true);
        @SuppressWarnings("unchecked")
        Activity moderator = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
        RecyclerView rows = list(moderator, listId, 2);
        row(rows, "পুরনো খবর").performLongClick();
        pickCompatMenuItem(R.id.updateUserOption);
        Intent editIntent = started(moderator, update);
        // The edit screen receives the full photo url, not only the stored file name.
        assertEquals(BASE_URL + "photos/" + folder + "/old.jpg", editIntent.getStringExtra("image"));
        Activity edit = open(update, editIntent);
        EditText title = edit.findViewById(R.id.titleET);
        assertEquals("পুরনো খবর", title.getText().toString());
        title.setText("");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        // Only the error marker on the field is asserted here. The valid title follows.
        assertNotNull(title.getError());
        title.setText("সংশোধিত খবর");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> "সংশোধিত খবর".equals(find(backend.rows(table), old).get("title")));
        // Saving without picking a photo must leave the stored file name as it was.
        assertEquals("an edit without a photo keeps it", "old.jpg", find(backend.rows(table), old).get("image"));
        // `assertEquals` on the whole flag set means `FLAG_ACTIVITY_CLEAR_TOP` must be the only
        // flag on the return intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(edit, screen).getFlags());

        // A fresh edit screen built from the same intent. The photo pick works on this instance.
        Activity photoEdit = open(update, editIntent);
        photoEdit.findViewById(R.id.addImageCV).performClick();
        // A pick that is not an image comes first; the second tap and a real photo must still go
        // through.
        pickNotAnImage(photoEdit);
        photoEdit.findViewById(R.id.addImageCV).performClick();
        pickPhoto(photoEdit);
        photoEdit.findViewById(R.id.updateUserUpdateNow).performClick();
        // A new stored name means the upload replaced the photo. The file under the section's
        // folder must be non-empty.
        idleUntil(() -> !"old.jpg".equals(find(backend.rows(table), old).get("image")));
        assertTrue(backend.photos().resolve(folder).resolve(find(backend.rows(table), old).get("image")).toFile().length() > 0);
        // After saving, this edit screen also sends the user back to the list.
        started(photoEdit, screen);

        // `rows` belongs to the moderator screen built earlier and still shows the old row.
        row(rows, "পুরনো খবর").performLongClick();
        pickCompatMenuItem(R.id.deleteUserOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(backend.rows(table), old) == null);
        // Exactly one row remains: the newer one, which was never touched.
        assertEquals(1, backend.rows(table).size());
        // After deleting, the list screen starts itself again.
        started(moderator, screen);
    }

    @Test
    public void visitorReadsHistoryAndModeratorEditsAndDeletesIt() throws Exception {
        // Home tile 12 must open the history list; `started` in `tile` fails to match otherwise.
        readEditAndDelete(12, "history", "history_photos", HistoryActivity.class, R.id.historyRecyclerView, HistoryUpdateActivity.class);
    }

    @Test
    public void visitorReadsTodaysNewsAndModeratorEditsAndDeletesIt() throws Exception {
        // Home tile 13 must open today's news list.
        readEditAndDelete(13, "today", "news_photos", TodayActivity.class, R.id.todayRecyclerView, TodayUpdateActivity.class);
    }

    @Test
    public void visitorOpensNewspaperSiteAndModeratorDeletesOne() throws Exception {
        // Only the second paper's id is kept, because that is the one deleted.
        backend.add("newspaper", "photo", "alo.png", "link", "https://alo.example/");
        String gone = backend.add("newspaper", "photo", "khobor.png", "link", "https://khobor.example/");
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the newspaper screen from the main options menu instead of a home tile.
        shadowOf(main).clickMenuItem(R.id.newspaperMenu);
        NewspaperActivity papers = open(NewspaperActivity.class, started(main, NewspaperActivity.class));
        RecyclerView grid = list(papers, R.id.newspaperRecyclerView, 2);
        // Position 0 is the first-added paper, as the url asserted below shows.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.newspaperPhotoIV).performClick();
        Intent site = started(papers, BrowserActivity.class);
        assertEquals("https://alo.example/", site.getStringExtra("url"));
        WebView web = open(BrowserActivity.class, site).findViewById(R.id.browserWebView);
        // The web view must load the `url` extra. The shadow records the url without any network
        // access.
        assertEquals("https://alo.example/", shadowOf(web).getLastLoadedUrl());

        signIn("01600000003", "pw", true);
        // The same grid instance, built before the sign-in, now offers delete on a long press of
        // the second paper.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.newspaperPhotoIV).performLongClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(backend.rows("newspaper"), gone) == null);
        assertEquals(1, backend.rows("newspaper").size());
        // After deleting, the newspaper screen returns to the main screen.
        started(papers, MainActivity.class);
    }

    @Test
    public void moderatorPostsNotificationWhichIsPushedAndListedFirst() throws Exception {
        signIn("01600000004", "pw", true);
        // The seeded row is older, so the new notice must list above it and sit after it in the
        // table.
        backend.add("notification", "title", "পুরনো নোটিশ", "des", "আগের কথা", "date", "01 Jan 2024", "photo", "old.jpg");
        NotificationAdmin form = Robolectric.buildActivity(NotificationAdmin.class).setup().get();
        EditText title = form.findViewById(R.id.notificationTitleET);
        // Robolectric leaves the window's visibility GONE, so the date clock would never tick
        form.findViewById(R.id.notiDateTC).onVisibilityAggregated(true);
        form.findViewById(R.id.notificationSubmit).performClick();
        assertNotNull("an empty title is refused", title.getError());
        title.setText("বন্যা সতর্কতা");
        String des = "ক".repeat(120);
        ((EditText) form.findViewById(R.id.notificationDesET)).setText(des);
        form.findViewById(R.id.notificationSubmit).performClick();
        idleFor(300);
        // Without a photo nothing is stored: only the seeded row remains.
        assertEquals("no photo, no upload", 1, backend.rows("notification").size());

        form.findViewById(R.id.notificationLogoUploadCV).performClick();
        pickPhoto(form);
        form.findViewById(R.id.notificationSubmit).performClick();
        // The push row is written last, so once it exists the notice row is expected to be stored
        // too.
        idleUntil(() -> backend.rows("push").size() == 1);
        // Index 1, because the seeded row was added first.
        Map<String, String> posted = backend.rows("notification").get(1);
        assertEquals("বন্যা সতর্কতা", posted.get("title"));
        assertEquals(des, posted.get("des"));
        // The stored date is whatever the date clock shows, and must not be empty.
        assertEquals(((TextView) form.findViewById(R.id.notiDateTC)).getText().toString(), posted.get("date"));
        assertFalse(posted.get("date").isEmpty());
        assertTrue(backend.photos().resolve("notification_photos").resolve(posted.get("photo")).toFile().length() > 0);
        Map<String, String> push = backend.rows("push").get(0);
        assertEquals("বন্যা সতর্কতা", push.get("title"));
        // The push text is cut to its first 100 characters plus `...`: here 120 characters become
        // 103.
        assertEquals(des.substring(0, 100) + "...", push.get("des"));
        assertEquals(BASE_URL + "photos/notification_photos/" + posted.get("photo"), push.get("image"));

        // The success dialog's button leads back to the main screen.
        dialog().findViewById(R.id.backToHomeSuccess).performClick();
        MainActivity main = open(MainActivity.class, started(form, MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.notificationMenu);
        NotificationActivity notifications = open(NotificationActivity.class, started(main, NotificationActivity.class));
        RecyclerView rows = list(notifications, R.id.notificationRecyclerView, 2);
        assertTrue("the new one shows first", row(rows, "বন্যা সতর্কতা").getTop() < row(rows, "পুরনো নোটিশ").getTop());
    }

    @Test
    public void visitorOpensNotificationAndModeratorEditsAndDeletesIt() throws Exception {
        String id = backend.add("notification", "title", "হাট বন্ধ", "des", "শুক্রবার হাট বন্ধ", "date", "03 Jan 2024", "photo", "hat.jpg");
        NotificationActivity visitor = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The single seeded row is the only child, so child 0 is that row.
        list(visitor, R.id.notificationRecyclerView, 1).getChildAt(0).performClick();
        Intent details = started(visitor, NotidetailsActivity.class);
        assertEquals(BASE_URL + "photos/notification_photos/hat.jpg", details.getStringExtra("photoUrl"));
        assertTrue(texts(open(NotidetailsActivity.class, details).findViewById(R.id.notiDetailsDesTV)).contains("শুক্রবার হাট বন্ধ"));

        signIn("01600000005", "pw", true);
        NotificationActivity moderator = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rows = list(moderator, R.id.notificationRecyclerView, 1);
        rows.getChildAt(0).performLongClick();
        // Unlike the history and news lists, notifications are edited in a dialog, not on a
        // separate screen.
        pickCompatMenuItem(R.id.updateUserOption);
        EditText title = dialog().findViewById(R.id.notificationTitleET);
        assertEquals("হাট বন্ধ", title.getText().toString());
        title.setText("হাট খোলা");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> "হাট খোলা".equals(find(backend.rows("notification"), id).get("title")));
        // A title-only edit keeps the stored photo.
        assertEquals("hat.jpg", find(backend.rows("notification"), id).get("photo"));
        // After the edit, this screen returns to the main screen.
        started(moderator, MainActivity.class);

        // The child view is still attached from before the edit.
        rows.getChildAt(0).performLongClick();
        pickCompatMenuItem(R.id.deleteUserOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The table becomes empty because the seeded row was the only one.
        idleUntil(() -> backend.rows("notification").isEmpty());
        started(moderator, MainActivity.class);
    }
}
