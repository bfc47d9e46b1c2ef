/*
 * Robolectric tests that drive MainActivity's home screen against a seeded backend: banner slider,
 * notice marquee, tile grid, the home popup dialog, and the banner, popup and notice tools shown
 * to moderators. Each test seeds rows with backend.add as a table name followed by column and
 * value pairs. It sets the static HomeFragment.homeAdShow before starting the activity, because
 * that value decides whether the popup dialog opens. Some tests sign in first, and a third
 * argument of true gives moderator tools. Assertions wait on asynchronously loaded views, then
 * read backend rows to confirm what the screen wrote.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.denzcoskun.imageslider.ImageSlider;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.fragments.HomeFragment;


import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so each call yields a fresh,
     * visible MainActivity; calling it twice lets a test check state that must survive a second
     * launch.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }


    @Test
    public void startsOnHomeWithTilesBannersNoticeAndPopupOnce() throws Exception {
        backend.add("home_banner", "photo", "one.jpg");
        backend.add("home_banner", "photo", "two.jpg");
        // Two notice rows are seeded so the wait below can check that the marquee shows the later
        // row, "today's notice", rather than the first.
        backend.add("notice", "notice", "old notice");
        backend.add("notice", "notice", "today's notice");
        backend.add("popup", "image", "popup.jpg");
        // Set before start() so that the first launch opens the popup that is read straight after.
        HomeFragment.homeAdShow = "YES";

        MainActivity activity = start();
        // Read right after launch, so the latest dialog here is the home popup.
        AlertDialog popup = dialog();
        assertNotNull(popup.findViewById(R.id.homeAdIV));
        assertTrue(popup.isShowing());

        TextView marquee = activity.findViewById(R.id.marqueeTextView);
        // The slider's first child is its ViewPager2, whose adapter count equals the number of
        // banner rows loaded, two here.
        ViewPager2 slides = (ViewPager2) ((ImageSlider) activity.findViewById(R.id.homeImageSlider)).getChildAt(0);
        // The notice and the banners arrive asynchronously and independently, so the test waits
        // for both together instead of asserting at once.
        idleUntil(() -> marquee.getText().toString().equals("today's notice") && slides.getAdapter().getItemCount() == 2);
        RecyclerView tiles = activity.findViewById(R.id.homeRecyclerView);
        // The tile grid has a fixed 32 entries and does not depend on seeded rows.
        assertEquals(32, tiles.getAdapter().getItemCount());

        start();
        // If the second launch had opened another popup, dialog() would return that newer dialog,
        // so getting the same instance back proves no popup was shown.
        assertEquals("the popup shows once", popup, dialog());
    }

    @Test
    public void moderatorAddsAndDeletesBanner() throws Exception {
        signIn("01700000001", "secret", true);
        // Keeping the popup away means the next dialog() call returns the add-banner dialog and
        // not the popup.
        HomeFragment.homeAdShow = "NO";
        MainActivity activity = start();
        View add = activity.findViewById(R.id.addBannerFAB);
        // The FABs only turn visible after the moderator check answers, so the test waits before
        // clicking.
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deleteBannerFAB).getVisibility());

        add.performClick();
        AlertDialog addDialog = dialog();
        // Submitting before any photo is picked must leave the table empty.
        addDialog.findViewById(R.id.isSubmit).performClick();
        assertTrue("no photo, no upload", backend.rows("home_banner").isEmpty());
        addDialog.findViewById(R.id.adBannerCV).performClick();
        // A non-image pick comes first, to show that it is ignored and the later real photo is
        // what gets uploaded.
        pickNotAnImage(activity);
        addDialog.findViewById(R.id.adBannerCV).performClick();
        pickPhoto(activity);
        addDialog.findViewById(R.id.isSubmit).performClick();
        idleUntil(() -> backend.rows("home_banner").size() == 1);
        String file = backend.rows("home_banner").get(0).get("photo");
        // The stored row names a file that must exist, with content, under the home_banner photo
        // folder.
        assertTrue(backend.photos().resolve("home_banner").resolve(file).toFile().length() > 0);

        activity.findViewById(R.id.deleteBannerFAB).performClick();
        AlertDialog deleteDialog = dialog();
        RecyclerView banners = deleteDialog.findViewById(R.id.recyclerViewIS);
        // The delete dialog loads its banner list asynchronously; exactly one child means the
        // single uploaded banner.
        idleUntil(() -> banners.getVisibility() == View.VISIBLE && banners.getChildCount() == 1);
        banners.getChildAt(0).findViewById(R.id.deleteBannerCV).performClick();
        // The delete tap opens a confirmation, and its positive button performs the delete.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("home_banner").isEmpty());
    }

    @Test
    public void signedOutSeesNoModeratorTools() throws Exception {
        backend.add("notice", "notice", "a notice");
        HomeFragment.homeAdShow = "YES";
        MainActivity activity = start();
        AlertDialog popup = dialog();
        TextView marquee = activity.findViewById(R.id.marqueeTextView);
        idleUntil(() -> marquee.getText().length() > 0);
        // The extra half second lets any late moderator check finish, so the GONE assertions
        // cannot pass only because the check had not yet answered.
        idleFor(500);
        assertEquals(View.GONE, activity.findViewById(R.id.addBannerFAB).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.deleteBannerFAB).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.homeAdIVUpload).getVisibility());

        activity.findViewById(R.id.noticeTV).performClick();
        idleFor(500);
        // Tapping the notice as a visitor opens no dialog, so the latest dialog is still the
        // popup.
        assertEquals("a tap on the notice opens nothing", popup, dialog());
    }

    @Test
    public void moderatorReplacesPopupAndEditsNotice() throws Exception {
        signIn("01700000002", "secret", true);
        backend.add("notice", "notice", "old notice");
        backend.add("popup", "image", "old.jpg");
        HomeFragment.homeAdShow = "YES";
        MainActivity activity = start();
        AlertDialog popup = dialog();
        View upload = popup.findViewById(R.id.homeAdIVUpload);
        // The upload button on the popup appears only after the moderator check.
        idleUntil(() -> upload.getVisibility() == View.VISIBLE);
        upload.performClick();
        AlertDialog popupDialog = dialog();
        popupDialog.findViewById(R.id.adBannerCV).performClick();
        pickNotAnImage(activity);
        popupDialog.findViewById(R.id.adBannerCV).performClick();
        pickPhoto(activity);
        popupDialog.findViewById(R.id.isSubmit).performClick();
        // Replacing the popup appends a second row, leaving the old one in place, so the new image
        // is read from index 1.
        idleUntil(() -> backend.rows("popup").size() == 2);
        assertFalse(backend.rows("popup").get(1).get("image").equals("old.jpg"));

        TextView marquee = activity.findViewById(R.id.marqueeTextView);
        idleUntil(() -> marquee.getText().toString().equals("old notice"));
        activity.findViewById(R.id.noticeTV).performClick();
        // For a moderator, a tap on the notice opens an edit dialog whose text field is filled
        // with the current notice.
        idleUntil(() -> dialog().findViewById(R.id.disclaimerET) != null);
        AlertDialog noticeDialog = dialog();
        EditText notice = noticeDialog.findViewById(R.id.disclaimerET);
        assertEquals("old notice", notice.getText().toString());
        notice.setText("new notice");
        noticeDialog.findViewById(R.id.okayFD).performClick();
        // Saving the notice adds a new row rather than updating the old one, and that row has no
        // status value.
        idleUntil(() -> backend.rows("notice").size() == 2);
        assertEquals("new notice", backend.rows("notice").get(1).get("notice"));
        assertNull(backend.rows("notice").get(1).get("status"));
    }
}
