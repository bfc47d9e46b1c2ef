package com.solvorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.VideoActivity;
import com.solvorix.app.activities.YoutubePlayer;
import com.solvorix.app.fragments.HomeFragment;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPopupMenu;

public class VideoTest extends AppTestBase {
    /** The tables of the tabs, in tab order. */
    private static final String[] TABLES = {"tutorial", "educational", "funnyvideo", "natok", "ghazal", "film"};

    private void add(String table, String videoId, String title) {
        backend.add(table, table + "Id", videoId, table + "Title", title);
    }

    private static VideoActivity open() {
        return Robolectric.buildActivity(VideoActivity.class).setup().get();
    }

    /** Picks tab i and returns its list once it shows n videos. */
    private static RecyclerView tab(VideoActivity activity, int i, int n) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.videoTabLayout)).getTabAt(i).select();
        ViewPager2 pager = activity.findViewById(R.id.videoViewPager);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            if (pager.getCurrentItem() != i || page == null || page.getView() == null) return false;
            list[0] = page.getView().findViewById(R.id.videoRecyclerView);
            return list[0].isShown() && list[0].getAdapter().getItemCount() == n && list[0].getChildCount() == n;
        });
        return list[0];
    }

    /** The address Glide was asked to load into the view. */
    private static Object thumbnail(ImageView view) throws Exception {
        Object request = view.getTag(R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static void menu(View anchor, int item) throws InterruptedException {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        anchor.performLongClick();
        idleUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        clickMenuItem(item);
    }

    private static void backToMain(VideoActivity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void visitorOpensVideosFromHomeAndSeesEachTabsVideos() throws Exception {
        for (String table : TABLES) {
            add(table, table + "A1", "First " + table);
            add(table, table + "B2", "Second " + table);
        }
        signIn("01722000001", "pw", false);
        HomeFragment.homeAdShow = "NO";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        tiles.scrollToPosition(27);
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(27) != null);
        tiles.findViewHolderForAdapterPosition(27).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        for (int i = TABLES.length - 1; i >= 0; i--) {
            String table = TABLES[i];
            RecyclerView list = tab(activity, i, 2);
            View newest = list.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(texts(newest).contains("Second " + table));
            assertEquals("https://i.ytimg.com/vi/" + table + "B2/0.jpg", thumbnail(newest.findViewById(R.id.videoThumIV)));
            View oldest = list.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(texts(oldest).contains("First " + table));
            assertEquals("https://i.ytimg.com/vi/" + table + "A1/0.jpg", thumbnail(oldest.findViewById(R.id.videoThumIV)));
        }

        RecyclerView list = tab(activity, 3, 2);
        ((SearchView) ((View) list.getParent()).findViewById(R.id.videoSearchView)).setQuery("first", false);
        idleUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("First natok"));

        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        list.getChildAt(0).findViewById(R.id.videoItemCV).performLongClick();
        idleFor(500);
        assertSame("a visitor gets no edit menu", before, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void tapOpensThePlayerWithTheVideoAndFullscreenTurnsTheScreen() throws Exception {
        add("ghazal", "dQw4w9WgXcQ", "A ghazal");
        VideoActivity videos = open();
        RecyclerView list = tab(videos, 4, 1);
        list.getChildAt(0).findViewById(R.id.videoThumIV).performClick();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertEquals(YoutubePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", YoutubePlayer.video_url);

        ActivityController<YoutubePlayer> controller = Robolectric.buildActivity(YoutubePlayer.class, intent).setup();
        ConnectivityManager network = controller.get().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idleFor(100);
        WebView page = webView(controller.get().findViewById(R.id.youtubePlayerViews));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("loadVideo('dQw4w9WgXcQ'"));

        ImageView fullscreen = controller.get().findViewById(R.id.fullscreenIV);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        assertEquals(R.drawable.ic_fullscreen_exit, shadowOf(fullscreen.getDrawable()).getCreatedFromResId());

        rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
        controller.get().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        assertFalse("back in landscape only turns the screen", controller.get().isFinishing());
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.get().findViewById(R.id.fullscreenIV).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());

        rotate(controller, Configuration.ORIENTATION_PORTRAIT);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    private static void rotate(ActivityController<YoutubePlayer> controller, int orientation) {
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        assertEquals(orientation, controller.get().getResources().getConfiguration().orientation);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void moderatorEditsAndDeletesAVideoInEachTab() throws Exception {
        for (String table : TABLES) {
            add(table, "old" + table, "Old " + table);
        }
        signIn("01722000002", "pw", true);
        VideoActivity activity = open();
        for (int i = 0; i < TABLES.length; i++) {
            String table = TABLES[i];
            RecyclerView list = tab(activity, i, 1);
            View card = list.getChildAt(0).findViewById(R.id.videoItemCV);

            menu(card, R.id.updateUserOption);
            AlertDialog edit = dialog();
            EditText id = edit.findViewById(R.id.videoIdET);
            EditText title = edit.findViewById(R.id.videoTitleET);
            assertEquals("old" + table, id.getText().toString());
            assertEquals("Old " + table, title.getText().toString());
            id.setText("new" + table);
            title.setText("New " + table);
            edit.findViewById(R.id.updateUserUpdateNow).performClick();
            backToMain(activity);
            Map<String, String> row = backend.rows(table).get(0);
            assertEquals("new" + table, row.get(table + "Id"));
            assertEquals("New " + table, row.get(table + "Title"));

            menu(card, R.id.deleteUserOption);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            backToMain(activity);
            assertTrue(table, backend.rows(table).isEmpty());
        }
    }
}
