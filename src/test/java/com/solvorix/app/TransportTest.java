/*
 * Robolectric tests that drive the app's transport screens (car tabs, bus and train timetables,
 * couriers) against the backend held by AppTestBase. Each test signs in, seeds rows into named
 * backend tables, then opens a screen either from a home tile or by building the activity
 * directly. The helpers follow screen changes through the intents Robolectric records, force list
 * rows to bind so the adapter's visibility checks run, and wait on the main looper until replies
 * land. Assertions check both what the rows render and how backend rows change after menu, dialog
 * and edit-screen actions.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.activities.BusTimetableActivity;
import com.solvorix.app.activities.CarActivity;
import com.solvorix.app.activities.CourierActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.fragments.AmbulanceFragment;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.fragments.MicrobusFragment;
import com.solvorix.app.fragments.PickupFragment;
import com.solvorix.app.fragments.PrivatecarFragment;
import com.solvorix.app.fragments.TruckFragment;
import com.solvorix.app.updates.BusTimetableUpdateActivity;
import com.solvorix.app.updates.CourierUpdateActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class TransportTest extends AppTestBase {
    /**
     * Poster number that differs from every number signed in below, so rows posted with it never
     * count as the viewer's own.
     */
    private static final String OTHER = "01900000000";

    /**
     * Turns an age in days into an epoch-millisecond post time, as a string; for example, ago(5)
     * is now minus 5 × 86,400,000 ms.
     */
    private static String ago(long days) {
        return String.valueOf(System.currentTimeMillis() - days * 86_400_000L);
    }

    /** A row as the list reads it, with its poster and post time. */
    private void add(String table, String owner, long days, String status, String... keys) {
        // Copied into an ArrayList because List.of is immutable and the shared fields are appended
        // next.
        List<String> row = new ArrayList<>(List.of(keys));
        // Appends the fields every listed row carries, as alternating key and value, after the
        // caller's own keys; only owner, age and status vary per call.
        row.addAll(List.of("photo", "old.jpg", "user_name", "Owner", "user_photo", "", "user_number", owner, "number", "01833333333",
                "post_time", ago(days), "status", status));
        // Passes the pairs on as the String varargs that backend.add takes.
        backend.add(table, row.toArray(new String[0]));
    }

    /**
     * Seeds a microbus whose age in days sets post_time, which the payment-due test relies on.
     */
    private void microbus(String name, String status, String owner, long days) {
        add("microbus", owner, days, status, "microbusName", name, "microbusDriver", "Karim",
                "microbusNumber", "01811111111", "microbusAC", "AC", "microbusSit", "11", "microbusUpazila", "Tala");
    }

    /**
     * Pickups are always posted with age 0, so they never reach the payment-due case.
     */
    private void pickup(String name, String status, String owner) {
        add("pickup", owner, 0, status, "pickupName", name, "pickupDriver", "Rahim", "pickupNumber", "01822222222",
                "pickupCapacity", "1t", "pickupUpazila", "Tala");
    }

    /**
     * Couriers go straight to backend.add without add's extra fields, so they carry no status or
     * post_time and are always posted by OTHER.
     */
    private void courier(String name) {
        backend.add("courier", "name", name, "number", "01844444444", "upazila", "Tala", "address", "Bazar Road",
                "photo", "c.jpg", "user_number", OTHER);
    }

    /**
     * Opens the home screen, clicks the tile at the given adapter position and returns the screen
     * that the click starts.
     */
    private static Activity fromTile(int position, Class<? extends Activity> screen) throws InterruptedException {
        // Set before MainActivity is built so the home screen reads this value when it starts.
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.homeRecyclerView), position).performClick();
        return reopen(main, screen);
    }

    /**
     * Builds the target from the exact intent the previous screen started, so extras such as
     * "type" carry over.
     */
    private static Activity reopen(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The next screen the activity starts, once Volley's reply has started it. */
    private static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // Peeks first so the wait does not consume the intent; the following get then consumes it,
        // so a later call sees only the next start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the screen that started is not the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Scrolls to the position and idles the main looper so the holder is bound; if it still is not
     * bound, the lookup returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the text of every adapter position in order, binding each row on the way.
     */
    private static String shown(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.append(texts(row(list, i)));
        }
        return out.toString();
    }

    /**
     * The list once each row has been bound, where the adapter checks who may see it; all rows are
     * bound before any reply comes, as on a screen that shows them all at once.
     */
    private static RecyclerView list(View root, int id, int rows) throws InterruptedException {
        // The adapter is set only after a reply, so the loop below waits for it before touching
        // the count.
        RecyclerView list = root.findViewById(id);
        idleUntil(() -> list.getAdapter() != null);
        // Each pass scrolls to every position and re-measures and lays out at the list's current
        // size, which forces the rows to bind; binding can drop rows the viewer may not see, so
        // the count settles on the expected value.
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
            return list.getAdapter().getItemCount() == rows;
        });
        // Gives late replies time to arrive before the final count is checked.
        idleFor(300);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /** Selects a tab of the car screen and returns its page. */
    private static Fragment tab(CarActivity car, int position) throws InterruptedException {
        ((TabLayout) car.findViewById(R.id.carTabLayout)).getTabAt(position).select();
        // Advances the looper 100 ms per pass until the selected page exists and is shown.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Uses the "f" + id tag that ViewPager2's FragmentStateAdapter gives its pages, with
            // ids equal to positions.
            Fragment page = car.getSupportFragmentManager().findFragmentByTag("f" + position);
            return page != null && page.getView() != null && page.getView().isShown();
        });
        return car.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /**
     * Waits for a popup distinct from the one seen before the long click, compared by reference,
     * so a stale menu is never taken for a new one.
     */
    private static void longPress(View card) throws InterruptedException {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        card.performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
    }


    /**
     * Presses the positive button of the dialog currently showing, as the delete confirmations
     * require.
     */
    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void visitorMovesThroughCarTabsAndSeesApprovedMicrobusesAndPickups() throws Exception {
        // Third argument false, as in every test here that expects no moderator menu.
        signIn("01711111111", "pass", false);
        microbus("Hiace", "Approved", OTHER, 0);
        microbus("Noah", "Pending", OTHER, 0);
        microbus("Probox", "Declined", OTHER, 0);
        microbus("Alphard", "Approved", OTHER, 0);
        pickup("Tata", "Approved", OTHER);
        pickup("Mahindra", "Pending", OTHER);
        pickup("Eicher", "Declined", OTHER);
        pickup("Isuzu", "Approved", OTHER);
        // Home tile 4 leads to the car screen.
        CarActivity car = (CarActivity) fromTile(4, CarActivity.class);

        // Parallel arrays indexed by tab position: the page class and the expected title of each
        // tab.
        Class<?>[] pages = {AmbulanceFragment.class, PrivatecarFragment.class, MicrobusFragment.class, PickupFragment.class, TruckFragment.class};
        String[] titles = {"অ্যাম্বুলেন্স", "প্রাইভেট কার", "মাইক্রোবাস", "পিকাপ", "ট্রাক"};
        TabLayout tabs = car.findViewById(R.id.carTabLayout);
        assertEquals(5, tabs.getTabCount());
        // Visits tabs out of order so selection is checked in both directions; tab 3 is visited
        // later.
        for (int i : new int[] {1, 4, 0, 2}) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertTrue(pages[i].isInstance(tab(car, i)));
        }

        View microbusPage = tab(car, 2).getView();
        // Four microbuses are seeded but only the two Approved ones should bind.
        RecyclerView microbuses = list(microbusPage, R.id.microbusRecyclerView, 2);
        String text = shown(microbuses);
        assertTrue(text, text.contains("Hiace") && text.contains("Alphard") && text.contains("সিট সংখ্যাঃ 11"));
        assertFalse(text, text.contains("Noah") || text.contains("Probox"));
        ((SearchView) microbusPage.findViewById(R.id.microbusSearchView)).setQuery("alph", false);
        assertEquals(1, microbuses.getAdapter().getItemCount());
        assertTrue(shown(microbuses).contains("Alphard"));
        // The call button dials the row's microbusNumber, not the shared number field
        // (01833333333).
        row(microbuses, 0).findViewById(R.id.privatecarCallNowTV).performClick();
        assertEquals("tel:01811111111", shadowOf(car).getNextStartedActivity().getDataString());

        RecyclerView pickups = list(tab(car, 3).getView(), R.id.pickupRecyclerView, 2);
        text = shown(pickups);
        // Beyond the names, each pickup row also shows a fixed type label.
        assertTrue(text, text.contains("Tata") && text.contains("Isuzu") && text.contains("গাড়ির ধরণঃ পিকাপ"));
        assertFalse(text, text.contains("Mahindra") || text.contains("Eicher"));
    }

    @Test
    public void moderatorApprovesAndDeletesMicrobusAndPickup() throws Exception {
        // Third argument true; in this sign-in, pending rows stay listed and row menus appear.
        signIn("01700000001", "secret", true);
        microbus("Noah", "Pending", OTHER, 0);
        microbus("Hiace", "Approved", OTHER, 0);
        pickup("Mahindra", "Pending", OTHER);
        pickup("Tata", "Approved", OTHER);
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();

        // Pass 0 works on the microbus tab (2) and pass 1 on the pickup tab (3); the steps are the
        // same.
        for (int i = 0; i < 2; i++) {
            String table = i == 0 ? "microbus" : "pickup";
            // Both the Pending and the Approved row are listed, hence 2 rows.
            RecyclerView list = list(tab(car, 2 + i).getView(), i == 0 ? R.id.microbusRecyclerView : R.id.pickupRecyclerView, 2);
            View menu = row(list, 0).findViewById(R.id.menuIV);
            // The menu icon turns visible only after a later reply, so it is awaited before the
            // click.
            idleUntil(() -> menu.getVisibility() == View.VISIBLE);
            menu.performClick();
            clickMenuItem(R.id.approve);
            // Row 0 is the Pending one seeded first; approving it rewrites its status in the
            // backend.
            idleUntil(() -> backend.rows(table).get(0).get("status").equals("Approved"));
            // After approving, the screen restarts itself with FLAG_ACTIVITY_CLEAR_TOP; started
            // also consumes that intent.
            assertTrue((started(car, CarActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // Deletes row 1, the row already Approved, through the menu and then the confirmation
            // dialog.
            row(list, 1).findViewById(R.id.menuIV).performClick();
            clickMenuItem(R.id.delete);
            confirm();
            idleUntil(() -> backend.rows(table).size() == 1);
            // The survivor is the row approved above, showing that the delete removed the other
            // row.
            assertEquals("Approved", backend.rows(table).get(0).get("status"));
        }
    }

    @Test
    public void ownerEditsOwnPickupOnly() throws Exception {
        // Signed in as the poster of Tata, so only that pickup is the viewer's own.
        signIn("01722222222", "pass", false);
        pickup("Mahindra", "Approved", OTHER);
        pickup("Tata", "Approved", "01722222222");
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        RecyclerView list = list(tab(car, 3).getView(), R.id.pickupRecyclerView, 2);

        // A long click on another poster's pickup shows nothing; after 500 ms no popup has been
        // shown at all in this test.
        row(list, 0).performLongClick();
        idleFor(500);
        assertNull("another's pickup has no menu", ShadowPopupMenu.getLatestPopupMenu());

        longPress(row(list, 1));
        clickMenuItem(R.id.updateUserOption);
        // The edit dialog opens filled with the row's current values.
        EditText name = dialog().findViewById(R.id.pickupDialogNameET);
        assertEquals("Tata", name.getText().toString());
        name.setText("Tata Ace");
        ((EditText) dialog().findViewById(R.id.pickupDialogCapacityET)).setText("2t");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        // Backend row 1 is Tata, the second pickup seeded.
        idleUntil(() -> "Tata Ace".equals(backend.rows("pickup").get(1).get("pickupName")));
        assertEquals("2t", backend.rows("pickup").get(1).get("pickupCapacity"));
    }

    @Test
    public void postOlderThanOwnersPackageBecomesPaymentDue() throws Exception {
        signIn("01711111111", "pass", false);
        // A purchase for the poster of Old and New, made 10 days ago; Unpaid's poster has none.
        backend.add("purchase", "user_name", "Owner", "user_number", "01733333333", "number", "01733333333",
                "time", ago(10), "package", "3", "package_info", "3", "price", "100");
        microbus("Old", "Approved", "01733333333", 5);
        microbus("New", "Approved", "01733333333", 1);
        microbus("Unpaid", "Approved", "01744444444", 5);
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        list(tab(car, 2).getView(), R.id.microbusRecyclerView, 3);
        // Old, posted 5 days ago, is rewritten to Payment Due once the list has bound it.
        idleUntil(() -> backend.rows("microbus").get(0).get("status").equals("Payment Due"));
        // New, posted 1 day ago, and Unpaid, whose poster has no purchase, both stay Approved.
        assertEquals("Approved", backend.rows("microbus").get(1).get("status"));
        assertEquals("Approved", backend.rows("microbus").get(2).get("status"));
    }

    @Test
    public void visitorSeesBusAndTrainTimetables() throws Exception {
        signIn("01711111111", "pass", false);
        // Of the three bus rows, only the Approved one should show; the train row lives in its own
        // table.
        add("busTimetable", OTHER, 1, "Approved", "des", "Dhaka 7am");
        add("busTimetable", OTHER, 1, "Pending", "des", "hidden bus");
        add("busTimetable", OTHER, 1, "Declined", "des", "declined bus");
        add("trainTimetable", OTHER, 1, "Approved", "des", "Sundarban Express");

        // Tiles 14 and 15 both open BusTimetableActivity; the title tells the two lists apart.
        Activity bus = fromTile(14, BusTimetableActivity.class);
        assertEquals("বাসের সময়সূচি", bus.getTitle().toString());
        String text = shown(list(bus.getWindow().getDecorView(), R.id.busRecyclerView, 1));
        assertTrue(text, text.contains("Dhaka 7am"));
        assertFalse(text.contains("Sundarban"));

        Activity train = fromTile(15, BusTimetableActivity.class);
        assertEquals("ট্রেনের সময়সূচি", train.getTitle().toString());
        assertTrue(shown(list(train.getWindow().getDecorView(), R.id.busRecyclerView, 1)).contains("Sundarban Express"));
    }

    @Test
    public void moderatorDeclinesEditsAndDeletesTrainTimetable() throws Exception {
        signIn("01700000001", "secret", true);
        add("trainTimetable", OTHER, 1, "Approved", "des", "Sundarban");
        add("trainTimetable", OTHER, 1, "Pending", "des", "Chitra");
        // The "type" extra picks the table the screen lists.
        Activity screen = Robolectric.buildActivity(BusTimetableActivity.class,
                new Intent().putExtra("type", "trainTimetable")).setup().get();
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.busRecyclerView, 2);
        // Row 1 is Chitra, the Pending row, which the moderator declines.
        View menu = row(list, 1).findViewById(R.id.menuIV);
        idleUntil(() -> menu.getVisibility() == View.VISIBLE);
        menu.performClick();
        clickMenuItem(R.id.decline);
        idleUntil(() -> backend.rows("trainTimetable").get(1).get("status").equals("Declined"));
        // Consumes the restart that follows the decline, so the edit screen is the next start
        // found.
        started(screen, BusTimetableActivity.class);

        // The long press goes to the row's card view rather than to the row itself.
        longPress(row(list, 0).findViewById(R.id.itemCV));
        clickMenuItem(R.id.updateUserOption);
        Activity edit = reopen(screen, BusTimetableUpdateActivity.class);
        EditText des = edit.findViewById(R.id.desET);
        assertEquals("Sundarban", des.getText().toString());
        // An empty description is refused with an error on the field, and nothing is sent.
        des.setText("");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        assertEquals("খালি রাখা যাবে না", des.getError().toString());
        des.setText("Sundarban 6pm");
        edit.findViewById(R.id.addImageCV).performClick();
        // Picking something that is not an image only shows a retry toast; the edit stays open.
        pickNotAnImage(edit);
        assertEquals("আবার চেষ্টা করুন!", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.addImageCV).performClick();
        pickPhoto(edit);
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> backend.rows("trainTimetable").get(0).get("des").equals("Sundarban 6pm"));
        // The new photo name is written to the row, and the file exists in train_photos with
        // content.
        String photo = backend.rows("trainTimetable").get(0).get("photo");
        assertTrue(backend.photos().resolve("train_photos").resolve(photo).toFile().length() > 0);
        // After saving, the edit screen returns to the list with the same table type.
        assertEquals("trainTimetable", started(edit, BusTimetableActivity.class).getStringExtra("type"));

        // Uses the list bound earlier; row 1 is still Chitra.
        longPress(row(list, 1).findViewById(R.id.itemCV));
        clickMenuItem(R.id.deleteUserOption);
        confirm();
        idleUntil(() -> backend.rows("trainTimetable").size() == 1);
        assertEquals("Sundarban 6pm", backend.rows("trainTimetable").get(0).get("des"));
    }

    @Test
    public void visitorSeesCouriersWithoutMenu() throws Exception {
        signIn("01711111111", "pass", false);
        courier("Sundarban Courier");
        courier("SA Paribahan");
        // Home tile 26 opens the courier screen.
        Activity screen = fromTile(26, CourierActivity.class);
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.courierRecyclerView, 2);
        String text = shown(list);
        assertTrue(text, text.contains("Sundarban Courier") && text.contains("SA Paribahan") && text.contains("ঠিকানাঃ Bazar Road"));

        // A visitor's long click on a courier shows no menu.
        row(list, 0).performLongClick();
        idleFor(500);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void moderatorEditsAndDeletesCourier() throws Exception {
        signIn("01700000001", "secret", true);
        courier("Sundarban Courier");
        courier("SA Paribahan");
        CourierActivity screen = Robolectric.buildActivity(CourierActivity.class).setup().get();
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.courierRecyclerView, 2);

        // In this sign-in a long press on a courier does open the edit menu.
        longPress(row(list, 0));
        clickMenuItem(R.id.updateUserOption);
        Activity edit = reopen(screen, CourierUpdateActivity.class);
        assertEquals("Bazar Road", ((EditText) edit.findViewById(R.id.addressET)).getText().toString());
        ((EditText) edit.findViewById(R.id.nameET)).setText("Sundarban Courier Service");
        ((EditText) edit.findViewById(R.id.numberET)).setText("01855555555");
        edit.findViewById(R.id.addImageCV).performClick();
        // A failed image pick before saving leaves the stored photo untouched, as the c.jpg check
        // below shows.
        pickNotAnImage(edit);
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> backend.rows("courier").get(0).get("name").equals("Sundarban Courier Service"));
        assertEquals("01855555555", backend.rows("courier").get(0).get("number"));
        assertEquals("c.jpg", backend.rows("courier").get(0).get("photo"));
        started(edit, CourierActivity.class);

        // Deletes the second courier; the renamed one is the only row left.
        longPress(row(list, 1));
        clickMenuItem(R.id.deleteUserOption);
        confirm();
        idleUntil(() -> backend.rows("courier").size() == 1);
        assertEquals("Sundarban Courier Service", backend.rows("courier").get(0).get("name"));
    }
}
