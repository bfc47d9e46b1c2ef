/*
 * Robolectric tests for the flat and land listings, buy and sell, and mechanic screens, and for
 * the package check that guards adding a mechanic. Visitor tests seed a mix of statuses and scroll
 * the whole list, because rows are filtered only as they are bound. They then check what text
 * remains and follow details, photo and search. Moderator tests approve from the row menu, edit
 * through the long-press option, delete with a confirmation, and remove the screen's banner. The
 * package test adds purchase rows step by step and checks whether the add button goes to pricing
 * or to the add form.
 */
package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.activities.FlatActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.MechanicActivity;
import com.solvorix.app.activities.PhotoActivity;
import com.solvorix.app.activities.PricingActivity;
import com.solvorix.app.activities.ShopdetailsActivity;
import com.solvorix.app.activities.ShoppingActivity;
import com.solvorix.app.admin.MechanicAdmin;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.updates.ShoppingUpdateActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

public class MarketTest extends AppTestBase {
    /**
     * Captured once when the class loads, so every seeded row in this class shares the same time
     * text.
     */
    private static final String NOW = String.valueOf(System.currentTimeMillis());

    /**
     * The price is stored as "500000", and cards and the details page show it as "500000 TK".
     */
    private void shop(String name, String type, String status) {
        backend.add("shop", "name", name, "type", type, "price", "500000", "upazila", "তালা", "address", "Main road",
                "number", "01811111111", "details", "Two rooms", "photo", "flat.jpg", "user_name", "Owner",
                "user_photo", "", "user_number", "01900000000", "post_time", NOW, "status", status);
    }

    private void shopping(String title, String status) {
        backend.add("shoppingold", "title", title, "des", "Used, good", "address", "Bazar", "price", "3000",
                "number", "01811111111", "photo", "bike.jpg", "user_name", "Owner", "user_photo", "",
                "user_number", "01900000000", "time", NOW, "status", status);
    }

    private void mechanic(String type, String experience, String status) {
        backend.add("mechanic", "type", type, "name", "Karim", "number", "01811111111", "experience", experience,
                "upazila", "তালা", "photo", "m.jpg", "user_name", "Owner", "user_photo", "",
                "user_number", "01900000000", "time", NOW, "status", status);
    }

    /**
     * Also asserts which activity the tile starts before building it, so a tile at the wrong
     * position fails here instead of later.
     */
    private <T extends Activity> T openTile(int position, Class<T> screen) throws Exception {
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        tiles.scrollToPosition(position);
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Consumes the next started intent, checks its target class, then builds that activity through
     * resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the view with the given id inside the first row is visible. Moderator menu icons
     * become visible only after the admin check.
     */
    private static View item(RecyclerView list, int id) throws Exception {
        idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(id).getVisibility() == View.VISIBLE);
        return list.getChildAt(0).findViewById(id);
    }

