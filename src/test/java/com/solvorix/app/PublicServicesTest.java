/*
 * Drives the public-service screens (emergency and electricity numbers, fire stations, police,
 * lawyers, municipality officials and meal khala) through Robolectric against rows seeded into the
 * inherited backend, then checks both the screens and the stored rows. Each test seeds rows with
 * backend.add, opens a screen with open, finds a card by its text and acts through shared helpers:
 * menu presses a card and picks an item, edit and delete go on into the dialog, and assertRestarts
 * reads the screen started afterwards. Started screens pile up, so forget clears them before each
 * action whose started screen is read. Lookups wait with idleUntil because replies from the server
 * come later.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.activities.EmergencyserviceActivity;
import com.solvorix.app.activities.FireserviceActivity;
import com.solvorix.app.activities.LawyerActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.MealkhalaActivity;
import com.solvorix.app.activities.MunicipalityActivity;
import com.solvorix.app.activities.PoliceActivity;
import com.solvorix.app.admin.MunicipalityAdd;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.updates.FireserviceUpdateActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class PublicServicesTest extends AppTestBase {

    /**
     * Builds the activity with the given intent (null for a plain launch), runs it through create,
     * start and resume with setup, and returns the live instance.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until some laid-out child of the list shows the text, then returns it. The one-element
     * array lets the lambda store the match. The loop does not stop at the first hit, so when two
     * children match, the later one is returned. Only children laid out at that moment are
     * searched, and the list is never scrolled here.
     */
    private static View card(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Forgets the screens started so far (Robolectric keeps them all, newest first). */
    private static void forget() {
        // Called before an action so that the next started screen read afterwards is the one that
        // action started, not a leftover from an earlier step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Long-presses a row and, once the server has let the menu show, picks the item. */
    private static void menu(View anchor, int item, boolean longPress) throws InterruptedException {
        // Clearing first keeps screens started before this menu from being mistaken for the one
        // the chosen item starts.
        forget();
        // The popup shown so far is kept so that the wait below ends only when a new one replaces
        // it, not on a menu left over from an earlier step.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        // The approve icon on lawyer cards takes a plain click; every other caller in this file
        // long-presses the card.
        if (longPress) anchor.performLongClick(); else anchor.performClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(item);
    }


    /**
     * Opens the card's update dialog, replaces the text of one field and presses the dialog's
     * button. The field and button ids depend on the screen: updateNow for the emergency-service
     * and meal khala dialogs, and updateUserUpdateNow for the rest.
     */
    private static void edit(View card, int field, String text, int button) throws InterruptedException {
        menu(card, R.id.updateUserOption, true);
        ((EditText) dialog().findViewById(field)).setText(text);
        dialog().findViewById(button).performClick();
    }

    /**
     * Picks delete on the card's menu and confirms with the positive button of the dialog that
     * follows; the caller then checks the row through row or rows.
     */
    private static void delete(View card) throws InterruptedException {
        menu(card, R.id.deleteUserOption, true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Selects a tab by position. Tab 1 shows the second list, such as the electricity offices or
     * the police officers, and tab 0 goes back to the first.
     */
    private static void tab(Activity screen, int tabs, int position) {
        ((TabLayout) screen.findViewById(tabs)).getTabAt(position).select();
    }

    /**
     * Types the query without submitting it and waits until the list lays out exactly the given
     * number of rows. Callers pass lowercase queries such as district against stored text such as
     * District Court, so matching must ignore case.
     */
    private static void search(Activity screen, int searchView, String text, RecyclerView list, int shown) throws InterruptedException {
        ((SearchView) screen.findViewById(searchView)).setQuery(text, false);
        idleUntil(() -> list.getChildCount() == shown);
    }

    /** The next screen the activity started, once the reply that starts it has come. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeking leaves the intent in place until one exists. getNextStartedActivity then removes
        // it, so a second call reads the screen started after it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clears earlier starts, taps the call view and expects a dial intent rather than a direct
     * call. Its data must be tel: followed by the number exactly as stored.
     */
    private static void assertDials(Activity activity, View call, String number) throws InterruptedException {
        forget();
        call.performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /**
     * A screen that restarts itself must set FLAG_ACTIVITY_CLEAR_TOP, and a restart into
     * MainActivity must not. For example, editing an electricity office restarts MainActivity
     * without the flag, while editing an emergency service restarts EmergencyserviceActivity with
     * it.
     */
    private static void assertRestarts(Activity activity, Class<?> screen) throws InterruptedException {
        Intent restart = nextStarted(activity);
        assertEquals(screen.getName(), restart.getComponent().getClassName());
        assertEquals(screen != MainActivity.class, (restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Finds a stored row by id, or returns null once it is gone; this is how deletions are
     * checked. A row that has no id key would throw here.
     */
    private Map<String, String> row(String table, String id) {
        return backend.rows(table).stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
    }

    /**
     * Seeds a lawyer whose number is 01711 followed by the length of the name. For example, Karim
     * Sheikh has 12 characters and gets 0171112, the number the dial check expects. Returns the id
     * that backend.add gives the row.
     */
    private String lawyer(String name, String court, String status) {
        return backend.add("lawyer", "name", name, "number", "01711" + name.length(), "court", court, "chamber", "Room 4",
                "upazila", "তালা", "photo", "l.jpg", "user_name", "Admin", "user_photo", "", "post_time", "1700000000000", "status", status);
    }

    /**
     * Positions and screens are paired by index: tile 5 opens EmergencyserviceActivity, 24 opens
     * it too, 30 opens MunicipalityActivity, and so on. Each tile is scrolled to first because the
     * list only creates holders near the visible area.
     */
    @Test
    public void homeTilesOpenTheServiceScreens() throws Exception {
        backend.add("pallibidyut", "name", "Palli Bidyut Satkhira", "number", "01769400100", "photo", "pb.jpg");
        // A static field, so the value holds for every screen built later in this test.
        HomeFragment.homeAdShow = "NO";
        MainActivity home = open(MainActivity.class, null);
        RecyclerView tiles = home.findViewById(R.id.homeRecyclerView);
        int[] positions = {5, 6, 7, 8, 24, 30, 31};
        Class<?>[] screens = {EmergencyserviceActivity.class, FireserviceActivity.class, PoliceActivity.class, LawyerActivity.class,
                EmergencyserviceActivity.class, MunicipalityActivity.class, MealkhalaActivity.class};
        Intent electricity = null;
        for (int i = 0; i < positions.length; i++) {
            int position = positions[i];
            tiles.scrollToPosition(position);
            idleUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null);
            tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
            // No wait is made here, so each tile click must start its screen at once. Each read
            // removes the intent, so the next iteration reads its own.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The intent from tile 24 is kept and reused below. Opened with it, the screen must
            // show the electricity offices and hide the emergency-service list, unlike a plain
            // launch.
            if (position == 24) electricity = started;
        }

        EmergencyserviceActivity screen = open(EmergencyserviceActivity.class, electricity);
        card(screen.findViewById(R.id.pallibidyutRecyclerView), "Palli Bidyut Satkhira");
        assertEquals(View.GONE, screen.findViewById(R.id.emserviceRecyclerView).getVisibility());
    }

    /**
     * Covers both tabs of one screen. Edits and deletes of electricity offices restart
     * MainActivity, while those of emergency services restart the emergency screen itself, which
     * is what the two assertRestarts targets check.
     */
    @Test
    public void emergencyAndElectricityNumbersDialedEditedAndDeleted() throws Exception {
        String ambulance = backend.add("emservice", "title", "Ambulance", "number", "999");
        String hospital = backend.add("emservice", "title", "Sadar Hospital", "number", "0471");
        String office = backend.add("pallibidyut", "name", "Palli Bidyut Satkhira", "number", "01769400100", "photo", "pb.jpg");
        String zonal = backend.add("pallibidyut", "name", "Zonal Office", "number", "01769400200", "photo", "zo.jpg");
        EmergencyserviceActivity screen = open(EmergencyserviceActivity.class, null);
        RecyclerView services = screen.findViewById(R.id.emserviceRecyclerView);
        RecyclerView offices = screen.findViewById(R.id.pallibidyutRecyclerView);
        assertDials(screen, card(services, "Ambulance").findViewById(R.id.callNow), "999");
        tab(screen, R.id.emergencyTabLayout, 1);
        assertDials(screen, card(offices, "Palli Bidyut").findViewById(R.id.emergencyCallNowTV), "01769400100");

        // Sign-in comes only after the dial checks, so dialing is exercised here before any
        // sign-in.
        signIn("01700000010", "secret", true);
        edit(card(offices, "Palli Bidyut"), R.id.emergencyNumberET, "01769400111", R.id.updateUserUpdateNow);
        assertRestarts(screen, MainActivity.class);
        assertEquals("01769400111", row("pallibidyut", office).get("number"));
        delete(card(offices, "Zonal Office"));
        assertRestarts(screen, MainActivity.class);
        assertNull(row("pallibidyut", zonal));

        tab(screen, R.id.emergencyTabLayout, 0);
        edit(card(services, "Ambulance"), R.id.titleET, "Ambulance service", R.id.updateNow);
        assertRestarts(screen, EmergencyserviceActivity.class);
        assertEquals("Ambulance service", row("emservice", ambulance).get("title"));
        delete(card(services, "Sadar Hospital"));
        assertRestarts(screen, EmergencyserviceActivity.class);
        assertNull(row("emservice", hospital));
    }

    /**
     * The fire station is not edited in a dialog. The update item starts
     * FireserviceUpdateActivity, which is built from that started intent and checked for a
     * prefilled name, refusal of an empty name, a rejected non-image pick and a real photo upload.
     */
    @Test
    public void fireStationEditedThroughItsUpdateScreenAndDeleted() throws Exception {
        String sadar = backend.add("fireservice", "name", "Satkhira Fire Station", "number", "0471-63333",
                "upazila", "সাতক্ষীরা সদর", "photo", "fs.jpg", "user_number", "01900000000");
        String tala = backend.add("fireservice", "name", "Tala Fire Station", "number", "0471-64444",
                "upazila", "তালা", "photo", "tala.jpg", "user_number", "01900000000");
        FireserviceActivity screen = open(FireserviceActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.fireserviceRecyclerView);
        assertDials(screen, card(list, "Tala Fire Station").findViewById(R.id.fireserviceCallNowTV), "0471-64444");

        signIn("01700000011", "secret", true);
        menu(card(list, "Satkhira Fire Station"), R.id.updateUserOption, true);
        FireserviceUpdateActivity update = open(FireserviceUpdateActivity.class, nextStarted(screen));
        EditText name = update.findViewById(R.id.fireserviceNameET);
        assertEquals("Satkhira Fire Station", name.getText().toString());
        name.setText("");
        update.findViewById(R.id.updateUserUpdateNow).performClick();
        assertNotNull("an empty name is refused", name.getError());
        name.setText("Satkhira Sadar Fire Station");
        update.findViewById(R.id.addImageCV).performClick();
        pickNotAnImage(update);
        update.findViewById(R.id.addImageCV).performClick();
        pickPhoto(update);
        // The image card clicks may have started picker screens. Clearing them lets assertRestarts
        // read the restart that follows the update.
        forget();
        update.findViewById(R.id.updateUserUpdateNow).performClick();
        assertRestarts(update, FireserviceActivity.class);
        Map<String, String> edited = row("fireservice", sadar);
        assertEquals("Satkhira Sadar Fire Station", edited.get("name"));
        // The stored photo name must point at a non-empty file under fireservice_photos, which
        // shows the bytes were uploaded and not just the name.
        assertTrue(backend.photos().resolve("fireservice_photos").resolve(edited.get("photo")).toFile().length() > 0);

        delete(card(list, "Tala Fire Station"));
        assertRestarts(screen, FireserviceActivity.class);
        assertNull(row("fireservice", tala));
    }

    /**
     * Station and officer rows share station name, upazila and address, but they live in separate
     * tables and separate lists that the tab layout switches between.
     */
    @Test
    public void policeStationsAndOfficersShownEditedAndDeleted() throws Exception {
        String station = backend.add("police_station", "policeStationName", "Sadar Thana", "policeStationUpazila", "সাতক্ষীরা সদর",
                "policeStationAddress", "Court Road", "policeStationNumber", "01320000001", "photo", "st.jpg");
        String officer = backend.add("police", "policePosition", "OC", "policeStationName", "Sadar Thana",
                "policeStationUpazila", "সাতক্ষীরা সদর", "policeStationAddress", "Court Road", "policeNumber", "01320000002");
        signIn("01700000012", "secret", true);
        PoliceActivity screen = open(PoliceActivity.class, null);
        RecyclerView stations = screen.findViewById(R.id.policeStationRecyclerView);
        RecyclerView officers = screen.findViewById(R.id.policeRecyclerView);
        assertDials(screen, card(stations, "Sadar Thana").findViewById(R.id.govCallNowTV), "01320000001");
        edit(card(stations, "Sadar Thana"), R.id.policestationAddressET, "Khulna Road", R.id.updateUserUpdateNow);
        assertRestarts(screen, PoliceActivity.class);
        assertEquals("Khulna Road", row("police_station", station).get("policeStationAddress"));

        tab(screen, R.id.policeTabLayout, 1);
        // Tab 1 must set the stations list to GONE, not just cover it.
        assertEquals(View.GONE, stations.getVisibility());
        assertDials(screen, card(officers, "OC").findViewById(R.id.policeCallNowTV), "01320000002");
        edit(card(officers, "OC"), R.id.policePositionET, "SI", R.id.updateUserUpdateNow);
        assertRestarts(screen, PoliceActivity.class);
        assertEquals("SI", row("police", officer).get("policePosition"));
        delete(card(officers, "OC"));
        assertRestarts(screen, PoliceActivity.class);
        // Only one officer was seeded, so an empty table proves the delete.
        assertTrue(backend.rows("police").isEmpty());

        tab(screen, R.id.policeTabLayout, 0);
        delete(card(stations, "Sadar Thana"));
        assertRestarts(screen, PoliceActivity.class);
        assertTrue(backend.rows("police_station").isEmpty());
    }

    /**
     * Uses the same sign-in call as the editing tests but with false as its last argument. A
     * long-press on an emergency card must then show no popup menu, and both add buttons must stay
     * hidden.
     */
    @Test
    public void nonModeratorGetsNoEditMenuAndNoAddButton() throws Exception {
        backend.add("emservice", "title", "Ambulance", "number", "999");
        signIn("01800000001", "secret", false);
        EmergencyserviceActivity emergency = open(EmergencyserviceActivity.class, null);
        card(emergency.findViewById(R.id.emserviceRecyclerView), "Ambulance").performLongClick();
        MunicipalityActivity municipality = open(MunicipalityActivity.class, null);
        MealkhalaActivity mealkhala = open(MealkhalaActivity.class, null);
        // The long-press is followed by opening two more screens and idling, which gives any late
        // menu time to appear before the null check.
        idleFor(800);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        assertEquals(View.GONE, municipality.findViewById(R.id.mechanicAddButton).getVisibility());
        assertEquals(View.GONE, mealkhala.findViewById(R.id.donorAddButton).getVisibility());
    }

    /**
     * Three lawyers are seeded but only the two Approved ones may show. The wait needs both the
     * adapter count and the child count to be 2, so a Pending row that is bound but hidden would
     * also fail it.
     */
    @Test
    public void visitorSeesApprovedLawyersAndSearchesThem() throws Exception {
        lawyer("Rahim Uddin", "Judge Court", "Approved");
        lawyer("Karim Sheikh", "District Court", "Approved");
        lawyer("Jalil Mia", "Judge Court", "Pending");
        signIn("01800000002", "secret", false);
        LawyerActivity screen = open(LawyerActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lawyerRecyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertFalse(texts(list).contains("Jalil Mia"));
        // For a visitor, lawyer cards carry no menu icon.
        assertEquals(View.GONE, card(list, "Rahim Uddin").findViewById(R.id.menuIV).getVisibility());
        assertDials(screen, card(list, "Karim Sheikh").findViewById(R.id.lawyerCallNowTV), "0171112");

        // The lowercase query district matches only the court of Karim Sheikh, which leaves one
        // row.
        search(screen, R.id.lawyerSearchView, "district", list, 1);
        assertTrue(texts(list).contains("Karim Sheikh"));
    }

    /**
     * The diagnostic row is added first, and the lawyer row must get the same id. An edit or
     * delete that matched by id alone would therefore also hit the diagnostic table; the checks at
     * the end show that row is left alone.
     */
    @Test
    public void moderatorApprovesEditsAndDeletesLawyerWithoutTouchingDiagnostics() throws Exception {
        String diagnostic = backend.add("diagnostic", "name", "City Lab", "number", "0471", "upazila", "তালা", "address", "Main Road");
        assertEquals(diagnostic, lawyer("Rahim Uddin", "Judge Court", "Pending"));
        signIn("01700000013", "secret", true);
        LawyerActivity screen = open(LawyerActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lawyerRecyclerView);
        View menu = card(list, "Rahim Uddin").findViewById(R.id.menuIV);
        // The icon is waited for before the plain-click menu because the card may first be laid
        // out with it hidden.
        idleUntil(() -> menu.getVisibility() == View.VISIBLE);
        menu(menu, R.id.approve, false);
        assertRestarts(screen, LawyerActivity.class);
        // Only one lawyer row exists, so get(0) is that row.
        assertEquals("Approved", backend.rows("lawyer").get(0).get("status"));

        edit(card(list, "Rahim Uddin"), R.id.lawyerChamberET, "Room 12", R.id.updateUserUpdateNow);
        assertRestarts(screen, LawyerActivity.class);
        assertEquals("Room 12", backend.rows("lawyer").get(0).get("chamber"));
        assertNull("the diagnostic row with the same id is untouched", backend.rows("diagnostic").get(0).get("chamber"));

        delete(card(list, "Rahim Uddin"));
        assertRestarts(screen, LawyerActivity.class);
        assertTrue(backend.rows("lawyer").isEmpty());
        assertEquals(1, backend.rows("diagnostic").size());
    }

    /**
     * Walks the add form through its refusals in order. No photo gives a toast and a non-image
     * pick gives another. An empty name gets a field error. With every field but the designation
     * filled, a toast appears and nothing is stored.
     */
    @Test
    public void municipalityOfficialAddedWithPhotoSearchedEditedAndDeleted() throws Exception {
        signIn("01700000014", "secret", true);
        MunicipalityActivity screen = open(MunicipalityActivity.class, null);
        View add = screen.findViewById(R.id.mechanicAddButton);
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        MunicipalityAdd form = open(MunicipalityAdd.class, nextStarted(screen));
        View submit = form.findViewById(R.id.mechanicSubmit);
        submit.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("ফটো সিলেক্ট করুন"));
        form.findViewById(R.id.mechanicLogoUploadCV).performClick();
        pickNotAnImage(form);
        assertEquals("আবার চেষ্টা করুন!", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.mechanicLogoUploadCV).performClick();
        pickPhoto(form);
        submit.performClick();
        assertNotNull(((EditText) form.findViewById(R.id.nameET)).getError());
        ((EditText) form.findViewById(R.id.nameET)).setText("Abdul Karim");
        ((EditText) form.findViewById(R.id.numberET)).setText("01711222333");
        ((EditText) form.findViewById(R.id.unionET)).setText("Kushkhali");
        ((EditText) form.findViewById(R.id.wordNoET)).setText("5");
        ((Spinner) form.findViewById(R.id.upazilaSpinner)).setSelection(1);
        submit.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("পদবী সিলেক্ট করুন"));
        // Waits a short while before checking that the table is still empty, so a request sent
        // despite the toast would have had time to land.
        idleFor(300);
        assertTrue(backend.rows("municipality").isEmpty());
        ((Spinner) form.findViewById(R.id.municipalitySpinner)).setSelection(3);
        // userInfo is cleared just before submitting, and the stored user_name is then expected to
        // be the empty string.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        submit.performClick();
        idleUntil(() -> backend.rows("municipality").size() == 1);
        Map<String, String> stored = backend.rows("municipality").get(0);
        assertEquals("কাউন্সিলর", stored.get("designation"));
        assertEquals("সাতক্ষীরা সদর", stored.get("upazila"));
        assertEquals("", stored.get("user_name"));
        assertTrue(backend.photos().resolve("municipality_photos").resolve(stored.get("photo")).toFile().length() > 0);
        // A second official is seeded directly so the list has two rows for the search and delete
        // steps.
        String salma = backend.add("municipality", "name", "Salma Begum", "number", "01711222444", "designation", "মেয়র",
                "upazila", "তালা", "union_name", "Budhhata", "word_no", "2", "photo", "s.jpg", "user_name", "Admin",
                "user_photo", "", "user_number", "01700000001", "post_time", "1700000000000");

        MunicipalityActivity list = open(MunicipalityActivity.class, null);
        RecyclerView officials = list.findViewById(R.id.mechanicRecyclerView);
        assertTrue(texts(card(officials, "Abdul Karim")).contains("ইউনিয়নঃ Kushkhali"));
        assertDials(list, card(officials, "Salma Begum").findViewById(R.id.callTV), "01711222444");
        // Lowercase kushkhali matches the union of Abdul Karim, so one row stays.
        search(list, R.id.mechanicSearchView, "kushkhali", officials, 1);
        edit(card(officials, "Abdul Karim"), R.id.unionET, "Labsa", R.id.updateUserUpdateNow);
        assertRestarts(list, MunicipalityActivity.class);
        // The edit must write union_name, and no union key may appear alongside it.
        assertEquals("Labsa", stored.get("union_name"));
        assertNull(stored.get("union"));
        // Clearing the query brings both rows back before Salma Begum is deleted.
        search(list, R.id.mechanicSearchView, "", officials, 2);
        delete(card(officials, "Salma Begum"));
        assertRestarts(list, MunicipalityActivity.class);
        assertNull(row("municipality", salma));
    }

    /**
     * Adding goes through a dialog on the list screen, not a separate form.
     */
    @Test
    public void mealKhalaAddedSearchedEditedAndDeleted() throws Exception {
        signIn("01700000016", "secret", true);
        MealkhalaActivity screen = open(MealkhalaActivity.class, null);
        View add = screen.findViewById(R.id.donorAddButton);
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        ((EditText) dialog().findViewById(R.id.nameET)).setText("Rokeya Khala");
        ((EditText) dialog().findViewById(R.id.numberET)).setText("01911000001");
        ((EditText) dialog().findViewById(R.id.addressET)).setText("Palash Pol");
        ((EditText) dialog().findViewById(R.id.houseNoET)).setText("12/B");
        // userInfo is cleared before submitting, yet the row's user_number must still be the
        // signed-in number, so the add does not read it from that preference file.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        dialog().findViewById(R.id.submitBTN).performClick();
        idleUntil(() -> backend.rows("meal_khala").size() == 1);
        assertEquals("01700000016", backend.rows("meal_khala").get(0).get("user_number"));
        backend.add("meal_khala", "name", "Jahanara Khala", "number", "01911000002", "address", "Kadamtala", "house_no", "7",
                "user_name", "Other", "user_photo", "", "user_number", "01911999999", "post_time", "1700000000000");

        // loginInfo is cleared before a second screen is opened, and signIn is called again before
        // editing, so dialing and searching here run without that state.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
        MealkhalaActivity visitor = open(MealkhalaActivity.class, null);
        RecyclerView list = visitor.findViewById(R.id.donorRecyclerView);
        assertDials(visitor, card(list, "Jahanara Khala").findViewById(R.id.callNow), "01911000002");
        // A query that matches nothing must empty the list; palash then matches the address of
        // Rokeya Khala.
        search(visitor, R.id.donorSearchView, "nobody", list, 0);
        search(visitor, R.id.donorSearchView, "palash", list, 1);
        assertTrue(texts(list).contains("Rokeya Khala"));

        signIn("01700000016", "secret", true);
        edit(card(list, "Rokeya Khala"), R.id.houseNoET, "14/A", R.id.updateNow);
        assertRestarts(visitor, MealkhalaActivity.class);
        assertEquals("14/A", backend.rows("meal_khala").get(0).get("house_no"));
        delete(card(list, "Rokeya Khala"));
        assertRestarts(visitor, MealkhalaActivity.class);
        // Only the row of Jahanara Khala remains after the delete.
        assertEquals("Jahanara Khala", backend.rows("meal_khala").get(0).get("name"));
    }
}
