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

    private static final String TIME = "1700000000000";

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static View shownCard(RecyclerView list, String text) throws InterruptedException {
        idleUntil(() -> card(list, text) != null);
        return card(list, text);
    }

    /** Long-presses a row and, once the server has let the menu show, picks the item. */
    private static void longPressMenu(View card, int item) throws InterruptedException {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        card.performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(item);
    }

    private static void confirmDelete() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The next screen the activity started, once the reply that starts it has come. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertDials(Activity activity, String number) throws InterruptedException {
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    private static void assertRestarts(Activity activity, Class<?> screen) throws InterruptedException {
        Intent restart = nextStarted(activity);
        assertEquals(screen.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void signOut() {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static Map<String, String> row(java.util.List<Map<String, String>> rows, String id) {
        for (Map<String, String> row : rows) if (row.get("id").equals(id)) return row;
        return null;
    }

    @Test
    public void homeTilesOpenTheServiceScreens() throws Exception {
        backend.add("pallibidyut", "name", "Palli Bidyut Satkhira", "number", "01769400100", "photo", "pb.jpg");
        HomeFragment.homeAdShow = "NO";
        MainActivity home = open(MainActivity.class);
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
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (position == 24) electricity = started;
        }

        EmergencyserviceActivity screen = Robolectric.buildActivity(EmergencyserviceActivity.class, electricity).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.emserviceRecyclerView).getVisibility());
        shownCard(screen.findViewById(R.id.pallibidyutRecyclerView), "Palli Bidyut Satkhira");
    }

    @Test
    public void emergencyAndElectricityNumbersDialedEditedAndDeleted() throws Exception {
        String ambulance = backend.add("emservice", "title", "Ambulance", "number", "999");
        String hospital = backend.add("emservice", "title", "Sadar Hospital", "number", "0471");
        String office = backend.add("pallibidyut", "name", "Palli Bidyut Satkhira", "number", "01769400100", "photo", "pb.jpg");
        String zonal = backend.add("pallibidyut", "name", "Zonal Office", "number", "01769400200", "photo", "zo.jpg");

        EmergencyserviceActivity screen = open(EmergencyserviceActivity.class);
        RecyclerView services = screen.findViewById(R.id.emserviceRecyclerView);
        RecyclerView offices = screen.findViewById(R.id.pallibidyutRecyclerView);
        shownCard(services, "Ambulance").findViewById(R.id.callNow).performClick();
        assertDials(screen, "999");
        ((TabLayout) screen.findViewById(R.id.emergencyTabLayout)).getTabAt(1).select();
        shownCard(offices, "Palli Bidyut Satkhira").findViewById(R.id.emergencyCallNowTV).performClick();
        assertDials(screen, "01769400100");

        signIn("01700000010", "secret", true);
        longPressMenu(card(offices, "Palli Bidyut Satkhira"), R.id.updateUserOption);
        ((EditText) dialog().findViewById(R.id.emergencyNumberET)).setText("01769400111");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> row(backend.rows("pallibidyut"), office).get("number").equals("01769400111"));
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        longPressMenu(card(offices, "Zonal Office"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> row(backend.rows("pallibidyut"), zonal) == null);
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        ((TabLayout) screen.findViewById(R.id.emergencyTabLayout)).getTabAt(0).select();
        longPressMenu(shownCard(services, "Ambulance"), R.id.updateUserOption);
        ((EditText) dialog().findViewById(R.id.titleET)).setText("Ambulance service");
        dialog().findViewById(R.id.updateNow).performClick();
        idleUntil(() -> row(backend.rows("emservice"), ambulance).get("title").equals("Ambulance service"));
        assertRestarts(screen, EmergencyserviceActivity.class);
        longPressMenu(card(services, "Sadar Hospital"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> row(backend.rows("emservice"), hospital) == null);
        assertEquals(1, backend.rows("emservice").size());
    }

    @Test
    public void fireStationEditedThroughItsUpdateScreenAndDeleted() throws Exception {
        String sadar = backend.add("fireservice", "name", "Satkhira Fire Station", "number", "0471-63333",
                "upazila", "সাতক্ষীরা সদর", "photo", "fs.jpg", "user_number", "01900000000");
        String tala = backend.add("fireservice", "name", "Tala Fire Station", "number", "0471-64444",
                "upazila", "তালা", "photo", "tala.jpg", "user_number", "01900000000");
        FireserviceActivity screen = open(FireserviceActivity.class);
        RecyclerView list = screen.findViewById(R.id.fireserviceRecyclerView);
        shownCard(list, "Tala Fire Station").findViewById(R.id.fireserviceCallNowTV).performClick();
        assertDials(screen, "0471-64444");

        signIn("01700000011", "secret", true);
        longPressMenu(card(list, "Satkhira Fire Station"), R.id.updateUserOption);
        Intent edit = nextStarted(screen);
        FireserviceUpdateActivity update = Robolectric.buildActivity(FireserviceUpdateActivity.class, edit).setup().get();
        EditText name = update.findViewById(R.id.fireserviceNameET);
        assertEquals("Satkhira Fire Station", name.getText().toString());
        name.setText("");
        update.findViewById(R.id.updateUserUpdateNow).performClick();
        assertNotNull("an empty name is refused", name.getError());
        name.setText("Satkhira Sadar Fire Station");
        update.findViewById(R.id.addImageCV).performClick();
        pickPhoto(update);
        update.findViewById(R.id.updateUserUpdateNow).performClick();
        Map<String, String> edited = row(backend.rows("fireservice"), sadar);
        idleUntil(() -> edited.get("name").equals("Satkhira Sadar Fire Station"));
        assertEquals("সাতক্ষীরা সদর", edited.get("upazila"));
        assertTrue(backend.photos().resolve("fireservice_photos").resolve(edited.get("photo")).toFile().length() > 0);
        assertRestarts(update, FireserviceActivity.class);

        longPressMenu(card(list, "Tala Fire Station"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> row(backend.rows("fireservice"), tala) == null);
    }

    @Test
    public void policeStationsAndOfficersShownEditedAndDeleted() throws Exception {
        String station = backend.add("police_station", "policeStationName", "Sadar Thana", "policeStationUpazila", "সাতক্ষীরা সদর",
                "policeStationAddress", "Court Road", "policeStationNumber", "01320000001", "photo", "st.jpg");
        String officer = backend.add("police", "policePosition", "OC", "policeStationName", "Sadar Thana",
                "policeStationUpazila", "সাতক্ষীরা সদর", "policeStationAddress", "Court Road", "policeNumber", "01320000002");
        signIn("01700000012", "secret", true);
        PoliceActivity screen = open(PoliceActivity.class);
        RecyclerView stations = screen.findViewById(R.id.policeStationRecyclerView);
        RecyclerView officers = screen.findViewById(R.id.policeRecyclerView);
        shownCard(stations, "Sadar Thana").findViewById(R.id.govCallNowTV).performClick();
        assertDials(screen, "01320000001");
        longPressMenu(card(stations, "Sadar Thana"), R.id.updateUserOption);
        ((EditText) dialog().findViewById(R.id.policestationAddressET)).setText("Khulna Road");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> row(backend.rows("police_station"), station).get("policeStationAddress").equals("Khulna Road"));
        assertRestarts(screen, PoliceActivity.class);

        ((TabLayout) screen.findViewById(R.id.policeTabLayout)).getTabAt(1).select();
        assertEquals(View.GONE, stations.getVisibility());
        shownCard(officers, "OC").findViewById(R.id.policeCallNowTV).performClick();
        assertDials(screen, "01320000002");
        longPressMenu(card(officers, "OC"), R.id.updateUserOption);
        ((EditText) dialog().findViewById(R.id.policePositionET)).setText("SI");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> row(backend.rows("police"), officer).get("policePosition").equals("SI"));
        assertRestarts(screen, PoliceActivity.class);
        longPressMenu(card(officers, "OC"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> backend.rows("police").isEmpty());

        ((TabLayout) screen.findViewById(R.id.policeTabLayout)).getTabAt(0).select();
        longPressMenu(shownCard(stations, "Sadar Thana"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> backend.rows("police_station").isEmpty());
    }

    @Test
    public void nonModeratorGetsNoEditMenuAndNoAddButton() throws Exception {
        backend.add("police", "policePosition", "OC", "policeStationName", "Sadar Thana",
                "policeStationUpazila", "সাতক্ষীরা সদর", "policeStationAddress", "Court Road", "policeNumber", "01320000002");
        signIn("01800000001", "secret", false);
        PoliceActivity police = open(PoliceActivity.class);
        ((TabLayout) police.findViewById(R.id.policeTabLayout)).getTabAt(1).select();
        shownCard(police.findViewById(R.id.policeRecyclerView), "OC").performLongClick();
        MunicipalityActivity municipality = open(MunicipalityActivity.class);
        MealkhalaActivity mealkhala = open(MealkhalaActivity.class);
        idleFor(800);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        assertEquals(View.GONE, municipality.findViewById(R.id.mechanicAddButton).getVisibility());
        assertEquals(View.GONE, mealkhala.findViewById(R.id.donorAddButton).getVisibility());
    }

    @Test
    public void visitorSeesApprovedLawyersAndSearchesThem() throws Exception {
        backend.add("lawyer", "name", "Rahim Uddin", "number", "01711000001", "court", "Judge Court", "chamber", "Room 4",
                "upazila", "তালা", "photo", "r.jpg", "user_name", "Admin", "user_photo", "", "post_time", TIME, "status", "Approved");
        backend.add("lawyer", "name", "Karim Sheikh", "number", "01711000002", "court", "District Court", "chamber", "Room 9",
                "upazila", "কলারোয়া", "photo", "k.jpg", "user_name", "Admin", "user_photo", "", "post_time", TIME, "status", "Approved");
        backend.add("lawyer", "name", "Jalil Mia", "number", "01711000003", "court", "Judge Court", "chamber", "Room 1",
                "upazila", "তালা", "photo", "j.jpg", "user_name", "Admin", "user_photo", "", "post_time", TIME, "status", "Pending");
        signIn("01800000002", "secret", false);
        LawyerActivity screen = open(LawyerActivity.class);
        RecyclerView list = screen.findViewById(R.id.lawyerRecyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertFalse(texts(list).contains("Jalil Mia"));
        assertEquals(View.GONE, card(list, "Rahim Uddin").findViewById(R.id.menuIV).getVisibility());
        card(list, "Karim Sheikh").findViewById(R.id.lawyerCallNowTV).performClick();
        assertDials(screen, "01711000002");

        ((SearchView) screen.findViewById(R.id.lawyerSearchView)).setQuery("district", false);
        idleUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Karim Sheikh"));
    }

    @Test
    public void moderatorApprovesEditsAndDeletesLawyerWithoutTouchingDiagnostics() throws Exception {
        String diagnostic = backend.add("diagnostic", "name", "City Lab", "number", "0471", "upazila", "তালা", "address", "Main Road");
        String rahim = backend.add("lawyer", "name", "Rahim Uddin", "number", "01711000001", "court", "Judge Court", "chamber", "Room 4",
                "upazila", "তালা", "photo", "r.jpg", "user_name", "Admin", "user_photo", "", "post_time", TIME, "status", "Pending");
        assertEquals(diagnostic, rahim);
        signIn("01700000013", "secret", true);
        LawyerActivity screen = open(LawyerActivity.class);
        RecyclerView list = screen.findViewById(R.id.lawyerRecyclerView);
        View menu = shownCard(list, "Rahim Uddin").findViewById(R.id.menuIV);
        idleUntil(() -> menu.getVisibility() == View.VISIBLE);
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        menu.performClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(R.id.approve);
        idleUntil(() -> backend.rows("lawyer").get(0).get("status").equals("Approved"));
        assertRestarts(screen, LawyerActivity.class);

        longPressMenu(card(list, "Rahim Uddin"), R.id.updateUserOption);
        ((EditText) dialog().findViewById(R.id.lawyerChamberET)).setText("Room 12");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> backend.rows("lawyer").get(0).get("chamber").equals("Room 12"));
        assertEquals("City Lab", backend.rows("diagnostic").get(0).get("name"));
        assertNull(backend.rows("diagnostic").get(0).get("chamber"));

        longPressMenu(card(list, "Rahim Uddin"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> backend.rows("lawyer").isEmpty());
        assertEquals(1, backend.rows("diagnostic").size());
    }

    @Test
    public void moderatorAddsMunicipalityOfficialWithPhotoAndRefusedIncompleteForm() throws Exception {
        signIn("01700000014", "secret", true);
        MunicipalityActivity screen = open(MunicipalityActivity.class);
        View add = screen.findViewById(R.id.mechanicAddButton);
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        MunicipalityAdd form = Robolectric.buildActivity(MunicipalityAdd.class, nextStarted(screen)).setup().get();
        View submit = form.findViewById(R.id.mechanicSubmit);

        submit.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("ফটো সিলেক্ট করুন"));
        form.findViewById(R.id.mechanicLogoUploadCV).performClick();
        pickPhoto(form);
        submit.performClick();
        assertNotNull(((EditText) form.findViewById(R.id.nameET)).getError());
        ((EditText) form.findViewById(R.id.nameET)).setText("Abdul Karim");
        ((EditText) form.findViewById(R.id.numberET)).setText("01711222333");
        ((EditText) form.findViewById(R.id.unionET)).setText("Kushkhali");
        ((EditText) form.findViewById(R.id.wordNoET)).setText("5");
        submit.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("পদবী সিলেক্ট করুন"));
        ((Spinner) form.findViewById(R.id.municipalitySpinner)).setSelection(3);
        submit.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("থানা সিলেক্ট করুন"));
        idleFor(300);
        assertTrue(backend.rows("municipality").isEmpty());

        ((Spinner) form.findViewById(R.id.upazilaSpinner)).setSelection(1);
        submit.performClick();
        idleUntil(() -> backend.rows("municipality").size() == 1);
        Map<String, String> stored = backend.rows("municipality").get(0);
        assertEquals("কাউন্সিলর", stored.get("designation"));
        assertEquals("সাতক্ষীরা সদর", stored.get("upazila"));
        assertEquals("Kushkhali", stored.get("union_name"));
        assertTrue(backend.photos().resolve("municipality_photos").resolve(stored.get("photo")).toFile().length() > 0);

        MunicipalityActivity list = open(MunicipalityActivity.class);
        View card = shownCard(list.findViewById(R.id.mechanicRecyclerView), "Abdul Karim");
        assertTrue(texts(card).contains("ইউনিয়নঃ Kushkhali"));
    }

    @Test
    public void visitorSearchesMunicipalityAndModeratorEditsAndDeletes() throws Exception {
        String karim = backend.add("municipality", "name", "Abdul Karim", "number", "01711222333", "designation", "মেয়র",
                "upazila", "তালা", "union_name", "Kushkhali", "word_no", "5", "photo", "a.jpg", "user_name", "Admin",
                "user_photo", "", "user_number", "01700000015", "post_time", TIME);
        String salma = backend.add("municipality", "name", "Salma Begum", "number", "01711222444", "designation", "কাউন্সিলর",
                "upazila", "আশাশুনি", "union_name", "Budhhata", "word_no", "2", "photo", "s.jpg", "user_name", "Admin",
                "user_photo", "", "user_number", "01700000015", "post_time", TIME);
        MunicipalityActivity screen = open(MunicipalityActivity.class);
        RecyclerView list = screen.findViewById(R.id.mechanicRecyclerView);
        shownCard(list, "Salma Begum").findViewById(R.id.callTV).performClick();
        assertDials(screen, "01711222444");
        ((SearchView) screen.findViewById(R.id.mechanicSearchView)).setQuery("kushkhali", false);
        idleUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Abdul Karim"));

        signIn("01700000015", "secret", true);
        longPressMenu(card(list, "Abdul Karim"), R.id.updateUserOption);
        assertEquals("Kushkhali", ((EditText) dialog().findViewById(R.id.unionET)).getText().toString());
        ((EditText) dialog().findViewById(R.id.unionET)).setText("Labsa");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> row(backend.rows("municipality"), karim).get("union_name").equals("Labsa"));
        assertNull(row(backend.rows("municipality"), karim).get("union"));
        assertRestarts(screen, MunicipalityActivity.class);

        ((SearchView) screen.findViewById(R.id.mechanicSearchView)).setQuery("", false);
        longPressMenu(shownCard(list, "Salma Begum"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> row(backend.rows("municipality"), salma) == null);
    }

    @Test
    public void mealKhalaAddedSearchedEditedAndDeleted() throws Exception {
        signIn("01700000016", "secret", true);
        MealkhalaActivity screen = open(MealkhalaActivity.class);
        View add = screen.findViewById(R.id.donorAddButton);
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        EditText name = dialog().findViewById(R.id.nameET);
        dialog().findViewById(R.id.submitBTN).performClick();
        assertNotNull("an empty name is refused", name.getError());
        name.setText("Rokeya Khala");
        ((EditText) dialog().findViewById(R.id.numberET)).setText("01911000001");
        ((EditText) dialog().findViewById(R.id.addressET)).setText("Palash Pol");
        ((EditText) dialog().findViewById(R.id.houseNoET)).setText("12/B");
        dialog().findViewById(R.id.submitBTN).performClick();
        idleUntil(() -> backend.rows("meal_khala").size() == 1);
        assertEquals("01700000016", backend.rows("meal_khala").get(0).get("user_number"));
        backend.add("meal_khala", "name", "Jahanara Khala", "number", "01911000002", "address", "Kadamtala", "house_no", "7",
                "user_name", "Other", "user_photo", "", "user_number", "01911999999", "post_time", TIME);

        signOut();
        MealkhalaActivity visitor = open(MealkhalaActivity.class);
        RecyclerView list = visitor.findViewById(R.id.donorRecyclerView);
        shownCard(list, "Jahanara Khala").findViewById(R.id.callNow).performClick();
        assertDials(visitor, "01911000002");
        ((SearchView) visitor.findViewById(R.id.donorSearchView)).setQuery("palash", false);
        idleUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Rokeya Khala"));

        signIn("01700000016", "secret", true);
        longPressMenu(card(list, "Rokeya Khala"), R.id.updateUserOption);
        ((EditText) dialog().findViewById(R.id.houseNoET)).setText("14/A");
        dialog().findViewById(R.id.updateNow).performClick();
        idleUntil(() -> backend.rows("meal_khala").get(0).get("house_no").equals("14/A"));
        assertRestarts(visitor, MealkhalaActivity.class);
        longPressMenu(card(list, "Rokeya Khala"), R.id.deleteUserOption);
        confirmDelete();
        idleUntil(() -> backend.rows("meal_khala").size() == 1);
        assertEquals("Jahanara Khala", backend.rows("meal_khala").get(0).get("name"));
    }
}
