/*
 * Robolectric tests for the job board and the two teacher lists. They cover the status filter
 * shown to visitors, search, photo view and applying by mail, moderator approve, decline, edit and
 * delete, an owner editing their own post, and marking jobs "Payment Due" from purchase rows.
 * Helpers seed rows with every column a card reads, open screens either through a home tile or by
 * building the activity directly, and reach a list's first row and its menus. Many actions end
 * with the screen starting a new copy of itself. Tests consume that intent with next and sometimes
 * build it to see the refreshed list.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.activities.JobActivity;
import com.solvorix.app.activities.JobapplyActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.PhotoActivity;
import com.solvorix.app.activities.TeacherActivity;
import com.solvorix.app.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class JobsTest extends AppTestBase {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to backdate the time column.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private String job(String title, String company, String status, String owner, long time) {
        return backend.add("job", "jobTitle", title, "jobCompany", company, "jobPostName", "Officer", "jobPostNumber", "2",
                "jobQualification", "BA", "jobExperience", "1", "jobUpazila", "তালা", "jobAddress", "Satkhira",
                "jobSalary", "15000", "jobLastDate", "30 Jun 2025", "jobNumber", "01900000001",
                "jobEmail", title.toLowerCase() + "@example.org", "jobDetails", "-", "jobPhotoUrl", "job.jpg",
                "user_name", "Owner", "user_photo", "", "user_number", owner, "time", String.valueOf(time), "status", status);
    }

    /**
     * Each column name is the table name plus a suffix, so table "wantteach" gives
     * "wantteachTitle" and "wantteachSalary". The same helper therefore fills both teacher tables.
     */
    private void teacher(String table, String title, String status, String owner) {
        backend.add(table, table + "Title", title, table + "Class", "Class 8", table + "Subject", "Math", table + "Day", "3",
                table + "Salary", "3000", table + "Number", "01900000002", table + "Upazila", "তালা", table + "Address", "Satkhira",
                table + "Gender", "Any", "user_name", "Owner", "user_photo", "", "user_number", owner,
                "time", String.valueOf(System.currentTimeMillis()), "status", status);
    }

    /** Opens a home tile's screen. */
    private static Intent tile(int position) throws InterruptedException {
        // With the popup off, the tile click below is not blocked by a dialog.
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        // A tile is clickable only once its view holder is bound, which needs the position
        // scrolled into view and a layout pass; hence the scroll and the wait.
        tiles.scrollToPosition(position);
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The started intent is returned without being launched, so callers can build the target
        // activity from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView jobs(Intent intent) throws InterruptedException {
        // A null intent is allowed here, and tests use it to open JobActivity directly without
        // going through a tile.
        RecyclerView list = Robolectric.buildActivity(JobActivity.class, intent).setup().get().findViewById(R.id.jobRecyclerView);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static RecyclerView tab(TeacherActivity activity, int position, int list) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.teacherTabLayout)).getTabAt(position).select();
        // The tab's list may not exist until its tab is selected, so the lookup is repeated until
        // it finds a visible view.
        idleUntil(() -> activity.findViewById(list) != null && activity.findViewById(list).getVisibility() == View.VISIBLE);
        return activity.findViewById(list);
    }

    private static View row(RecyclerView list) throws InterruptedException {
        idleUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** Picks an item of the moderator menu of the top row; waits for the admin check to show it. */
    private static void moderatorMenu(RecyclerView list, int item) throws InterruptedException {
        // The menu icon on a row stays hidden until the admin check answers, so a click before
        // that would do nothing.
        idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.menuIV).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        clickMenuItem(item);
    }

    /** Long-presses the top row and picks an item of the options that the admin check lets show. */
    private static void ownerOption(RecyclerView list, int card, int item) throws InterruptedException {
        // The previous popup is kept so the wait below detects the menu this long-press opens, and
        // not an older one, before an item is clicked.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        row(list).findViewById(card).performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(item);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Peeking waits without consuming; the get then removes the intent so later calls see only
        // newer starts.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void visitorSeesApprovedJobsSearchesOpensPhotoAndApplies() throws Exception {
        signIn("01711111111", "pass", false);
        long now = System.currentTimeMillis();
        job("Accountant", "Sundarban Bank", "Approved", "01800000001", now);
        job("Teacher", "Palash School", "Approved", "01800000002", now);
        job("Driver", "Rupsha Transport", "Pending", "01800000003", now);
        job("Guard", "Rupsha Transport", "Declined", "01800000004", now);
        // Tile 9 opens JobActivity. Of the four seeded jobs only the two "Approved" ones are
        // listed, and the wait also needs "Teacher" to be bound.
        RecyclerView jobs = jobs(tile(9));
        idleUntil(() -> jobs.getAdapter().getItemCount() == 2 && texts(jobs).contains("Teacher"));

        JobActivity activity = (JobActivity) jobs.getContext();
        ((SearchView) activity.findViewById(R.id.jobSearchView)).setQuery("sundarban", false);
        idleUntil(() -> texts(jobs).contains("Accountant") && !texts(jobs).contains("Teacher"));

        row(jobs).findViewById(R.id.jobPhotoImageView).performClick();
        Intent photo = next(activity);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo URL is the BASE_URL string resource, then "photos/job_photos/", then the row's
        // jobPhotoUrl.
        assertEquals(activity.getString(R.string.BASE_URL) + "photos/job_photos/job.jpg", PhotoActivity.photoUrl);
        Robolectric.buildActivity(PhotoActivity.class, photo).setup();

        row(jobs).findViewById(R.id.jobApplyTV).performClick();
        // The apply screen receives the job's email, which becomes the mailto address of the send
        // intent checked below.
        JobapplyActivity apply = Robolectric.buildActivity(JobapplyActivity.class, next(activity)).setup().get();
        assertEquals("accountant@example.org", ((TextView) apply.findViewById(R.id.jobEmailTV)).getText().toString());
        ((EditText) apply.findViewById(R.id.applyMessageET)).setText("I have kept accounts for five years.");
        apply.findViewById(R.id.applySendBTN).performClick();
        Intent mail = next(apply);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:accountant@example.org", mail.getDataString());
        assertEquals("I have kept accounts for five years.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moderatorApprovesDeclinesEditsAndDeletesJob() throws Exception {
        signIn("01799999999", "mod", true);
        job("Driver", "Rupsha Transport", "Pending", "01800000003", System.currentTimeMillis());
        // The job is Pending, and a moderator still sees it, here as the only row.
        RecyclerView jobs = jobs(null);
        Activity activity = (Activity) jobs.getContext();

        moderatorMenu(jobs, R.id.approve);
        idleUntil(() -> "Approved".equals(backend.rows("job").get(0).get("status")));
        // After an approve the screen restarts itself; consuming that intent here keeps later next
        // calls from returning it.
        assertEquals(JobActivity.class.getName(), next(activity).getComponent().getClassName());
        moderatorMenu(jobs, R.id.decline);
        idleUntil(() -> "Declined".equals(backend.rows("job").get(0).get("status")));
        next(activity);

        // The long-press options on the card also appear for a moderator who does not own the job.
        ownerOption(jobs, R.id.itemCV, R.id.updateUserOption);
        AlertDialog edit = dialog();
        assertEquals("Driver", ((EditText) edit.findViewById(R.id.jobTitleET)).getText().toString());
        ((EditText) edit.findViewById(R.id.jobTitleET)).setText("Senior Driver");
        ((EditText) edit.findViewById(R.id.jobSalaryET)).setText("20000");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> "Senior Driver".equals(backend.rows("job").get(0).get("jobTitle")));
        assertEquals("20000", backend.rows("job").get(0).get("jobSalary"));
        // After an edit the screen restarts. Building the restart intent gives a list that
        // reflects the update, including the salary line with its label.
        RecyclerView restarted = jobs(next(activity));
        idleUntil(() -> texts(restarted).contains("Senior Driver") && texts(restarted).contains("বেতনের পরিমাণঃ 20000"));

        moderatorMenu(restarted, R.id.delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.rows("job").isEmpty());
        // The delete also restarts the screen, and the rebuilt list is empty.
        RecyclerView afterDelete = jobs(next((Activity) restarted.getContext()));
        assertEquals(0, afterDelete.getAdapter().getItemCount());
    }

    @Test
    public void jobPastItsOwnersPackageBecomesPaymentDueAndUnpaidOwnersStayAsTheyAre() throws Exception {
        signIn("01711111111", "pass", false);
        long now = System.currentTimeMillis();
        // The owner has no purchase row, so a 40-day-old approved job keeps its status.
        job("Clerk", "Unpaid Office", "Approved", "01800000005", now - 40 * DAY);
        RecyclerView jobs = jobs(null);
        idleUntil(() -> texts(jobs).contains("Clerk"));
        // The fixed pause gives a status write time to happen, so the unchanged status is checked
        // only after that time.
        idleFor(500);
        assertEquals("no purchase, nothing marked", "Approved", backend.rows("job").get(0).get("status"));

        // A 30-day package bought 40 days ago, for the owner of the next two jobs.
        backend.add("purchase", "user_name", "Owner", "user_number", "01800000006", "number", "01800000006",
                "time", String.valueOf(now - 40 * DAY), "package", "30", "package_info", "30 days", "price", "500");
        // With that purchase, a job posted one day ago stays "Approved".
        job("Cashier", "Paid Office", "Approved", "01800000006", now - DAY);
        RecyclerView paid = jobs(null);
        idleUntil(() -> texts(paid).contains("Cashier"));
        idleFor(500);
        assertEquals("within the package", "Approved", backend.rows("job").get(1).get("status"));

        // With the same purchase, a job posted 31 days ago, older than the 30-day package, becomes
        // "Payment Due". Rows are read by insertion order, so this is index 2.
        job("Cook", "Paid Office", "Approved", "01800000006", now - 31 * DAY);
        RecyclerView due = jobs(null);
        // Marking a job also restarts the screen, so the wait needs both the status write and the
        // started intent.
        idleUntil(() -> "Payment Due".equals(backend.rows("job").get(2).get("status"))
                && shadowOf((Activity) due.getContext()).peekNextStartedActivity() != null);
        assertEquals(JobActivity.class.getName(), next((Activity) due.getContext()).getComponent().getClassName());
    }

    @Test
    public void visitorSeesBothTeacherListsAndOwnerEditsOwnPost() throws Exception {
        signIn("01722222222", "pass", false);
        teacher("wantteach", "Math tutor", "Approved", "01722222222");
        teacher("wantteach", "Physics tutor", "Pending", "01800000001");
        teacher("wantteacher", "Need an English teacher", "Approved", "01800000002");
        teacher("wantteacher", "Need a Chemistry teacher", "Declined", "01800000003");
        // Tile 10 opens TeacherActivity.
        TeacherActivity activity = Robolectric.buildActivity(TeacherActivity.class, tile(10)).setup().get();

        // Tab 0 holds the wantteach list and tab 1 the wantteacher list. Each shows only its
        // approved row to a visitor.
        RecyclerView teach = tab(activity, 0, R.id.wantteachRecyclerView);
        idleUntil(() -> texts(teach).contains("Math tutor") && !texts(teach).contains("Physics tutor"));
        RecyclerView teacher = tab(activity, 1, R.id.wantteacherRecyclerView);
        idleUntil(() -> texts(teacher).contains("Need an English teacher") && !texts(teacher).contains("Chemistry"));

        // Going back to the first tab makes its list visible again before its card is
        // long-pressed.
        tab(activity, 0, R.id.wantteachRecyclerView);
        // The signed-in number owns "Math tutor", so the owner's edit option is available without
        // moderator rights.
        ownerOption(teach, R.id.wantteacherCV, R.id.updateUserOption);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.wantteacherSalaryET)).setText("5000");
        edit.findViewById(R.id.updateUserUpdateNowTeacher).performClick();
        idleUntil(() -> "5000".equals(backend.rows("wantteach").get(0).get("wantteachSalary")));
        // Fields left untouched in the dialog keep their stored values.
        assertEquals("Math tutor", backend.rows("wantteach").get(0).get("wantteachTitle"));
        assertEquals(TeacherActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void moderatorApprovesAndDeletesInEachTeacherList() throws Exception {
        signIn("01799999999", "mod", true);
        teacher("wantteach", "Physics tutor", "Pending", "01800000001");
        teacher("wantteacher", "Need a Chemistry teacher", "Pending", "01800000003");
        TeacherActivity activity = Robolectric.buildActivity(TeacherActivity.class).setup().get();
        int[] lists = {R.id.wantteachRecyclerView, R.id.wantteacherRecyclerView};
        String[] tables = {"wantteach", "wantteacher"};
        // The same approve-then-delete steps run for both tabs, pairing each list id with its
        // table by index.
        for (int i = 0; i < 2; i++) {
            RecyclerView list = tab(activity, i, lists[i]);
            String table = tables[i];
            moderatorMenu(list, R.id.approve);
            idleUntil(() -> "Approved".equals(backend.rows(table).get(0).get("status")));
            moderatorMenu(list, R.id.delete);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> backend.rows(table).isEmpty());
        }
    }
}