    /** Rows are bound, and a visitor's non-approved ones dropped, only as they scroll into view. */
    private static void scrollThrough(RecyclerView list, int approved) throws Exception {
        idleUntil(() -> list.getAdapter() != null);
        // Going from the last position down to zero binds every row once. Example: four flats with
        // two approved, so positions 3, 2, 1, 0 are visited and the count then shrinks to 2.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            idleFor(200);
        }
        idleUntil(() -> list.getAdapter().getItemCount() == approved);
        // Scrolling to the last remaining row makes sure the rows that are left are bound, so
        // texts() can read them.
        list.scrollToPosition(approved - 1);
        idleFor(100);
    }

    private static void longPressMenu(View card, int itemId) throws Exception {
        android.widget.PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        card.performLongClick();
        // Waiting for a new popup instance ensures the click targets the menu this long-press
        // opened.
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(itemId);
    }


    private void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Needs a signed-in moderator: the delete FAB becomes visible only after the admin check. The
     * one banner in the dialog list is deleted and confirmed.
     */
    private void deleteBanner(Activity activity) throws Exception {
        View fab = activity.findViewById(R.id.deleteBannerFAB);
        idleUntil(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        RecyclerView banners = dialog().findViewById(R.id.recyclerViewIS);
        idleUntil(() -> banners.getVisibility() == View.VISIBLE && banners.getChildCount() == 1);
        banners.getChildAt(0).findViewById(R.id.deleteBannerCV).performClick();
        confirm();
    }

    @Test
    @Config(qualifiers = "h1500dp") // every row is bound before the first admin check answers
    public void visitorSeesApprovedFlatsSearchesAndOpensDetails() throws Exception {
        signIn("01700000011", "pw", false);
        shop("Pending flat", "Flat", "Pending");
        shop("Lake view flat", "Flat", "Approved");
        shop("Declined land", "Land", "Declined");
        shop("River side land", "Land", "Approved");
        // Tile 20 opens FlatActivity, which lists both flats and land.
        FlatActivity flats = openTile(20, FlatActivity.class);
        RecyclerView list = flats.findViewById(R.id.flatRecyclerView);
        scrollThrough(list, 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("River side land") && shown.contains("500000 TK"));
        // Neither the hidden titles nor any status word appear on visitor cards.
        assertFalse(shown.contains("Pending") || shown.contains("Declined") || shown.contains("Approved"));
        assertEquals(View.GONE, flats.findViewById(R.id.deleteBannerFAB).getVisibility());

        ((SearchView) flats.findViewById(R.id.flatSearchView)).setQuery("lake", false);
        idleFor(100);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.tourDetailsTV).performClick();
        ShopdetailsActivity details = next(flats, ShopdetailsActivity.class);
        String page = texts(details.getWindow().getDecorView());
        // The details page shows the title, the price with its label, the details text and the
        // owner name.
        assertTrue(page, page.contains("Lake view flat") && page.contains("দামঃ 500000 TK") && page.contains("Two rooms") && page.contains("Owner"));
    }

    @Test
    public void moderatorApprovesEditsAndDeletesFlatAndDeletesShopBanner() throws Exception {
        signIn("01700000012", "pw", true);
        shop("New flat", "Flat", "Pending");
        backend.add("shop_banner", "photo", "banner.jpg");
        // Built directly with no tile intent, so the pending shop is the only row.
        FlatActivity flats = Robolectric.buildActivity(FlatActivity.class).setup().get();
        RecyclerView list = flats.findViewById(R.id.flatRecyclerView);
        item(list, R.id.menuIV).performClick();
        clickMenuItem(R.id.approve);
        idleUntil(() -> backend.rows("shop").get(0).get("status").equals("Approved"));

        // The long-press goes on the row view itself, and the edit opens as a dialog filled with
        // current values.
        longPressMenu(list.getChildAt(0), R.id.updateUserOption);
        EditText name = dialog().findViewById(R.id.shopNameET);
        assertEquals("New flat", name.getText().toString());
        name.setText("Renamed flat");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> backend.rows("shop").get(0).get("name").equals("Renamed flat"));
        // Fields not edited keep their stored values after the update.
        assertEquals("Two rooms", backend.rows("shop").get(0).get("details"));

        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        clickMenuItem(R.id.delete);
        confirm();
        idleUntil(() -> backend.rows("shop").isEmpty());

        deleteBanner(flats);
        idleUntil(() -> backend.rows("shop_banner").isEmpty());
    }

    @Test
    @Config(qualifiers = "h1500dp") // every row is bound before the first admin check answers
    public void visitorSeesBuyAndSellListAndOpensPhoto() throws Exception {
        signIn("01700000013", "pw", false);
        shopping("Hidden phone", "Pending");
        shopping("Old bike", "Approved");
        shopping("Hidden radio", "Declined");
        shopping("Hidden lamp", "Pending");
        shopping("New fan", "Approved");
        // Tile 23 opens ShoppingActivity; its five rows include two approved ones.
        ShoppingActivity shop = openTile(23, ShoppingActivity.class);
        RecyclerView list = shop.findViewById(R.id.shoppingRecyclerView);
        scrollThrough(list, 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Old bike") && shown.contains("3000 TK") && shown.contains("Bazar"));
        assertTrue(shown, shown.contains("New fan") && !shown.contains("Hidden"));

        list.getChildAt(0).findViewById(R.id.photoIV).performClick();
        next(shop, PhotoActivity.class);
        // The photo path uses the table name, giving "shoppingold_photos".
        assertTrue(PhotoActivity.photoUrl, PhotoActivity.photoUrl.endsWith("/photos/shoppingold_photos/bike.jpg"));
    }

    @Test
    public void moderatorApprovesEditsAndDeletesShoppingAndDeletesShoppingBanner() throws Exception {
        signIn("01700000014", "pw", true);
        shopping("Old bike", "Pending");
        backend.add("shopping_banner", "photo", "banner.jpg");
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.shoppingRecyclerView);
        item(list, R.id.menuIV).performClick();
        clickMenuItem(R.id.approve);
        idleUntil(() -> backend.rows("shoppingold").get(0).get("status").equals("Approved"));
        // Approving restarts the screen. The restart is built and consumed, while list still
        // points to the first activity's view, which is used below.
        next(shop, ShoppingActivity.class);

        longPressMenu(list.getChildAt(0), R.id.updateUserOption);
        // Here the edit option opens a separate update activity instead of a dialog.
        ShoppingUpdateActivity edit = next(shop, ShoppingUpdateActivity.class);
        EditText title = edit.findViewById(R.id.titleET);
        assertEquals("Old bike", title.getText().toString());
        edit.findViewById(R.id.addImageCV).performClick();
        // A non-image pick leaves the stored photo unchanged; the later assertion shows "bike.jpg"
        // is kept.
        pickNotAnImage(edit);
        title.setText("");
        // The empty title is refused, and the fixed pause gives a write time to happen before the
        // table is checked.
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleFor(300);
        assertEquals("an empty title is refused", "Old bike", backend.rows("shoppingold").get(0).get("title"));
        title.setText("Old bicycle");
        edit.findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> backend.rows("shoppingold").get(0).get("title").equals("Old bicycle"));
        assertEquals("bike.jpg", backend.rows("shoppingold").get(0).get("photo"));
        // Still one row, so an edit updates in place and does not insert.
        assertEquals(1, backend.rows("shoppingold").size());

        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        clickMenuItem(R.id.delete);
        confirm();
        idleUntil(() -> backend.rows("shoppingold").isEmpty());

        deleteBanner(shop);
        idleUntil(() -> backend.rows("shopping_banner").isEmpty());
    }

    @Test
    public void visitorSeesApprovedMechanicsAndSearches() throws Exception {
        signIn("01700000015", "pw", false);
        mechanic("Electrician", "5 years", "Approved");
        mechanic("Hidden welder", "1 year", "Pending");
        mechanic("Plumber", "2 years", "Approved");
        MechanicActivity mechanics = openTile(21, MechanicActivity.class);
        RecyclerView list = mechanics.findViewById(R.id.mechanicRecyclerView);
        scrollThrough(list, 2);
        String shown = texts(list);
        // Card fields are shown after their labels, so matching includes the label text.
        assertTrue(shown, shown.contains("ধরণঃ Plumber") && shown.contains("অভিজ্ঞতাঃ 2 years"));

        ((SearchView) mechanics.findViewById(R.id.mechanicSearchView)).setQuery("plumb", false);
        idleFor(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Plumber"));
        ((SearchView) mechanics.findViewById(R.id.mechanicSearchView)).setQuery("carpenter", false);
        idleFor(100);
        assertEquals("a search that matches nothing shows nothing", 0, list.getAdapter().getItemCount());
    }

    @Test
    public void moderatorApprovesEditsAndDeletesMechanic() throws Exception {
        signIn("01700000016", "pw", true);
        mechanic("Electrician", "5 years", "Pending");
        MechanicActivity mechanics = Robolectric.buildActivity(MechanicActivity.class).setup().get();
        RecyclerView list = mechanics.findViewById(R.id.mechanicRecyclerView);
        item(list, R.id.menuIV).performClick();
        clickMenuItem(R.id.approve);
        idleUntil(() -> backend.rows("mechanic").get(0).get("status").equals("Approved"));

        longPressMenu(list.getChildAt(0), R.id.updateUserOption);
        EditText experience = dialog().findViewById(R.id.mechanicExperienceET);
        assertEquals("5 years", experience.getText().toString());
        experience.setText("6 years");
        dialog().findViewById(R.id.updateUserUpdateNow).performClick();
        idleUntil(() -> backend.rows("mechanic").get(0).get("experience").equals("6 years"));
        assertEquals("Electrician", backend.rows("mechanic").get(0).get("type"));

        // This screen also offers delete in the long-press options, and it needs the same
        // confirmation.
        longPressMenu(list.getChildAt(0), R.id.deleteUserOption);
        confirm();
        idleUntil(() -> backend.rows("mechanic").isEmpty());
    }

    /**
     * Adds a purchase bought the given number of days ago for the given package length. For
     * example, (40, 30) is a 30-day package that ran out ten days ago, and (1, 30) is one still
     * running.
     */
    private void purchase(String number, long daysAgo, int days) {
        backend.add("purchase", "user_name", "User", "user_number", number, "number", number,
                "time", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)),
                "package", String.valueOf(days), "package_info", days + " দিন", "price", "100");
    }

    /**
     * The intent is only peeked and stays queued, so callers must consume it with next or
     * getNextStartedActivity before tapping again.
     */
    private static Intent tapAdd(MechanicActivity mechanics) throws Exception {
        mechanics.findViewById(R.id.mechanicAddButton).performClick();
        idleUntil(() -> shadowOf(mechanics).peekNextStartedActivity() != null);
        return shadowOf(mechanics).peekNextStartedActivity();
    }

    @Test
    public void packageCheckSendsToPricingUntilAPurchaseThenMechanicAdminAdds() throws Exception {
        String number = "01700000017";
        signIn(number, "pw", true);
        MechanicActivity mechanics = Robolectric.buildActivity(MechanicActivity.class).setup().get();
        // With no purchase row, the add button goes to pricing even for a moderator.
        assertEquals(PricingActivity.class.getName(), tapAdd(mechanics).getComponent().getClassName());
        next(mechanics, PricingActivity.class);

        purchase(number, 40, 30);
        // Only an expired package exists, so the add button still goes to pricing; the intent is
        // then discarded.
        assertEquals("an expired package", PricingActivity.class.getName(), tapAdd(mechanics).getComponent().getClassName());
        shadowOf(mechanics).getNextStartedActivity();

        // A package bought one day ago is within its 30 days, so the add button now opens the
        // mechanic form.
        purchase(number, 1, 30);
        tapAdd(mechanics);
        MechanicAdmin form = next(mechanics, MechanicAdmin.class);
        ((EditText) form.findViewById(R.id.typeET)).setText("Electrician");
        ((EditText) form.findViewById(R.id.nameET)).setText("Rahim");
        ((EditText) form.findViewById(R.id.numberET)).setText("01822222222");
        ((EditText) form.findViewById(R.id.experienceET)).setText("3 years");
        form.findViewById(R.id.mechanicSubmit).performClick();
        idleFor(300);
        // Submitting without a photo writes nothing, even with every text field filled.
        assertTrue("no photo, no upload", backend.rows("mechanic").isEmpty());
        form.findViewById(R.id.mechanicLogoUploadCV).performClick();
        pickPhoto(form);
        ((Spinner) form.findViewById(R.id.upazilaSpinner)).setSelection(2);
        form.findViewById(R.id.mechanicSubmit).performClick();
        idleUntil(() -> backend.rows("mechanic").size() == 1);
        assertEquals("আশাশুনি", backend.rows("mechanic").get(0).get("upazila"));
        // The new row takes user_number from the signed-in number, not from the number typed into
        // the form.
        assertEquals(number, backend.rows("mechanic").get(0).get("user_number"));
        assertTrue(backend.photos().resolve("mechanic_photos").resolve(backend.rows("mechanic").get(0).get("photo")).toFile().length() > 0);

        // A freshly built list shows the new mechanic with its name label, here to a moderator
        // whose view is not filtered by status.
        RecyclerView list = Robolectric.buildActivity(MechanicActivity.class).setup().get().findViewById(R.id.mechanicRecyclerView);
        idleUntil(() -> texts(list).contains("নামঃ Rahim"));
    }
}
