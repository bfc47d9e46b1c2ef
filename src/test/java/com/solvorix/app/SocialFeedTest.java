/*
 * Drives the social feed in MainActivity and the post, comment and reply screens through
 * Robolectric against rows in the inherited backend. Posts are seeded with addPost dated one hour
 * back, the feed is opened with feed, and rows are found with waitRow, which scrolls until the
 * text appears. Popup menus are read through the PopupWindow that Robolectric records, via
 * popupMenuList, menuItems and pickMenuItem. Stored effects are checked with last, which reads the
 * newest row of a table. Photo picks are answered by pickTwoPhotos with small JPEG images made by
 * jpeg.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvorix.app.activities.FullScreenImageActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.post.CommentdeatilsActivity;
import com.solvorix.app.post.PostdetailsActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SocialFeedTest extends AppTestBase {
    /**
     * ME is the number signed in for most tests, and OTHER authors the seeded posts, comments and
     * replies that ME does not own.
     */
    private static final String ME = "01711111111", OTHER = "01722222222";

    /**
     * The first post stores a plain date string in time_ago instead of milliseconds and must show
     * that string as it is. The two addPost posts carry a millisecond time one hour back and show
     * 1 hour ago.
     */
    @Test
    public void feedShowsPostsNewestOnTopAndPrayerTimes() throws Exception {
        signIn(ME, "secret", false);
        backend.add("post", "profile", "", "username", "User " + OTHER, "user_gmail", OTHER, "photo", "null",
                "caption", "undated post", "post_token", "null", "time_ago", "2024-05-01");
        addPost(OTHER, "older post");
        addPost(OTHER, "newer post");
        MainActivity activity = feed();
        RecyclerView posts = activity.findViewById(R.id.postRecyclerView);
        View newer = waitRow(posts, "newer post");
        // Newest on top means that no laid-out row may sit above the newer post.
        for (int i = 0; i < posts.getChildCount(); i++) {
            assertTrue("newest on top", newer.getTop() <= posts.getChildAt(i).getTop());
        }
        assertTrue(texts(newer).contains("1 hour ago"));
        waitRow(posts, "older post");
        assertTrue(texts(waitRow(posts, "undated post")).contains("2024-05-01"));

        assertEquals("Brahmanbazar, Bangladesh", ((TextView) activity.findViewById(R.id.locationText)).getText().toString());
        TextView fajr = activity.findViewById(R.id.fajrTime), maghrib = activity.findViewById(R.id.maghribTime);
        // Prayer times are filled in later, so the wait comes before the pattern checks: fajr
        // between 03 and 05 AM, maghrib between 05 and 07 PM.
        idleUntil(() -> fajr.getText().length() > 0);
        assertTrue(fajr.getText().toString(), fajr.getText().toString().matches("0[3-5]:\\d\\d AM"));
        assertTrue(maghrib.getText().toString(), maghrib.getText().toString().matches("0[5-7]:\\d\\d PM"));

        ((BottomNavigationView) activity.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.homeNav);
        // Idling runs the queued switch to the home tab before the home list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.homeRecyclerView));
    }

    /**
     * The first dialog is tried empty, which must set the error text, and is then posted as text
     * only, stored with photo as the string null. The second dialog gets two photos.
     */
    @Test
    public void writesTextAndPhotoPostsAndRefusesEmptyOne() throws Exception {
        signIn(ME, "secret", false);
        MainActivity activity = feed();
        activity.findViewById(R.id.createPostButton).performClick();
        AlertDialog textDialog = dialog();
        EditText write = textDialog.findViewById(R.id.postDialogWriteET);
        textDialog.findViewById(R.id.postDialogPostNowTV).performClick();
        assertEquals("Write something...", String.valueOf(write.getError()));
        write.setText("hello feed");
        textDialog.findViewById(R.id.postDialogPostNowTV).performClick();
        idleUntil(() -> backend.rows("post").size() == 1);
        assertEquals(List.of(ME, "User " + ME, "hello feed", "null"), last("post", "user_gmail", "username", "caption", "photo"));
        RecyclerView posts = activity.findViewById(R.id.postRecyclerView);
        waitRow(posts, "hello feed");

        activity.findViewById(R.id.createPostButton).performClick();
        AlertDialog photoDialog = dialog();
        photoDialog.findViewById(R.id.postDialogAddphotoFAB).performClick();
        pickTwoPhotos(activity);
        assertEquals(2, ((ViewGroup) photoDialog.findViewById(R.id.postDialogImagesContainer)).getChildCount());
        ((EditText) photoDialog.findViewById(R.id.postDialogWriteET)).setText("two photos");
        photoDialog.findViewById(R.id.postDialogPostNowTV).performClick();
        idleUntil(() -> backend.rows("post").size() == 2);
        // The photo column holds a JSON array of stored file names. Each name must be fetchable
        // with content from the SOCIAL_MEDIA base URL under photos/post_photos/.
        JSONArray names = new JSONArray(last("post", "photo").get(0));
        assertEquals(2, names.length());
        for (int i = 0; i < names.length(); i++) {
            URL served = new URL(activity.getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/" + names.getString(i));
            assertTrue(served.openStream().readAllBytes().length > 0);
        }

        RecyclerView images = waitRow(posts, "two photos").findViewById(R.id.postImagesRecyclerView);
        idleUntil(() -> images.getChildCount() == 2);
        // Tapping the second image must open the full-screen pager on index 1 of the two images.
        images.getChildAt(1).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        ViewPager2 pager = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get().findViewById(R.id.fullScreenViewPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Starts with one like by OTHER. A tap stores mashallah as ME's reaction. A long-press opens
     * the reaction strip, and its fifth child changes that reaction to dislike, still leaving two
     * rows. After a third user adds aameen, the reloaded feed shows a count of 3, with like,
     * aameen and dislike as the three reaction icons and ME's own dislike. A final tap takes the
     * table from three rows to two, and the icon shows ic_love.
     */
    @Test
    public void reactsByTapAndLongPressWithCountsAndTopReactions() throws Exception {
        signIn(ME, "secret", false);
        String post = addPost(OTHER, "react to me");
        backend.add("like", "react", "like", "post_id", post, "user_gmail", OTHER);
        View item = waitRow(feed().findViewById(R.id.postRecyclerView), "react to me");
        ImageView likeIV = item.findViewById(R.id.likeIV);

        item.findViewById(R.id.likeLL).performClick();
        idleUntil(() -> isShowing(likeIV, R.drawable.ic_mashallah));
        assertEquals(List.of(post, ME, "mashallah"), last("like", "post_id", "user_gmail", "react"));
        item.findViewById(R.id.likeLL).performLongClick();
        // The reaction strip is a PopupWindow rather than a menu, so its content view is read
        // directly and its children are the choices.
        ViewGroup reactions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        reactions.getChildAt(4).performClick();
        idleUntil(() -> isShowing(likeIV, R.drawable.ic_dislike));
        assertEquals(List.of(post, ME, "dislike"), last("like", "post_id", "user_gmail", "react"));
        // Two rows means the long-press replaced ME's reaction instead of adding another.
        assertEquals(2, backend.rows("like").size());
        backend.add("like", "react", "aameen", "post_id", post, "user_gmail", "01733333333");

        View again = waitRow(feed().findViewById(R.id.postRecyclerView), "react to me");
        idleUntil(() -> ((TextView) again.findViewById(R.id.likeTV)).getText().toString().equals("3")
                && again.findViewById(R.id.react3rd).getVisibility() == View.VISIBLE);
        assertTrue(isShowing(again.findViewById(R.id.react1st), R.drawable.ic_like));
        assertTrue(isShowing(again.findViewById(R.id.react2nd), R.drawable.ic_aameen));
        assertTrue(isShowing(again.findViewById(R.id.react3rd), R.drawable.ic_dislike));
        ImageView myReaction = again.findViewById(R.id.likeIV);
        idleUntil(() -> isShowing(myReaction, R.drawable.ic_dislike));

        again.findViewById(R.id.likeLL).performClick();
        idleUntil(() -> isShowing(myReaction, R.drawable.ic_love));
        assertEquals(2, backend.rows("like").size());
    }

    /**
     * For OTHER's post the only item is report, which starts an intent wrapping an ACTION_SENDTO
     * intent in EXTRA_INTENT. ME's own post offers update and delete, and each ends in a restart
     * of MainActivity.
     */
    @Test
    public void editsAndDeletesOwnPostAndOnlyReportsOthers() throws Exception {
        signIn(ME, "secret", false);
        addPost(ME, "my post");
        addPost(OTHER, "their post");
        MainActivity activity = feed();
        RecyclerView posts = activity.findViewById(R.id.postRecyclerView);
        waitRow(posts, "their post").findViewById(R.id.postItemOption).performClick();
        assertEquals(List.of(R.id.reportPostOption), menuItems());
        pickMenuItem(R.id.reportPostOption);
        Intent report = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, report.getAction());

        waitRow(posts, "my post").findViewById(R.id.postItemOption).performClick();
        assertEquals(List.of(R.id.updatePostOption, R.id.deletePostOption), menuItems());
        pickMenuItem(R.id.updatePostOption);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.editDialogWriteET)).setText("my edited post");
        edit.findViewById(R.id.editDialogUpdateTV).performClick();
        // Row 0 is ME's post because it was added first.
        idleUntil(() -> backend.rows("post").get(0).get("caption").equals("my edited post"));
        assertRestartsMain(activity);

        row(posts, "my post").findViewById(R.id.postItemOption).performClick();
        pickMenuItem(R.id.deletePostOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("post").size() == 1);
        assertEquals("their post", backend.rows("post").get(0).get("caption"));
        assertRestartsMain(activity);
    }

    /**
     * With no signIn, the menu of any post must offer only report.
     */
    @Test
    public void signedOutReaderCanOnlyReportPosts() throws Exception {
        addPost(OTHER, "their post");
        waitRow(feed().findViewById(R.id.postRecyclerView), "their post").findViewById(R.id.postItemOption).performClick();
        assertEquals(List.of(R.id.reportPostOption), menuItems());
    }

    /**
     * Sending an empty comment only shows a toast. A sent comment is stored under ME and the post,
     * and its long-press menu offers update and delete, each ending in a restart of MainActivity.
     */
    @Test
    public void readsAddsEditsAndDeletesComments() throws Exception {
        signIn(ME, "secret", false);
        String post = addPost(OTHER, "a post");
        addComment(post);
        PostdetailsActivity details = details("a post");
        RecyclerView comments = details.findViewById(R.id.postDetailsCommentRecyclerView);
        waitRow(comments, "their comment");

        details.findViewById(R.id.postDetailsCommentSend).performClick();
        assertEquals("মন্তব্য লিখুন...", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.postDetailsCommentET)).setText("my comment");
        details.findViewById(R.id.postDetailsCommentSend).performClick();
        idleUntil(() -> backend.rows("comment").size() == 2);
        assertEquals(List.of(post, ME, "User " + ME), last("comment", "post_id", "user_gmail", "username"));

        waitRow(comments, "my comment").findViewById(R.id.commentLL).performLongClick();
        assertEquals(List.of(R.id.updatePostOption, R.id.deletePostOption), menuItems());
        pickMenuItem(R.id.updatePostOption);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.commentEditWriteET)).setText("my edited comment");
        edit.findViewById(R.id.commentEditUpdateTV).performClick();
        idleUntil(() -> last("comment", "comment_text").equals(List.of("my edited comment")));
        assertRestartsMain(details);

        row(comments, "my comment").findViewById(R.id.commentLL).performLongClick();
        pickMenuItem(R.id.deletePostOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("comment").size() == 1);
        assertRestartsMain(details);
    }

    /**
     * The reply screen is built from the intent that the comment's reply view starts, and it shows
     * the comment text above its replies. The edit is checked only in the table; only the delete
     * is followed by a restart of MainActivity.
     */
    @Test
    public void readsAddsEditsAndDeletesReplies() throws Exception {
        signIn(ME, "secret", false);
        String post = addPost(OTHER, "a post");
        String comment = addComment(post);
        backend.add("reply", "comment_id", comment, "reply_profile", "", "reply_username", "User " + OTHER, "reply_gmail", OTHER, "reply_text", "their reply");
        PostdetailsActivity details = details("a post");
        waitRow(details.findViewById(R.id.postDetailsCommentRecyclerView), "their comment").findViewById(R.id.commentReply).performClick();
        CommentdeatilsActivity screen = Robolectric.buildActivity(CommentdeatilsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("their comment", ((TextView) screen.findViewById(R.id.commentItemCommentTV)).getText().toString());
        RecyclerView replies = screen.findViewById(R.id.commentReplyRV);
        waitRow(replies, "their reply");

        ((EditText) screen.findViewById(R.id.commentReplyET)).setText("my reply");
        screen.findViewById(R.id.commentReplySend).performClick();
        idleUntil(() -> backend.rows("reply").size() == 2);
        assertEquals(List.of(comment, ME), last("reply", "comment_id", "reply_gmail"));

        waitRow(replies, "my reply").findViewById(R.id.commentLL).performLongClick();
        assertEquals(List.of(R.id.updatePostOption, R.id.deletePostOption), menuItems());
        pickMenuItem(R.id.updatePostOption);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.commentEditWriteET)).setText("my edited reply");
        edit.findViewById(R.id.commentEditUpdateTV).performClick();
        idleUntil(() -> last("reply", "reply_text").equals(List.of("my edited reply")));

        row(replies, "my reply").findViewById(R.id.commentLL).performLongClick();
        pickMenuItem(R.id.deletePostOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("reply").size() == 1);
        assertRestartsMain(screen);
    }

    /**
     * time_ago is the current time minus 3,600,000 ms, one hour back, which the feed shows as 1
     * hour ago. photo and post_token hold the string null, as a post without photos stores.
     */
    private String addPost(String number, String caption) {
        return backend.add("post", "profile", "", "username", "User " + number, "user_gmail", number, "photo", "null",
                "caption", caption, "post_token", "null", "time_ago", String.valueOf(System.currentTimeMillis() - 3_600_000));
    }

    private String addComment(String post) {
        return backend.add("comment", "post_id", post, "profile", "", "username", "User " + OTHER, "user_gmail", OTHER,
                "comment_text", "their comment", "comment_token", "comment_token");
    }

    /**
     * Builds MainActivity without an intent, switches the bottom navigation to the post tab and
     * idles the main looper, so the feed is in place before the caller looks up its views.
     */
    private MainActivity feed() {
        HomeFragment.homeAdShow = "NO";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.postNav);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Opens the feed, taps the comment area of the matching post and builds PostdetailsActivity
     * from the intent that tap started; no wait is made for that intent.
     */
    private PostdetailsActivity details(String postText) throws InterruptedException {
        MainActivity activity = feed();
        waitRow(activity.findViewById(R.id.postRecyclerView), postText).findViewById(R.id.commentLL).performClick();
        return Robolectric.buildActivity(PostdetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Values of the last row of a table. */
    private List<String> last(String table, String... keys) {
        // An empty table makes the index -1 and get throws, so callers use this only once a row is
        // known to exist.
        List<Map<String, String>> rows = backend.rows(table);
        List<String> values = new ArrayList<>();
        for (String key : keys) values.add(rows.get(rows.size() - 1).get(key));
        return values;
    }

    /**
     * Returns the first laid-out child whose texts contain the text, or null; rows scrolled out of
     * view are not seen.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits for the row that shows the text, scrolling down to it (the lists show their first rows only). */
    private static View waitRow(RecyclerView list, String text) throws InterruptedException {
        idleUntil(() -> {
            // Each miss scrolls by half the list's height and looks again. A list of height 0 does
            // not move, so the wait then depends on the row showing without a scroll.
            if (row(list, text) == null) list.scrollBy(0, list.getHeight() / 2);
            return row(list, text) != null;
        });
        return row(list, text);
    }

    private static boolean isShowing(ImageView view, int drawable) {
        // Compares the resource id the drawable was created from; a view with no drawable never
        // matches.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    private static void assertRestartsMain(Activity activity) throws InterruptedException {
        // Peeks until a screen has started and then takes it, so a later call waits for the next
        // one.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The list of the androidx PopupMenu shown last: Robolectric shadows only android.widget.PopupMenu, but the
     * androidx one shows its items in a ListView, the content of a PopupWindow that Robolectric records.
     */
    private static ListView popupMenuList() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails at once if no popup window was shown or if it has been dismissed. The cast expects
        // the content to be the menu's ListView.
        assertTrue("a popup menu is shown", window != null && window.isShowing());
        return (ListView) window.getContentView();
    }

    /** The ids of the items the popup menu shows. */
    private static List<Integer> menuItems() {
        ListView list = popupMenuList();
        List<Integer> ids = new ArrayList<>();
        // Ids come in adapter order, the order the menu shows them, so callers compare whole lists
        // exactly.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /** Picks an item of the popup menu as a tap on its row does. */
    private static void pickMenuItem(int id) {
        ListView list = popupMenuList();
        int position = menuItems().indexOf(id);
        if (position < 0) fail("the menu does not show " + id);
        // A null view is passed; the item click listener still receives the position and the
        // adapter's id for that row.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Answers the photo picker with two photos, as a multiple pick does. */
    private static void pickTwoPhotos(Activity activity) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the latest start-for-result intent, the request the add-photo button launched, so
        // the result is delivered as the answer to it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        ClipData photos = null;
        for (int i = 0; i < 2; i++) {
            // nanoTime keeps the two URIs distinct within one call.
            Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
            // The first URI creates the ClipData and the second is added as an item, giving two
            // entries as a multiple pick does.
            if (photos == null) photos = ClipData.newRawUri("photos", uri);
            else photos.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(photos);
        // The result carries RESULT_OK and clip data only, with no single data URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, data);
    }

    private static byte[] jpeg() throws IOException {
        // An 8×8 RGB image is encoded as JPEG, which gives small, non-empty bytes that decode as
        // an image.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
