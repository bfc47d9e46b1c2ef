/*
 * Robolectric tests for the hotel, restaurant, nursery, parlar and tourist listing screens, run
 * against the `backend` fixture. They cover which statuses a visitor sees, search, the moderator's
 * approve, decline, edit and delete actions, the tourist details and edit screens, and banner
 * deletion. Four screens share one shape, so `SECTIONS` drives their tests and `add` seeds a row
 * with each table's own column names. Rows are bound only when scrolled into view, so the helpers
 * scroll to each position and idle the main looper before reading it. State-changing actions make
 * a screen start an activity, which `reopen` or `nextStarted` pops from the queue.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.activities.HotelActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.NurseryActivity;
import com.solvorix.app.activities.ParlarActivity;
import com.solvorix.app.activities.RestaurantActivity;
import com.solvorix.app.activities.TouristActivity;
import com.solvorix.app.activities.TouristdeatailsActivity;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.updates.TouristUpdateActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

public class PlacesTest extends AppTestBase {
    /**
     * Stored as `user_number` on every seeded row. The edit test checks it survives a rename.
     */
    private static final String OWNER = "01900000009";

    /** A list screen of this issue: its table, list, search box and the name field of its edit dialog. */
    private record Section(Class<? extends Activity> screen, String table, String nameKey, int list, int search, int nameEdit) {
    }

    /**
     * Tourist spots are left out because their rows carry no status and use other column names.
     * `nameKey` is the column the name field writes, and `nameEdit` differs between sections.
     */
    private static final Section[] SECTIONS = {
            new Section(HotelActivity.class, "hotel", "name", R.id.hotelRecyclerView, R.id.hotelSearchView, R.id.titleET),
            new Section(RestaurantActivity.class, "restaurant", "restaurantName", R.id.restaurantRecyclerView, R.id.restaurantSearchView, R.id.restaurantNameET),
            new Section(NurseryActivity.class, "nursery", "name", R.id.nurseryRecyclerView, R.id.nurserySearchView, R.id.titleET),
            new Section(ParlarActivity.class, "parlar", "name", R.id.parlarRecyclerView, R.id.parlarSearchView, R.id.nameET),
    };

    /** A row as the server keeps it for the section's list. */
    private String add(String table, String name, String status) {
        // Milliseconds as text, written into the `time` or `post_time` column.
        String now = String.valueOf(System.currentTimeMillis());
        // Returns the id `backend.add` gives the new row. Each case writes the columns that
        // table's screen reads.
        switch (table) {
            case "restaurant":
                return backend.add(table, "restaurantName", name, "restaurantNumber", "01811111111", "restaurantUpazila", "Sadar",
                        "restaurantAddress", "Lake road", "restaurantMenu", "Rice", "restaurantService", "Dine in",
                        "restaurantOpen", "10-22", "photo", "r.jpg", "user_number", OWNER, "status", status);
            case "parlar":
                return backend.add(table, "name", name, "number", "01811111111", "upazila", "Sadar", "address", "Lake road",
                        "service", "Facial", "time", "10-20", "photo", "p.jpg", "user_name", "Owner", "user_photo", "",
                        "user_number", OWNER, "post_time", now, "status", status);
            // Tourist rows get no status column, so `status` is ignored here; callers pass null.
            case "tourist":
                return backend.add(table, "touristName", name, "touristUpazila", "Shyamnagar", "touristDetails", "Mangrove forest",
                        "touristVisitingPlace", "Kalagachia", "touristHowToGo", "By boat", "touristEntryFee", "50",
                        "touristTimetable", "9-17", "touristWarning", "Tigers", "touristNumber", "01822222222",
                        "touristImage", "t.jpg", "user_number", OWNER);
            // Hotel and nursery share columns except the timestamp. For example, `add("hotel", …)`
            // writes `time`, while `add("nursery", …)` writes `post_time`.
            default:
                return backend.add(table, "name", name, "address", "Lake road", "number", "01811111111", "photo", "h.jpg",
                        "user_name", "Owner", "user_photo", "", "user_number", OWNER,
                        table.equals("hotel") ? "time" : "post_time", now, "status", status);
        }
    }

    /**
     * Builds the screen without an intent and brings it up to resumed with `setup()`.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Waits for any started intent and pops it, whatever its class.
     */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The returned instance is new. The old one keeps running, and its views are not refreshed.
     */
    private static Activity reopen(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Scrolling only schedules layout. Idling the main looper runs it so the holder exists; a
     * position past the last item gives no holder.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row, scrolled into view one by one (a row checks who may see it when it is bound). */
    private static String shown(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Loops over the adapter's item count rather than the attached children, so rows off
        // screen are reached too. A row that still has no holder is skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) out.append(texts(holder.itemView));
        }
        return out.toString();
    }

    /** A row of the section's list once the moderator check has shown its menu. */
    private static View moderatedRow(Activity screen, Section section, int position) throws InterruptedException {
        // Waits for the data first, then for the menu icon. The icon appears only after the
        // asynchronous moderator check has finished for that row.
        RecyclerView list = screen.findViewById(section.list);
        idleUntil(() -> list.getAdapter().getItemCount() > position);
        View row = row(list, position);
        idleUntil(() -> row.findViewById(R.id.menuIV).getVisibility() == View.VISIBLE);
        return row;
    }

    /**
     * Reads the status label shown on a row.
     */
    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.statusTV)).getText().toString();
    }

    /**
     * Compares the latest popup menu by identity with the one before, so a menu left from an
     * earlier step is not taken for the new one. `before` may be null.
     */
    private static void longPressForMenu(View card) throws InterruptedException {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        card.performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
    }

    /**
     * Presses the positive button of the latest dialog.
     */
    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }


    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        HomeFragment.homeAdShow = "NO";
        MainActivity main = open(MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        // The two arrays pair up by index: tile 17 opens hotels, 18 restaurants, 19 tourist spots,
        // 22 nurseries and 28 parlars.
        int[] positions = {17, 18, 19, 22, 28};
        Class<?>[] screens = {HotelActivity.class, RestaurantActivity.class, TouristActivity.class, NurseryActivity.class, ParlarActivity.class};
        for (int i = 0; i < positions.length; i++) {
            row(tiles, positions[i]).performClick();
            // `getNextStartedActivity` pops each intent, so the next pass reads only its own
            // tile's intent.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void visitorSeesApprovedEntriesOnlyAndSearchesThem() throws Exception {
        signIn("01700000010", "secret", false);
        for (Section section : SECTIONS) {
            // Only the three hidden rows contain "place", so one `contains` check covers all of
            // them.
            add(section.table, "Pending place", "Pending");
            add(section.table, "Green Garden", "Approved");
            add(section.table, "Declined place", "Declined");
            add(section.table, "Due place", "Payment Due");
            add(section.table, "Blue Bay", "Approved");
            Activity screen = open(section.screen);
            RecyclerView list = screen.findViewById(section.list);
            // An empty list also has no "place" in it. The extra 300 ms and the positive checks
            // below make sure the approved rows really loaded and nothing hidden appeared late.
            idleUntil(() -> !shown(list).contains("place"));
            idleFor(300);
            String shown = shown(list);
            assertTrue(section.table + ": " + shown, shown.contains("Green Garden") && shown.contains("Blue Bay"));
            assertFalse(section.table + ": " + shown, shown.contains("place"));
            // A visitor gets no menu icon on a row.
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.menuIV).getVisibility());

            ((SearchView) screen.findViewById(section.search)).setQuery("blue", false);
            idleUntil(() -> list.getAdapter().getItemCount() == 1);
            assertTrue(shown(list).contains("Blue Bay"));
        }
    }

    @Test
    public void moderatorApprovesDeclinesEditsAndDeletes() throws Exception {
        signIn("01700000011", "secret", true);
        for (Section section : SECTIONS) {
            // Only the first row's id is kept. The second row ends up deleted.
            String first = add(section.table, "First", "Pending");
            add(section.table, "Second", "Approved");
            Activity screen = open(section.screen);
            View pending = moderatedRow(screen, section, 0);
            assertEquals("Pending", status(pending));

            pending.findViewById(R.id.menuIV).performClick();
            clickMenuItem(R.id.approve);
            // Rows are read by insertion index: 0 is "First" and 1 is "Second".
            idleUntil(() -> backend.rows(section.table).get(0).get("status").equals("Approved"));
            // Approving restarts the screen, so the check runs on the rebuilt instance.
            screen = reopen(screen, section.screen);
            assertEquals("Approved", status(moderatedRow(screen, section, 0)));

            // Row 1 was seeded as approved and is declined here.
            moderatedRow(screen, section, 1).findViewById(R.id.menuIV).performClick();
            clickMenuItem(R.id.decline);
            idleUntil(() -> backend.rows(section.table).get(1).get("status").equals("Declined"));
            screen = reopen(screen, section.screen);
            assertEquals("Declined", status(moderatedRow(screen, section, 1)));

            // A long press on the card, not the menu icon, opens the edit/delete menu.
            longPressForMenu(moderatedRow(screen, section, 0).findViewById(R.id.itemCV));
            clickMenuItem(R.id.updateUserOption);
            EditText name = dialog().findViewById(section.nameEdit);
            assertEquals("First", name.getText().toString());
            name.setText("First renamed");
            dialog().findViewById(R.id.updateUserUpdateNow).performClick();
            idleUntil(() -> backend.rows(section.table).get(0).get(section.nameKey).equals("First renamed"));
            // The edit must only change the name. The owner column seeded from `OWNER` has to
            // remain.
            assertEquals("the other fields stay", OWNER, backend.rows(section.table).get(0).get("user_number"));
            // Pops the restart intent but keeps using the current instance, whose rows are still
            // attached.
            nextStarted(screen);

            moderatedRow(screen, section, 1).findViewById(R.id.menuIV).performClick();
            clickMenuItem(R.id.delete);
            confirm();
            idleUntil(() -> backend.rows(section.table).size() == 1);
            // The remaining row is the first one, now renamed.
            assertEquals(first, backend.rows(section.table).get(0).get("id"));
            screen = reopen(screen, section.screen);
            RecyclerView after = screen.findViewById(section.list);
            idleUntil(() -> after.getAdapter().getItemCount() == 1);
            assertTrue(texts(row(after, 0)).contains("First renamed"));
        }
    }

    @Test
    public void visitorOpensTouristSpotDetails() throws Exception {
        // Status is null because tourist rows have no status column.
        add("tourist", "Sundarbans", null);
        TouristActivity screen = open(TouristActivity.class);
        RecyclerView list = screen.findViewById(R.id.touristRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View spot = row(list, 0);
        assertTrue(texts(spot).contains("Sundarbans"));
        // Tourist cards hide the status strip altogether.
        assertEquals("the spot has no status strip", View.GONE, spot.findViewById(R.id.statusRL).getVisibility());

        spot.findViewById(R.id.tourDetailsTV).performClick();
        Activity details = reopen(screen, TouristdeatailsActivity.class);
        String text = texts(details.getWindow().getDecorView());
        // Every seeded field except the photo must appear somewhere on the details page.
        for (String value : new String[]{"Sundarbans", "Mangrove forest", "Kalagachia", "By boat", "50", "9-17", "Tigers", "01822222222"}) {
            assertTrue(value, text.contains(value));
        }
    }

    @Test
    public void moderatorEditsAndDeletesTouristSpot() throws Exception {
        signIn("01700000013", "secret", true);
        add("tourist", "Sundarbans", null);
        add("tourist", "Mandarbaria", null);
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<TouristActivity> controller = Robolectric.buildActivity(TouristActivity.class).setup();
        TouristActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.touristRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        longPressForMenu(row(list, 0).findViewById(R.id.tourCV));
        clickMenuItem(R.id.updateUserOption);
        // Read without a wait: the menu action is expected to start the edit screen immediately.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        TouristUpdateActivity update = Robolectric.buildActivity(TouristUpdateActivity.class, edit).setup().get();
        EditText name = update.findViewById(R.id.touristNameET);
        EditText warning = update.findViewById(R.id.touristWarningET);
        assertEquals("Sundarbans", name.getText().toString());
        warning.setText("");
        update.findViewById(R.id.updateUserUpdateNow).performClick();
        assertNotNull("an empty field is refused", warning.getError());
        // Gives a refused save time to reach the server anyway; the stored warning must still be
        // the original.
        idleFor(300);
        assertEquals("Tigers", backend.rows("tourist").get(0).get("touristWarning"));

        warning.setText("Crocodiles");
        name.setText("Sundarban forest");
        update.findViewById(R.id.addImageCV).performClick();
        pickNotAnImage(update); // refused, the screen stays
        update.findViewById(R.id.addImageCV).performClick();
        pickPhoto(update);
        update.findViewById(R.id.updateUserUpdateNow).performClick();
        // A successful save finishes the edit screen.
        idleUntil(update::isFinishing);
        Map<String, String> spot = backend.rows("tourist").get(0);
        assertEquals("Sundarban forest", spot.get("touristName"));
        assertEquals("Crocodiles", spot.get("touristWarning"));
        // A field that was not touched must keep its seeded value.
        assertEquals("Kalagachia", spot.get("touristVisitingPlace"));
        assertTrue(backend.photos().resolve("tourist_photos").resolve(spot.get("touristImage")).toFile().length() > 0);

        // Pausing and resuming the same screen should reload its list. The wait passes only once
        // the renamed spot shows.
        controller.pause().resume();
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && shown(list).contains("Sundarban forest"));

        // Row 1 is the second spot, which was never edited.
        longPressForMenu(row(list, 1).findViewById(R.id.tourCV));
        clickMenuItem(R.id.deleteUserOption);
        confirm();
        idleUntil(() -> backend.rows("tourist").size() == 1);
        assertEquals("Sundarban forest", backend.rows("tourist").get(0).get("touristName"));
        // After deleting, the tourist screen starts itself again.
        reopen(screen, TouristActivity.class);
    }

    @Test
    public void moderatorDeletesSectionBanners() throws Exception {
        signIn("01700000014", "secret", true);
        // `screens` and `sections` pair up by index.
        List<Class<? extends Activity>> screens = List.of(HotelActivity.class, RestaurantActivity.class, TouristActivity.class, NurseryActivity.class);
        String[] sections = {"hotel", "restaurant", "tourist", "nursery"};
        for (int i = 0; i < sections.length; i++) {
            String table = sections[i] + "_banner";
            String kept = backend.add(table, "photo", "one.jpg");
            backend.add(table, "photo", "two.jpg");
            // One home banner is added per pass, so after pass `i` there are `i + 1`. Deleting a
            // section banner must leave them all.
            backend.add("home_banner", "photo", "home.jpg");
            Activity screen = open(screens.get(i));
            View fab = screen.findViewById(R.id.deleteBannerFAB);
            // The delete button shows only once the moderator check has passed.
            idleUntil(() -> fab.getVisibility() == View.VISIBLE);
            fab.performClick();
            RecyclerView banners = dialog().findViewById(R.id.recyclerViewIS);
            idleUntil(() -> banners.getVisibility() == View.VISIBLE && banners.getAdapter().getItemCount() == 2);
            // Position 1 is `two.jpg`, so `kept` (`one.jpg`) must remain.
            row(banners, 1).findViewById(R.id.deleteBannerCV).performClick();
            confirm();
            idleUntil(() -> backend.rows(table).size() == 1);
            assertEquals(kept, backend.rows(table).get(0).get("id"));
            assertEquals("another section's banners stay", i + 1, backend.rows("home_banner").size());
            // Deleting a banner sends the user to the main screen.
            assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        }
    }

    @Test
    public void visitorGetsNoModeratorTools() throws Exception {
        signIn("01700000015", "secret", false);
        add("hotel", "Sea Inn", "Approved");
        add("tourist", "Sundarbans", null);
        HotelActivity hotels = open(HotelActivity.class);
        RecyclerView list = hotels.findViewById(R.id.hotelRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Captured before both long presses, so a menu from either one would change it.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        row(list, 0).findViewById(R.id.itemCV).performLongClick();
        TouristActivity tourists = open(TouristActivity.class);
        RecyclerView spots = tourists.findViewById(R.id.touristRecyclerView);
        idleUntil(() -> spots.getAdapter().getItemCount() == 1);
        row(spots, 0).findViewById(R.id.tourCV).performLongClick();
        idleFor(500);
        assertEquals("no edit menu for another's entry", before, ShadowPopupMenu.getLatestPopupMenu());
        // Neither screen shows the banner delete button to a visitor.
        assertEquals(View.GONE, hotels.findViewById(R.id.deleteBannerFAB).getVisibility());
        assertEquals(View.GONE, tourists.findViewById(R.id.deleteBannerFAB).getVisibility());
    }
}
