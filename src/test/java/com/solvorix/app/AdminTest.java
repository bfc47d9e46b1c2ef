/*
 * Robolectric tests that drive the profile, user, moderator, notification and pricing screens
 * against the backend that AppTestBase starts. Each test signs in with signIn and moves between
 * screens by building the next activity from the Intent the previous one started. It then waits
 * with idleUntil until backend rows or on-screen texts show the outcome. home and adminScreen
 * chain these steps: home opens MainActivity with the home ad switched off, and adminScreen goes
 * on through the admin panel menu to one panel button. Stored results are read back with
 * backend.rows and located with find.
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
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.activities.AdminpanelActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.ModeratorActivity;
import com.solvorix.app.activities.PricingActivity;
import com.solvorix.app.activities.UserActivity;
import com.solvorix.app.activities.UserdetailsActivity;
import com.solvorix.app.admin.NotificationAdmin;
import com.solvorix.app.fragments.HomeFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class AdminTest extends AppTestBase {

    /**
     * setup drives the activity through create, start and resume, so its views exist and any load
     * it starts is already queued when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Peeks so a wrong or missing start is not consumed while waiting, then takes the match off
     * the queue. Only the head of the queue is checked, so if another screen's start is queued
     * first, the wait times out.
     */
    private static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Searches only the children the RecyclerView has laid out and matches on a substring of their
     * texts. It fails the test, naming the text, when no child shows it.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " is not shown");
    }

    /**
     * Returns the first row whose key column equals value, or null, which lets tests assert that a
     * row was deleted.
     */
    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        return rows.stream().filter(r -> value.equals(r.get(key))).findFirst().orElse(null);
    }

    /** Long-presses a row and waits for its (android.widget) menu, which may come after the moderator check. */
    private static void menuOf(View row) throws InterruptedException {
        // Records the menu shown before, so the wait ends on a new menu and not on one left from
        // an earlier long press.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        row.performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
    }


    private static MainActivity home() {
        // homeAdShow is static and set before the build, so the new MainActivity's home fragment
        // starts with the ad turned off.
        HomeFragment.homeAdShow = "NO";
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The options menu once the moderator check has answered. */
    private static Menu optionsMenu(MainActivity main) throws InterruptedException {
        // Waiting for the menu alone is not enough, because item visibility changes only when the
        // moderator check answers; the extra 500 ms lets a late answer land before the menu is
        // read.
        idleUntil(() -> shadowOf(main).getOptionsMenu() != null);
        idleFor(500);
        return shadowOf(main).getOptionsMenu();
    }

    private static Activity adminScreen(int button, Class<?> screen) throws InterruptedException {
        MainActivity main = home();
        // The admin item turns visible only for a moderator, so this wait also proves the check
        // passed before the click.
        idleUntil(() -> shadowOf(main).getOptionsMenu() != null && shadowOf(main).getOptionsMenu().findItem(R.id.adminPanelMenu).isVisible());
        shadowOf(main).clickMenuItem(R.id.adminPanelMenu);
        AdminpanelActivity panel = open(AdminpanelActivity.class, started(main, AdminpanelActivity.class));
        panel.findViewById(button).performClick();
        // Unchecked because open requires a Class of some Activity type while callers pass
        // Class<?>.
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) screen;
        return open(type, started(panel, screen));
    }

    @Test
    public void userEditsProfileAndPhoto() throws Exception {
        signIn("01500000001", "pw", false);
        // Fills profession, gender and address straight into the stored row, so the profile screen
        // has values to load and show.
        Map<String, String> me = find(backend.rows("user"), "number", "01500000001");
        me.put("profession", "শিক্ষক");
        me.put("gender", "পুরুষ");
        me.put("address", "সাতক্ষীরা");
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.profileMenu);
        Intent profile = started(main, UserdetailsActivity.class);
        UserdetailsActivity edit = open(UserdetailsActivity.class, profile);
        EditText name = edit.findViewById(R.id.userNameET);
        EditText address = edit.findViewById(R.id.addressET);
        // The profile loads asynchronously; waiting on the last field avoids reading the form
        // before the reply fills it.
        idleUntil(() -> address.getText().toString().equals("সাতক্ষীরা"));
        assertEquals("User 01500000001", name.getText().toString());
        assertEquals("শিক্ষক", ((EditText) edit.findViewById(R.id.userProfessionET)).getText().toString());
        assertEquals("পুরুষ", ((EditText) edit.findViewById(R.id.genderET)).getText().toString());

        // An empty name must be refused on the screen: the field gets an error and, after half a
        // second, the stored name is unchanged.
        name.setText("");
        edit.findViewById(R.id.userSaveLay).performClick();
        assertNotNull(name.getError());
        idleFor(500);
        assertEquals("an empty name is not sent", "User 01500000001", me.get("name"));

        name.setText("করিম");
        address.setText("কলারোয়া");
        edit.findViewById(R.id.userSaveLay).performClick();
        idleUntil(() -> "করিম".equals(me.get("name")));
        assertEquals("কলারোয়া", me.get("address"));
        // Saving the profile must not touch the stored password.
        assertEquals("pw", me.get("password"));
        idleUntil(() -> "SUCCESSFULLY UPDATED!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one MainActivity start follows the save; a second queued start would fail the
        // null check.
        started(edit, MainActivity.class);
        assertNull("the main screen starts once", shadowOf(edit).getNextStartedActivity());

        // Reopens the profile with the same Intent, so the form now loads the saved name.
        UserdetailsActivity photo = open(UserdetailsActivity.class, profile);
        idleUntil(() -> ((EditText) photo.findViewById(R.id.userNameET)).getText().toString().equals("করিম"));
        photo.findViewById(R.id.signupUserProfilePicUpload).performClick();
        // A file that does not decode comes first, so the later real photo also shows that a
        // failed pick leaves the screen usable.
        pickNotAnImage(photo);
        photo.findViewById(R.id.signupUserProfilePicUpload).performClick();
        pickPhoto(photo);
        photo.findViewById(R.id.userSaveLay).performClick();
        idleUntil(() -> !me.get("photo").isEmpty());
        // The stored photo value is a file name under user_photos that must hold bytes.
        assertTrue(backend.photos().resolve("user_photos").resolve(me.get("photo")).toFile().length() > 0);
        // The update must not add a row; only the signed-in account exists.
        assertEquals(1, backend.rows("user").size());
    }

    @Test
    public void moderatorListsEditsAndBansUsers() throws Exception {
        signIn("01500000002", "pw", true);
        backend.add("user", "name", "রহিম", "number", "01500000010", "password", "r1", "email", "rahim@example.com",
                "profession", "কৃষক", "gender", "পুরুষ", "address", "দেবহাটা", "photo", "");
        backend.add("user", "name", "সালমা", "number", "01500000011", "password", "s1", "email", "",
                "profession", "ছাত্রী", "gender", "মহিলা", "address", "শ্যামনগর", "photo", "");
        Activity users = adminScreen(R.id.userBTN, UserActivity.class);
        RecyclerView list = users.findViewById(R.id.userRecyclerView);
        // Three rows means the signed-in account plus the two added users.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && texts(list).contains("সালমা"));
        assertTrue(texts(row(list, "রহিম")).contains("ইমেইলঃ rahim@example.com"));
        // The list must show e-mail but not the stored password "r1".
        assertFalse("no password is shown", texts(list).contains("r1"));

        menuOf(row(list, "রহিম").findViewById(R.id.userItemCV));
        clickMenuItem(R.id.updateUserOption);
        EditText profession = dialog().findViewById(R.id.updateUserProfessionET);
        assertEquals("কৃষক", profession.getText().toString());
        profession.setText("জেলে");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> "জেলে".equals(find(backend.rows("user"), "number", "01500000010").get("profession")));
        // Editing another user's profession keeps that user's password.
        assertEquals("r1", find(backend.rows("user"), "number", "01500000010").get("password"));
        // A successful update restarts UserActivity.
        started(users, UserActivity.class);

        menuOf(row(list, "সালমা").findViewById(R.id.userItemCV));
        clickMenuItem(R.id.deleteUserOption);
        // Deletion needs the positive button of the confirmation dialog.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(backend.rows("user"), "number", "01500000011") == null);
        assertEquals(2, backend.rows("user").size());
        started(users, UserActivity.class);
    }

    @Test
    public void moderatorAddsEditsAndDeletesModeratorsAndTheAddedOneGetsTools() throws Exception {
        // A second moderator with password "old" exists before sign-in, so the list starts with
        // two rows.
        backend.account("01500000004", "old", "User 01500000004", true);
        signIn("01500000003", "pw", true);
        Activity moderators = adminScreen(R.id.moderatorBTN, ModeratorActivity.class);
        RecyclerView list = moderators.findViewById(R.id.needBloodRecyclerView);
        idleUntil(() -> list.getChildCount() == 2 && texts(list).contains("নামঃ User 01500000004"));

        moderators.findViewById(R.id.createNeedBloodButton).performClick();
        EditText number = dialog().findViewById(R.id.numberET);
        // Submitting with an empty number must set an error on that field instead of sending.
        dialog().findViewById(R.id.submitBTN).performClick();
        assertNotNull(number.getError());
        number.setText("01500000009");
        ((EditText) dialog().findViewById(R.id.passwordET)).setText("newpw");
        dialog().findViewById(R.id.submitBTN).performClick();
        idleUntil(() -> find(backend.rows("moderator"), "number", "01500000009") != null);
        // Each added moderator is followed by a start of AdminpanelActivity, which is consumed
        // here so the next wait sees a fresh start.
        started(moderators, AdminpanelActivity.class);
        moderators.findViewById(R.id.createNeedBloodButton).performClick();
        ((EditText) dialog().findViewById(R.id.numberET)).setText("01500000008");
        ((EditText) dialog().findViewById(R.id.passwordET)).setText("pw8");
        dialog().findViewById(R.id.submitBTN).performClick();
        idleUntil(() -> find(backend.rows("moderator"), "number", "01500000008") != null);
        started(moderators, AdminpanelActivity.class);

        ((SearchView) moderators.findViewById(R.id.needBloodSearchView)).setQuery("0199", false);
        idleUntil(() -> list.getChildCount() == 0);
        ((SearchView) moderators.findViewById(R.id.needBloodSearchView)).setQuery("", false);
        idleUntil(() -> list.getChildCount() == 2);

        menuOf(row(list, "01500000004").findViewById(R.id.adminCV));
        clickMenuItem(R.id.updateUserOption);
        EditText password = dialog().findViewById(R.id.passwordET);
        // The edit dialog is filled with the moderator's current password.
        assertEquals("old", password.getText().toString());
        password.setText("changed");
        dialog().findViewById(R.id.submitBTN).performClick();
        idleUntil(() -> "changed".equals(find(backend.rows("moderator"), "number", "01500000004").get("password")));
        // Updating and deleting a moderator each start MainActivity.
        started(moderators, MainActivity.class);

        menuOf(row(list, "01500000004").findViewById(R.id.adminCV));
        clickMenuItem(R.id.deleteUserOption);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(backend.rows("moderator"), "number", "01500000004") == null);
        started(moderators, MainActivity.class);

        // Signs in with the moderator flag off, so the tools that appear must come from the row
        // the form added with this number and password.
        signIn("01500000009", "newpw", false);
        MainActivity main = home();
        View addBanner = main.findViewById(R.id.addBannerFAB);
        // The banner button turns visible only after the moderator check answers for the new
        // account.
        idleUntil(() -> addBanner.getVisibility() == View.VISIBLE);
        assertTrue(optionsMenu(main).findItem(R.id.adminPanelMenu).isVisible());
    }

    @Test
    public void adminPanelOpensNotificationForm() throws Exception {
        signIn("01500000005", "pw", true);
        Activity form = adminScreen(R.id.notificationBTN, NotificationAdmin.class);
        // The notification button must open a form that has a submit view.
        assertNotNull(form.findViewById(R.id.notificationSubmit));
    }

    @Test
    public void nonModeratorSeesNoAdminPanel() throws Exception {
        signIn("01500000006", "pw", false);
        // optionsMenu's extra wait lets a late moderator answer land, so the hidden admin item is
        // not just an early read.
        Menu menu = optionsMenu(home());
        assertTrue(menu.findItem(R.id.profileMenu).isVisible());
        assertFalse(menu.findItem(R.id.adminPanelMenu).isVisible());
    }

    @Test
    public void pricingShowsTheUsersOwnPaymentHistory() throws Exception {
        signIn("01700000031", "pw", false);
        // Two purchases with different user numbers; only the signed-in user's row may appear.
        backend.add("purchase", "user_name", "User", "user_number", "01700000031", "number", "01700000031", "time", "1700000000000",
                "package", "30", "package_info", "মাসিক প্যাকেজ", "price", "500", "transaction", "TX42");
        backend.add("purchase", "user_name", "Other", "user_number", "01799999999", "number", "01799999999", "time", "1700000000000",
                "package", "7", "package_info", "সাপ্তাহিক প্যাকেজ", "price", "150", "transaction", "TX99");
        RecyclerView history = open(PricingActivity.class, null).findViewById(R.id.payhistoryRecyclerView);
        // One child proves the other user's purchase is filtered out.
        idleUntil(() -> history.getChildCount() == 1);
        String shown = texts(history);
        assertTrue(shown, shown.contains("মাসিক প্যাকেজ") && shown.contains("500") && shown.contains("TX42"));
    }
}
