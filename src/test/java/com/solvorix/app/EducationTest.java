/*
 * End-to-end Robolectric tests for the education screen, whose five tabs each list rows from one
 * backend table, in the order of TABLES. Each test seeds rows through the shared backend, signs in
 * as a plain user or a moderator, opens the screen and drives it through the helpers. tab selects
 * a page and waits for its list, menu opens a popup and picks an item, and restarted checks that
 * an action relaunched the screen. The tests then read backend rows or shown texts to check status
 * filtering, search, adding with validation, and moderator and owner edits.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.fragments.HomeFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class EducationTest extends AppTestBase {
    /**
     * Table names in tab order: tab i is checked against TABLES[i], so tab 1 must hold college
     * rows and tab 2 university rows.
     */
    private static final String[] TABLES = {"school", "college", "university", "madrasa", "coaching"};

    /**
     * Seeds one row with a fixed year, upazila and phone. The address is built from the name, so
     * "Alpha school" gets "Alpha school road", and owner goes into user_number, which later
     * decides who may edit the row.
     */
    private void add(String table, String name, String status, String owner) {
        backend.add(table, "name", name, "year", "1990", "upazila", "তালা", "address", name + " road",
                "number", "01712345678", "photo", "", "user_number", owner, "post_time", "1700000000000", "status", status);
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so its views
     * can be found straight away.
     */
    private static EducationActivity open() {
        return Robolectric.buildActivity(EducationActivity.class).setup().get();
    }

    /** Picks tab i and returns its page once the page shows its list. */
    private static View tab(EducationActivity activity, int i) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.educationTabLayout);
        tabs.getTabAt(i).select();
        ViewPager2 pager = activity.findViewById(R.id.educationViewPager);
        // Selecting a tab only asks the pager to move, and the page fragment and its view come
        // later on the main looper. The wait therefore holds until the pager is on i and that
        // page's list is visible.
        idleUntil(() -> {
            // The page is found by the tag "f" plus its position, the tag FragmentStateAdapter
            // gives a page whose item id equals its position.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            return pager.getCurrentItem() == i && page != null && page.getView() != null
                    && page.getView().findViewById(R.id.schoolRecyclerView).getVisibility() == View.VISIBLE;
        });
        // The lookup is repeated here because the lambda only yields a boolean.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + i).getView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.schoolRecyclerView);
    }

    private static void menu(View anchor, boolean longClick, int item) throws InterruptedException {
        // ShadowPopupMenu keeps returning the last menu shown, so the current one is remembered
        // first. Waiting for a different instance makes sure the item is clicked in the menu this
        // click opened, not in a stale one.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        // longClick chooses between a card's long-press menu and a status label's tap menu.
        if (longClick) anchor.performLongClick(); else anchor.performClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(item);
    }

    private static void restarted(EducationActivity activity) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it found. Once the slot is set, the
        // short-circuit stops further getNextStartedActivity calls, which would take more intents
        // off the queue and could lose this one.
        Intent[] next = new Intent[1];
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(EducationActivity.class.getName(), next[0].getComponent().getClassName());
        // CLEAR_TOP is tested as a set bit, so other flags on the intent do not fail the check.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void userOpensEducationFromHomeAndSeesApprovedEntriesOfEachTabWithSearch() throws Exception {
        // Per table there are two Approved rows, one Pending and one Declined, so every list must
        // end at exactly two items.
        for (String table : TABLES) {
            add(table, "Alpha " + table, "Approved", "01700000009");
            add(table, "Hidden " + table, "Pending", "01700000009");
            add(table, "Gone " + table, "Declined", "01700000009");
            add(table, "Beta " + table, "Approved", "01700000009");
        }
        // false signs in a plain user. The moderator tests pass true and see status labels, which
        // this user must not see.
        signIn("01711000001", "pw", false);
        // The static HomeFragment field is set before MainActivity is built, so the value is
        // already in place when the home screen is created.
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        // Only laid-out positions have a view holder, so the grid is scrolled to tile 25 and the
        // test waits for it to be bound before clicking. That tile must open the education screen.
        tiles.scrollToPosition(25);
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(25) != null);
        tiles.findViewHolderForAdapterPosition(25).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EducationActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a fresh EducationActivity.
        EducationActivity activity = Robolectric.buildActivity(EducationActivity.class, intent).setup().get();

        // Going from the last tab to the first means even the first page is reached by switching
        // away from another tab.
        for (int i = TABLES.length - 1; i >= 0; i--) {
            String table = TABLES[i];
            View page = tab(activity, i);
            RecyclerView list = list(page);
            // Waits until both the adapter count and the laid-out children are two. The extra idle
            // lets late binds settle before the texts are read.
            idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
            idleFor(300);
            String shown = texts(list);
            assertTrue(shown, shown.contains("Alpha " + table) && shown.contains("Beta " + table));
            assertTrue(shown.contains("স্থাপিতঃ 1990 সাল") && shown.contains("থানাঃ তালা"));
            // Neither hidden row may appear, and a plain user sees no status text at all.
            assertFalse(shown, shown.contains("Hidden") || shown.contains("Gone") || shown.contains("Approved"));

            ((SearchView) page.findViewById(R.id.schoolSearchView)).setQuery("beta", false);
            // The lowercase query "beta" must still find "Beta school", so the filter ignores
            // case. "zeta" then matches nothing, and the list must empty.
            idleUntil(() -> list.getChildCount() == 1);
            assertTrue(texts(list).contains("Beta " + table));
            ((SearchView) page.findViewById(R.id.schoolSearchView)).setQuery("zeta", false);
            idleUntil(() -> list.getChildCount() == 0);
        }
    }


    @Test
    public void userAddsUniversityWithPhotoAndAnEmptyNameIsRefused() throws Exception {
        // Tab 2 holds university rows, so the form saved here must land in that table.
        signIn("01711000002", "pw", false);
        EducationActivity activity = open();
        View page = tab(activity, 2);
        page.findViewById(R.id.schoolAddButton).performClick();
        AlertDialog form = dialog();
        form.findViewById(R.id.schoolLogoUploadCV).performClick();
        // A non-image pick comes first and a real photo second, and the saved row must carry the
        // later one.
        pickNotAnImage(activity);
        form.findViewById(R.id.schoolLogoUploadCV).performClick();
        pickPhoto(activity);
        EditText name = form.findViewById(R.id.schoolNameET);
        ((EditText) form.findViewById(R.id.schoolYearET)).setText("2001");
        ((EditText) form.findViewById(R.id.schoolAddressET)).setText("Binerpota");
        ((EditText) form.findViewById(R.id.schoolNumberET)).setText("01798765432");
        ((Spinner) form.findViewById(R.id.upazilaSpinner)).setSelection(1);
        // Submitting with the name left empty must set an error on the field and write nothing.
        // This is checked after a short idle, so a late write would still show up.
        form.findViewById(R.id.submitSchool).performClick();
        assertNotNull(name.getError());
        idleFor(300);
        assertTrue(backend.rows("university").isEmpty());

        name.setText("Satkhira University");
        form.findViewById(R.id.submitSchool).performClick();
        idleUntil(() -> backend.rows("university").size() == 1);
        Map<String, String> row = backend.rows("university").get(0);
        assertEquals("Satkhira University", row.get("name"));
        assertEquals("2001", row.get("year"));
        // Spinner position 1 must store this upazila text.
        assertEquals("সাতক্ষীরা সদর", row.get("upazila"));
        assertEquals("Binerpota", row.get("address"));
        assertEquals("01798765432", row.get("number"));
        assertEquals("01711000002", row.get("user_number"));
        // New entries are saved as Pending with the signed-in number as owner, so they stay out of
        // the public list until approved.
        assertEquals("Pending", row.get("status"));
        // The row keeps only the photo's file name. The file itself sits under school_photos even
        // for a university and must not be empty.
        assertTrue(backend.photos().resolve("school_photos").resolve(row.get("photo")).toFile().length() > 0);
        idleUntil(() -> dialog().findViewById(R.id.backToHomeSuccess) != null);

        // A moderator must see the new Pending row with its status label.
        signIn("01711000003", "pw", true);
        RecyclerView list = list(tab(open(), 2));
        idleUntil(() -> texts(list).contains("Satkhira University") && texts(list).contains("Pending"));
        assertTrue(texts(list).contains("ঠিকানাঃ Binerpota"));
    }

    @Test
    public void moderatorApprovesDeclinesEditsAndDeletesInEachTab() throws Exception {
        for (String table : TABLES) {
            // One Pending row per table, so each tab shows one item whose status starts as
            // Pending.
            add(table, "Old " + table, "Pending", "01700000009");
        }
        signIn("01711000004", "pw", true);
        EducationActivity activity = open();
        for (int i = 0; i < TABLES.length; i++) {
            String table = TABLES[i];
            RecyclerView list = list(tab(activity, i));
            // The status label only shows once the moderator view is bound, and the approve,
            // decline and delete menus hang off it.
            idleUntil(() -> list.getChildCount() == 1
                    && list.getChildAt(0).findViewById(R.id.statusTV).isShown());
            View item = list.getChildAt(0);
            TextView status = item.findViewById(R.id.statusTV);
            assertEquals("Pending", status.getText().toString());

            menu(status, false, R.id.approve);
            // restarted only inspects the relaunch intent and the screen is not rebuilt, so the
            // same status and item views drive the next action.
            restarted(activity);
            assertEquals("Approved", backend.rows(table).get(0).get("status"));
            menu(status, false, R.id.decline);
            restarted(activity);
            assertEquals("Declined", backend.rows(table).get(0).get("status"));

            // Editing starts from a long press on the card, and the dialog must open holding the
            // stored name.
            menu(item.findViewById(R.id.schoolItemCV), true, R.id.updateUserOption);
            AlertDialog edit = dialog();
            EditText name = edit.findViewById(R.id.schoolNameET);
            assertEquals("Old " + table, name.getText().toString());
            name.setText("New " + table);
            edit.findViewById(R.id.updateUserUpdateNow).performClick();
            restarted(activity);
            assertEquals("New " + table, backend.rows(table).get(0).get("name"));
            // The year was not touched in the dialog and must survive the update.
            assertEquals("1990", backend.rows(table).get(0).get("year"));

            menu(status, false, R.id.delete);
            // Delete asks for confirmation, and only the positive button removes the row.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            restarted(activity);
            assertTrue(backend.rows(table).isEmpty());
        }
    }

    @Test
    public void onlyTheOwnerOrAModeratorGetsTheEditMenu() throws Exception {
        // The row belongs to 01711000005, so a plain user with another number must get no menu on
        // a long press.
        add("college", "Owned College", "Approved", "01711000005");
        signIn("01711000006", "pw", false);
        RecyclerView list = list(tab(open(), 1));
        idleUntil(() -> list.getChildCount() == 1);
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        list.getChildAt(0).findViewById(R.id.schoolItemCV).performLongClick();
        idleFor(500);
        // assertSame after a pause shows no new popup was created, even if an older menu is still
        // the latest one.
        assertSame(before, ShadowPopupMenu.getLatestPopupMenu());

        // Signed in as the owner without moderator rights, the same long press must open the edit
        // menu, and an address change must be saved.
        signIn("01711000005", "pw", false);
        EducationActivity activity = open();
        RecyclerView ownList = list(tab(activity, 1));
        idleUntil(() -> ownList.getChildCount() == 1);
        menu(ownList.getChildAt(0).findViewById(R.id.schoolItemCV), true, R.id.updateUserOption);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.schoolAddressET)).setText("Kaliganj bazar");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        restarted(activity);
        assertEquals("Kaliganj bazar", backend.rows("college").get(0).get("address"));
    }
}
