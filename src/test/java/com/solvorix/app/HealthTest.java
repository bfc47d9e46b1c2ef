/*
 * End-to-end Robolectric tests for the doctor, diagnostic centre and banner screens, run against
 * the shared test backend. Helpers seed doctor and diagnostic rows and return their ids, which
 * find then uses to read rows back from backend.rows. Each test signs in as a plain user or a
 * moderator, builds a screen, waits on its list through list and row, and drives clicks, menus and
 * dialogs. Relaunches are caught by restarted, whose returned intent can build the next screen, so
 * a flow continues across activities. Checks cover status filtering, search, detail dialogs, dial
 * intents, moderator actions, owner edits, payment expiry and banner deletion.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.activities.DiagnosticActivity;
import com.solvorix.app.activities.DoctorActivity;
import com.solvorix.app.activities.HospitalActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.updates.DoctorUpdateActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class HealthTest extends AppTestBase {
    /**
     * One day in milliseconds, 86,400,000, used to backdate rows.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Seeds a doctor with only the first chamber and number filled and the other four slots empty,
     * and returns the new row's id. owner goes into user_number, and time is the posting time that
     * the expiry test backdates.
     */
    private String doctor(String name, String specialist, String status, String owner, long time) {
        return backend.add("doctor", "name", name, "specialist", specialist, "qualification", "MBBS", "employment", "সদর হাসপাতাল",
                "disease", "জ্বর, সর্দি", "chamber1", "চেম্বার এ", "chamber2", "", "chamber3", "", "chamber4", "", "chamber5", "",
                "number1", "01711111111", "number2", "", "number3", "", "number4", "", "number5", "", "photo", "",
                "user_name", "Owner", "user_photo", "", "user_number", owner, "time", String.valueOf(time), "status", status);
    }

    /**
     * Seeds a diagnostic centre posted now and returns its id. upazila is a parameter so that
     * search by upazila can be checked.
     */
    private String diagnostic(String name, String upazila, String status, String owner) {
        return backend.add("diagnostic", "name", name, "number", "01722222222", "upazila", upazila, "address", "মেইন রোড",
                "photo", "", "user_name", "Owner", "user_photo", "", "user_number", owner,
                "time", String.valueOf(System.currentTimeMillis()), "status", status);
    }

    /**
     * Waits until the adapter is set and exactly rows children are laid out, idles a little
     * longer, then asserts the count again. A list that keeps changing after first matching
     * therefore still fails.
     */
    private static <T extends Activity> RecyclerView list(T activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
        idleFor(300);
        assertEquals(rows, list.getChildCount());
        return list;
    }

    /**
     * Returns the first laid-out child whose texts contain text. Only bound views are searched, so
     * the row must be on screen.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " is not shown");
    }


    /**
     * Finds a row by id and gives null when none matches, which tests use to confirm a delete.
     * get("id") is called on every row, so each row needs an id key.
     */
    private static Map<String, String> find(java.util.List<Map<String, String>> rows, String id) {
        return rows.stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
    }

    private static Intent restarted(Activity activity, Class<?> screen) throws InterruptedException {
        // Peeking waits without taking the intent off the queue. getNextStartedActivity then
        // removes it, so a later call sees the next relaunch instead of this one.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void visitorSeesApprovedDoctorsSearchesOpensDetailsAndPicksDisease() throws Exception {
        signIn("01800000001", "pw", false);
        long now = System.currentTimeMillis();
        // Of five doctors only the two Approved ones may be listed. The Pending, Declined and
        // Payment Due rows stay hidden from a plain user.
        doctor("Dr. Rahim", "শিশু", "Approved", "01900000000", now);
        doctor("Dr. Hidden", "শিশু", "Pending", "01900000000", now);
        doctor("Dr. Karim", "হৃদরোগ", "Approved", "01900000000", now);
        doctor("Dr. Declined", "হৃদরোগ", "Declined", "01900000000", now);
        doctor("Dr. Due", "হৃদরোগ", "Payment Due", "01900000000", now);

        DoctorActivity activity = Robolectric.buildActivity(DoctorActivity.class).setup().get();
        RecyclerView doctors = list(activity, R.id.doctorRecyclerView, 2);
        String shown = texts(doctors);
        assertTrue(shown, shown.contains("Dr. Rahim") && shown.contains("বিশেষজ্ঞঃ হৃদরোগ"));
        // A visitor sees no status labels and no banner delete button.
        assertFalse("no status for a visitor", shown.contains("Approved"));
        assertEquals(View.GONE, activity.findViewById(R.id.deleteBannerFAB).getVisibility());

        SearchView search = activity.findViewById(R.id.doctorSearchView);
        // The lowercase query must find "Dr. Karim", and clearing it brings both rows back.
        search.setQuery("karim", false);
        list(activity, R.id.doctorRecyclerView, 1);
        assertFalse(texts(doctors).contains("Dr. Rahim"));
        search.setQuery("", false);
        list(activity, R.id.doctorRecyclerView, 2);

        View rahim = row(doctors, "Dr. Rahim");
        // The service details link opens a dialog showing the disease text as stored.
        rahim.findViewById(R.id.doctorServiceDetailsTV).performClick();
        assertEquals("জ্বর, সর্দি", ((TextView) dialog().findViewById(R.id.doctorServiceTV)).getText().toString());
        rahim.findViewById(R.id.doctorDetailsLL).performClick();
        // The root view of the details dialog is taken so all its texts can be read. Chamber slot
        // 2 is empty in the seed, so its block must be hidden.
        View details = dialog().findViewById(R.id.doctorDetailsNameTV).getRootView();
        assertTrue(texts(details).contains("চেম্বার এ"));
        assertEquals(View.GONE, details.findViewById(R.id.chamberLL2).getVisibility());
        // Tapping the first chamber number must start a dial intent with a tel: URI of number1,
        // not a direct call.
        details.findViewById(R.id.doctor1stChamberNumberIV).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01711111111", dial.getDataString());

        RecyclerView diseases = activity.findViewById(R.id.diseaseRecyclerView);
        // Picking a specialty row relaunches DoctorActivity with an intent. Built from that
        // intent, the screen must list only Approved doctors of that specialty, just Dr. Karim of
        // the three, and hide the specialty list.
        row(diseases, "হৃদরোগ").performClick();
        Intent intent = restarted(activity, DoctorActivity.class);
        DoctorActivity heart = Robolectric.buildActivity(DoctorActivity.class, intent).setup().get();
        RecyclerView heartDoctors = list(heart, R.id.doctorRecyclerView, 1);
        assertTrue(texts(heartDoctors).contains("Dr. Karim"));
        assertEquals(View.GONE, heart.findViewById(R.id.diseaseRecyclerView).getVisibility());
    }

    @Test
    public void moderatorApprovesDeclinesAndDeletesDoctors() throws Exception {
        signIn("01800000002", "pw", true);
        long now = System.currentTimeMillis();
        // A moderator sees all three doctors, Pending included, and each row's status label is
        // waited for before its menu is used.
        String a = doctor("Dr. A", "শিশু", "Pending", "01900000000", now);
        String b = doctor("Dr. B", "শিশু", "Pending", "01900000000", now);
        String c = doctor("Dr. C", "শিশু", "Approved", "01900000000", now);
        DoctorActivity activity = Robolectric.buildActivity(DoctorActivity.class).setup().get();
        RecyclerView doctors = list(activity, R.id.doctorRecyclerView, 3);
        idleUntil(() -> row(doctors, "Dr. A").findViewById(R.id.statusTV).getVisibility() == View.VISIBLE);

        row(doctors, "Dr. A").findViewById(R.id.menuIV).performClick();
        clickMenuItem(R.id.approve);
        idleUntil(() -> "Approved".equals(find(backend.rows("doctor"), a).get("status")));
        // assertEquals demands that CLEAR_TOP is the only flag on the relaunch intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restarted(activity, DoctorActivity.class).getFlags());

        // The relaunch is not followed, so the old screen's rows are reused for the next action.
        row(doctors, "Dr. B").findViewById(R.id.menuIV).performClick();
        clickMenuItem(R.id.decline);
        idleUntil(() -> "Declined".equals(find(backend.rows("doctor"), b).get("status")));
        restarted(activity, DoctorActivity.class);

        row(doctors, "Dr. C").findViewById(R.id.menuIV).performClick();
        clickMenuItem(R.id.delete);
        // The row is only removed after the confirmation's positive button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(backend.rows("doctor"), c) == null);

        // One relaunch is queued per action, and the first two were already taken by restarted.
        // This screen is therefore built from the one after the delete and must show the two
        // remaining doctors with their new statuses.
        DoctorActivity again = Robolectric.buildActivity(DoctorActivity.class, restarted(activity, DoctorActivity.class)).setup().get();
        RecyclerView shown = list(again, R.id.doctorRecyclerView, 2);
        idleUntil(() -> texts(row(shown, "Dr. B")).contains("Declined"));
        assertTrue(texts(row(shown, "Dr. A")).contains("Approved"));
    }

    @Test
    public void ownerEditsDoctorButNotAnotherOne() throws Exception {
        signIn("01800000003", "pw", false);
        long now = System.currentTimeMillis();
        // The signed-in number owns Dr. Mine but not Dr. Other, and the user is not a moderator.
        String mine = doctor("Dr. Mine", "শিশু", "Approved", "01800000003", now);
        doctor("Dr. Other", "শিশু", "Approved", "01900000000", now);
        DoctorActivity activity = Robolectric.buildActivity(DoctorActivity.class).setup().get();
        RecyclerView doctors = list(activity, R.id.doctorRecyclerView, 2);

        row(doctors, "Dr. Other").findViewById(R.id.doctorItemCV).performLongClick();
        idleFor(500);
        // No popup has been shown earlier in this test, so null confirms the long press on
        // another's doctor opened nothing.
        assertNull("no menu on another's doctor", ShadowPopupMenu.getLatestPopupMenu());

        row(doctors, "Dr. Mine").findViewById(R.id.doctorItemCV).performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        clickMenuItem(R.id.updateUserOption);
        // The edit option starts DoctorUpdateActivity. Built from that intent, it must show the
        // stored name and first chamber number.
        DoctorUpdateActivity edit = Robolectric.buildActivity(DoctorUpdateActivity.class, restarted(activity, DoctorUpdateActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.nameET);
        assertEquals("Dr. Mine", name.getText().toString());
        assertEquals("01711111111", ((EditText) edit.findViewById(R.id.chamberNumber1ET)).getText().toString());

        // An empty name must be refused with an error on the field.
        name.setText("");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        assertNotNull(name.getError());
        name.setText("Dr. Renamed");
        ((EditText) edit.findViewById(R.id.chamberInfo2ET)).setText("চেম্বার বি");
        // A non-image pick comes before a real photo, and the saved row must point at a non-empty
        // file under doctor_photos.
        edit.findViewById(R.id.addImageCV).performClick();
        pickNotAnImage(edit);
        edit.findViewById(R.id.addImageCV).performClick();
        pickPhoto(edit);
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        // Waits on the row, found by id, until the new name is stored. chamber2, empty in the
        // seed, must then hold the added chamber.
        idleUntil(() -> "Dr. Renamed".equals(find(backend.rows("doctor"), mine).get("name")));
        Map<String, String> row = find(backend.rows("doctor"), mine);
        assertEquals("চেম্বার বি", row.get("chamber2"));
        assertTrue(backend.photos().resolve("doctor_photos").resolve(row.get("photo")).toFile().length() > 0);
        // After saving, the edit screen must return to DoctorActivity.
        restarted(edit, DoctorActivity.class);
    }

    @Test
    public void expiredPackageMarksDoctorPaymentDue() throws Exception {
        signIn("01800000004", "pw", false);
        long now = System.currentTimeMillis();
        // Both doctors were posted ten days ago. Only Dr. Old's owner has a purchase, dated ten
        // days back with package 7, which the test expects to have run out.
        String old = doctor("Dr. Old", "শিশু", "Approved", "01900000001", now - 10 * DAY);
        String unpaid = doctor("Dr. Unpaid", "শিশু", "Approved", "01900000002", now - 10 * DAY);
        // The purchase is tied to Dr. Old through user_number and number 01900000001, the owner on
        // his row.
        backend.add("purchase", "user_name", "Owner", "user_number", "01900000001", "number", "01900000001",
                "time", String.valueOf(now - 10 * DAY), "package", "7", "package_info", "৭ দিন", "price", "100");
        DoctorActivity activity = Robolectric.buildActivity(DoctorActivity.class).setup().get();
        // Opening the screen must mark Dr. Old Payment Due. Dr. Unpaid has no purchase and must
        // stay Approved, and the screen then relaunches itself.
        idleUntil(() -> "Payment Due".equals(find(backend.rows("doctor"), old).get("status")));
        assertEquals("Approved", find(backend.rows("doctor"), unpaid).get("status"));
        restarted(activity, DoctorActivity.class);
    }

    @Test
    public void visitorSeesApprovedDiagnosticCentresAndSearches() throws Exception {
        signIn("01800000005", "pw", false);
        // Of four centres only the two Approved ones may be listed, with no status text.
        diagnostic("Popular Diagnostic", "সদর", "Approved", "01900000000");
        diagnostic("Hidden Lab", "সদর", "Pending", "01900000000");
        diagnostic("Closed Lab", "সদর", "Declined", "01900000000");
        diagnostic("Ibn Sina", "কালিগঞ্জ", "Approved", "01900000000");
        DiagnosticActivity activity = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        RecyclerView centres = list(activity, R.id.diagnosticRecyclerView, 2);
        assertFalse(texts(centres).contains("Hidden Lab"));
        assertFalse(texts(centres).contains("Approved"));

        ((SearchView) activity.findViewById(R.id.diagnosticSearchView)).setQuery("কালিগঞ্জ", false);
        // The query is an upazila value, not a name, so search must also cover the upazila field.
        // Only Ibn Sina matches.
        list(activity, R.id.diagnosticRecyclerView, 1);
        assertTrue(texts(centres).contains("Ibn Sina"));
        // Call now must hand the centre's number to a tel: intent.
        row(centres, "Ibn Sina").findViewById(R.id.diagnosticCallNowTV).performClick();
        assertEquals("tel:01722222222", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moderatorMarksPaymentDueAndDeletesDiagnosticCentres() throws Exception {
        signIn("01800000006", "pw", true);
        String a = diagnostic("Lab A", "সদর", "Approved", "01900000000");
        String b = diagnostic("Lab B", "সদর", "Declined", "01900000000");
        DiagnosticActivity activity = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        RecyclerView centres = list(activity, R.id.diagnosticRecyclerView, 2);
        // A moderator also sees the Declined centre with its label, so both rows are listed.
        idleUntil(() -> texts(row(centres, "Lab B")).contains("Declined"));

        row(centres, "Lab A").findViewById(R.id.menuIV).performClick();
        // paymentDue sets that status directly, and the centre stays listed for a moderator after
        // the relaunch.
        clickMenuItem(R.id.paymentDue);
        idleUntil(() -> "Payment Due".equals(find(backend.rows("diagnostic"), a).get("status")));
        restarted(activity, DiagnosticActivity.class);

        row(centres, "Lab B").findViewById(R.id.menuIV).performClick();
        clickMenuItem(R.id.delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(backend.rows("diagnostic"), b) == null);
        DiagnosticActivity again = Robolectric.buildActivity(DiagnosticActivity.class, restarted(activity, DiagnosticActivity.class)).setup().get();
        RecyclerView shown = list(again, R.id.diagnosticRecyclerView, 1);
        idleUntil(() -> texts(shown).contains("Payment Due"));
    }

    @Test
    public void moderatorEditsDiagnosticCentre() throws Exception {
        signIn("01800000007", "pw", true);
        String id = diagnostic("Old Name", "সদর", "Approved", "01900000000");
        DiagnosticActivity activity = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        RecyclerView centres = list(activity, R.id.diagnosticRecyclerView, 1);
        row(centres, "Old Name").findViewById(R.id.diagnosticItemCV).performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        clickMenuItem(R.id.updateUserOption);
        // The edit dialog uses the hospital edit field ids. Fields left untouched, such as the
        // number, must keep their values.
        EditText name = dialog().findViewById(R.id.hospitalEditNameET);
        assertEquals("Old Name", name.getText().toString());
        name.setText("New Name");
        ((EditText) dialog().findViewById(R.id.hospitalEditAddressET)).setText("নতুন ঠিকানা");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> "New Name".equals(find(backend.rows("diagnostic"), id).get("name")));
        assertEquals("নতুন ঠিকানা", find(backend.rows("diagnostic"), id).get("address"));
        assertEquals("01722222222", find(backend.rows("diagnostic"), id).get("number"));
        restarted(activity, DiagnosticActivity.class);
    }

    @Test
    public void moderatorDeletesEachSectionsBannerFromItsTile() throws Exception {
        signIn("01800000008", "pw", true);
        HomeFragment.homeAdShow = "NO";
        // This home_banner row must survive, showing that each delete only touches its own
        // section's table.
        backend.add("home_banner", "photo", "home.jpg");
        Class<?>[] screens = {DoctorActivity.class, HospitalActivity.class, DiagnosticActivity.class};
        String[] sections = {"doctor", "hospital", "diagnostic"};
        // For each of the first three home tiles, two banners are seeded in that section's table.
        // The tile opens its screen, and the moderator deletes one banner through the FAB dialog.
        for (int i = 0; i < 3; i++) {
            backend.add(sections[i] + "_banner", "photo", "one.jpg");
            backend.add(sections[i] + "_banner", "photo", "two.jpg");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
            // Tiles 0 to 2 are bound without scrolling and must open the doctor, hospital and
            // diagnostic screens, in that order.
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], restarted(main, screens[i])).setup().get();
            View fab = screen.findViewById(R.id.deleteBannerFAB);
            // The delete button is waited for, since it only shows once the moderator state is
            // known.
            idleUntil(() -> fab.getVisibility() == View.VISIBLE);
            fab.performClick();
            RecyclerView banners = dialog().findViewById(R.id.recyclerViewIS);
            // Waits until the banner list in the dialog is visible and shows both seeded banners.
            idleUntil(() -> banners.getVisibility() == View.VISIBLE && banners.getChildCount() == 2);
            banners.getChildAt(0).findViewById(R.id.deleteBannerCV).performClick();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String table = sections[i] + "_banner";
            // Exactly one of the two seeded banners must be gone after confirming, and the screen
            // then returns to MainActivity.
            idleUntil(() -> backend.rows(table).size() == 1);
            restarted(screen, MainActivity.class);
        }
        assertEquals(1, backend.rows("home_banner").size());
    }
}
