/*
 * Robolectric tests of BloodActivity's two tabs, donors at position 0 and blood foundations at
 * position 1, run against the backend that AppTestBase starts. donor and foundation insert rows
 * whose other fields are fixed, so each test sets only name, status and the numbers. tab selects a
 * tab and waits until its list is visible. The tests check who sees what. Visitors see only
 * Approved rows. Owners, meaning rows whose user_number is the signed-in number, get an edit and
 * delete menu on long press. Moderators get a menu icon with approve, decline and delete.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.activities.BloodActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.fragments.HomeFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class BloodTest extends AppTestBase {

    /**
     * number is what the call button dials, owner decides who may edit the row, and status decides
     * whether visitors see it.
     */
    private void donor(String name, String group, String status, String number, String owner) {
        backend.add("donor", "donorName", name, "donorGroup", group, "donorNumber", number, "donorLastDate", "01 Jan 2024",
                "totalDonation", "3", "donorUpazila", "তালা", "donorAddress", "Satkhira", "donorDetails", "-",
                "donorPhotoUrl", "", "user_number", owner, "status", status);
    }

    private void foundation(String name, String status, String number, String owner) {
        backend.add("blood_foundation", "name", name, "number", number, "upazila", "তালা", "address", "Satkhira",
                "group_link", "https://example.org/group", "photo", "", "user_name", "", "user_photo", "",
                "user_number", owner, "post_time", "0", "status", status);
    }

    private static BloodActivity open() {
        return Robolectric.buildActivity(BloodActivity.class).setup().get();
    }

    /** The list of a tab, once the page shows it. */
    private static RecyclerView tab(BloodActivity activity, int position, int list) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.bloodTabLayout)).getTabAt(position).select();
        // The tab's page may be built only after selection, so findViewById can return null until
        // it exists.
        idleUntil(() -> activity.findViewById(list) != null && activity.findViewById(list).getVisibility() == View.VISIBLE);
        return activity.findViewById(list);
    }

    @Test
    public void signedInUserAddsFoundationFromTheTileAfterRefusedForms() throws Exception {
        signIn("01711111111", "pass", false);
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        // The tile at adapter position 3 must be bound before it can be clicked; clicking it
        // starts BloodActivity, whose Intent is consumed and built next.
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(3) != null);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BloodActivity activity = Robolectric.buildActivity(BloodActivity.class, intent).setup().get();
        tab(activity, 1, R.id.ambulanceRecyclerView);

        activity.findViewById(R.id.ambulanceAddButton).performClick();
        AlertDialog form = dialog();
        Button submit = form.findViewById(R.id.submitAmbulance);
        // Submitting the empty form first, then a file that does not decode, must neither send nor
        // break the dialog before the real photo is picked.
        submit.performClick();
        form.findViewById(R.id.logoUploadCV).performClick();
        pickNotAnImage(activity);
        form.findViewById(R.id.logoUploadCV).performClick();
        pickPhoto(activity);
        submit.performClick();
        EditText name = form.findViewById(R.id.nameET);
        assertNotNull("an empty name is refused", name.getError());
        name.setText("Alo Blood Foundation");
        ((EditText) form.findViewById(R.id.numberET)).setText("01811111111");
        ((EditText) form.findViewById(R.id.addressET)).setText("Palash Pole");
        ((EditText) form.findViewById(R.id.groupLinkET)).setText("https://example.org/alo");
        // Every text is now filled but no upazila is chosen; after 300 ms the table must still be
        // empty.
        submit.performClick();
        idleFor(300);
        assertTrue("no upazila, no upload", backend.rows("blood_foundation").isEmpty());

        ((Spinner) form.findViewById(R.id.upazilaSpinner)).setSelection(7);
        submit.performClick();
        idleUntil(() -> backend.rows("blood_foundation").size() == 1);
        Map<String, String> row = backend.rows("blood_foundation").get(0);
        assertEquals("তালা", row.get("upazila"));
        // The new entry belongs to the signed-in number and starts as Pending.
        assertEquals("01711111111", row.get("user_number"));
        assertEquals("Pending", row.get("status"));
        assertTrue(backend.photos().resolve("bloodfoundation_photos").resolve(row.get("photo")).toFile().length() > 0);

        // A moderator sees the Pending entry that visitors are not shown.
        signIn("01799999999", "mod", true);
        RecyclerView list = tab(open(), 1, R.id.ambulanceRecyclerView);
        idleUntil(() -> texts(list).contains("Alo Blood Foundation") && texts(list).contains("Pending"));
    }

    @Test
    public void visitorSeesApprovedEntriesSearchesAndDials() throws Exception {
        signIn("01722222222", "pass", false);
        // Each table gets one row per status plus a second Approved one, so the filter keeps
        // exactly two.
        donor("Rahim", "A+", "Approved", "01500000001", "01500000001");
        donor("Jabbar", "O-", "Approved", "01500000002", "01500000002");
        donor("Karim", "O-", "Pending", "01500000003", "01500000003");
        donor("Salam", "O-", "Declined", "01500000004", "01500000004");
        foundation("Alo", "Approved", "01600000001", "01600000001");
        foundation("Badhan", "Approved", "01600000002", "01600000002");
        foundation("Sandhani", "Pending", "01600000003", "01600000003");
        foundation("Rokto", "Declined", "01600000004", "01600000004");
        BloodActivity activity = open();

        RecyclerView donors = tab(activity, 0, R.id.donorRecyclerView);
        idleUntil(() -> texts(donors).contains("Rahim") && texts(donors).contains("Jabbar")
                && !texts(donors).contains("Karim") && !texts(donors).contains("Salam"));
        ((SearchView) activity.findViewById(R.id.donorSearchView)).setQuery("O-", false);
        idleUntil(() -> texts(donors).contains("Jabbar") && !texts(donors).contains("Rahim"));
        donors.getChildAt(0).findViewById(R.id.donorCall).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Intent uses the donor's own number.
        assertEquals("tel:01500000002", dial.getDataString());
        donors.getChildAt(0).findViewById(R.id.donorCV).performLongClick();
        idleFor(500);
        // The signed-in visitor owns none of these rows, so a long press must bring up no menu.
        assertNull("another's entry has no options", ShadowPopupMenu.getLatestPopupMenu());

        RecyclerView foundations = tab(activity, 1, R.id.ambulanceRecyclerView);
        idleUntil(() -> texts(foundations).contains("Alo") && texts(foundations).contains("Badhan")
                && !texts(foundations).contains("Sandhani") && !texts(foundations).contains("Rokto"));
        ((SearchView) activity.findViewById(R.id.ambulanceSearchView)).setQuery("badhan", false);
        idleUntil(() -> texts(foundations).contains("Badhan") && !texts(foundations).contains("Alo"));
        foundations.getChildAt(0).findViewById(R.id.callIV).performClick();
        assertEquals("tel:01600000002", shadowOf(activity).getNextStartedActivity().getDataString());
        ((SearchView) activity.findViewById(R.id.ambulanceSearchView)).setQuery("nothing like this", false);
        idleUntil(() -> foundations.getChildCount() == 0);
    }

    private void moderate(BloodActivity activity, RecyclerView list, String table) throws InterruptedException {
        // Only a moderator sees the row's menu icon; the wait also needs the single row to be laid
        // out.
        idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.menuIV).getVisibility() == View.VISIBLE);
        View menu = list.getChildAt(0).findViewById(R.id.menuIV);
        int[] items = {R.id.approve, R.id.decline};
        String[] statuses = {"Approved", "Declined"};
        for (int i = 0; i < items.length; i++) {
            menu.performClick();
            clickMenuItem(items[i]);
            String status = statuses[i];
            // Each status change must reach the table and then restart BloodActivity; the start is
            // consumed so the next round waits for a new one.
            idleUntil(() -> status.equals(backend.rows(table).get(0).get("status")) && shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(BloodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        menu.performClick();
        clickMenuItem(R.id.delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion goes through the confirmation dialog and empties the table.
        idleUntil(() -> backend.rows(table).isEmpty());
    }

    @Test
    public void moderatorApprovesDeclinesAndDeletesDonorAndFoundation() throws Exception {
        signIn("01788888888", "mod", true);
        donor("Rahim", "A+", "Pending", "01500000001", "01500000001");
        foundation("Alo", "Pending", "01600000001", "01600000001");
        BloodActivity activity = open();
        // The same steps run on the donor table, then on the foundation table.
        moderate(activity, tab(activity, 0, R.id.donorRecyclerView), "donor");
        moderate(activity, tab(activity, 1, R.id.ambulanceRecyclerView), "blood_foundation");
    }

    /** Long-presses the only row and picks an item of the options that the admin check lets show. */
    private static void ownerOption(RecyclerView list, int card, int item) throws InterruptedException {
        // Keeps the previous menu, so the wait ends only when the long press has produced a new
        // one.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        list.getChildAt(0).findViewById(card).performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(item);
    }

    @Test
    public void ownerEditsAndDeletesOwnEntries() throws Exception {
        signIn("01733333333", "pass", false);
        // The owner number equals the signed-in number while the dialed number differs, so
        // ownership comes from user_number alone.
        donor("Rahim", "A+", "Approved", "01500000001", "01733333333");
        foundation("Alo", "Approved", "01600000001", "01733333333");
        BloodActivity activity = open();

        RecyclerView donors = tab(activity, 0, R.id.donorRecyclerView);
        idleUntil(() -> texts(donors).contains("Rahim"));
        ownerOption(donors, R.id.donorCV, R.id.updateUserOption);
        AlertDialog edit = dialog();
        assertEquals("Rahim", ((EditText) edit.findViewById(R.id.donorDialogDonorNameET)).getText().toString());
        ((EditText) edit.findViewById(R.id.donorDialogDonorNameET)).setText("Rahim Uddin");
        ((EditText) edit.findViewById(R.id.totalDonationET)).setText("4");
        edit.findViewById(R.id.updateNow).performClick();
        idleUntil(() -> "Rahim Uddin".equals(backend.rows("donor").get(0).get("donorName")));
        assertEquals("4", backend.rows("donor").get(0).get("totalDonation"));
        // The edit dialog must close after a successful update.
        assertFalse(edit.isShowing());
        ownerOption(donors, R.id.donorCV, R.id.deleteUserOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("donor").isEmpty());

        RecyclerView foundations = tab(activity, 1, R.id.ambulanceRecyclerView);
        idleUntil(() -> texts(foundations).contains("Alo"));
        // Foundation rows use their own card view and their own update button id, unlike the donor
        // dialog.
        ownerOption(foundations, R.id.bloodCV, R.id.updateUserOption);
        edit = dialog();
        ((EditText) edit.findViewById(R.id.addressET)).setText("Kadakathi");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> "Kadakathi".equals(backend.rows("blood_foundation").get(0).get("address")));
        ownerOption(foundations, R.id.bloodCV, R.id.deleteUserOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("blood_foundation").isEmpty());
    }
}
