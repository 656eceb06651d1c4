/*
 * Robolectric tests of the detail screen, run against the stub server from the TestHost rule. The
 * tests open it from the home grid or from a three-item list, check that playback follows
 * scrolling, set pictures on the lock screen, the home screen or both, check a failed download,
 * and set a video either through the live-wallpaper chooser or by starting the running service.
 * open builds the beans and starts DetailActivity through its companion start; show creates the
 * activity and advances the main looper. item and player then read views from view holders, which
 * exist only for positions the list has laid out.
 */
package com.branevan.qsbz.shelf.module.detail;

import static com.branevan.qsbz.shelf.TestHost.find;
import static com.branevan.qsbz.shelf.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.SPUtils;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.TestHost;
import com.branevan.qsbz.shelf.home.HomeActivity;
import com.branevan.qsbz.shelf.home.WallPaperBean;
import com.branevan.qsbz.shelf.module.detail.adapter.DynamicDetailAdapter;
import com.branevan.qsbz.shelf.module.detail.adapter.StaticDetailAdapter;
import com.branevan.qsbz.shelf.n.BusinessController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Supplies the stub server that every bean URL points to; find and waitFor are its static
     * helpers.
     */
    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens Detail at item 1 of three of the server's media, as a list tap does. */
    private DetailActivity open(int type, String image) {
        // Builds ids 31, 32 and 33, all sharing the same sample video; position 1, id 32, is the
        // item the screen opens at.
        List<WallPaperBean> list = new ArrayList<>();
        for (int id = 31; id < 34; id++) {
            WallPaperBean b = new WallPaperBean(type);
            b.setId(id);
            b.setVideoUrl(host.server.baseUrl() + "/media/video/sample.mp4");
            b.setDownloadUrl(b.getVideoUrl());
            b.setWallpaperImg(host.server.baseUrl() + "/media/img/" + id + ".png");
            // A null image makes the resized image equal to the full image; a path, such as
            // "/media/img/none.png" in the failed-download test, points only the resized image
            // elsewhere on the server.
            b.setReSizeImg(image == null ? b.getWallpaperImg() : host.server.baseUrl() + image);
            list.add(b);
        }
        // The plain Activity serves only as the caller, so its shadow can hand back the intent
        // that start produced; this local hides the host field for the rest of the method.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailActivity.Companion.start(host, type, 1, list);
        return show(shadowOf(host).getNextStartedActivity()).get();
    }

    private static ActivityController<DetailActivity> show(Intent intent) {
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        // Gives the main looper 300 ms of simulated time so that work posted during setup has run
        // before the list is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return c;
    }

    private static View item(Activity detail, int position, int id) {
        RecyclerView list = detail.findViewById(R.id.rvList);
        // Throws NullPointerException if the position has no view holder yet, so callers only ask
        // for laid-out positions.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Player player(View playerView) {
        return ((StyledPlayerView) playerView).getPlayer();
    }

    @Test
    public void opensAtTappedItemPlaysItAndCloses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.listHomeTab);
        waitFor(() -> grid.getAdapter().getItemCount() > 3);
        // The grid's position 2 is the second data item, because position 0 holds the adapter
        // header; that is why the bean is read from getData() index 1.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick(); // header, item 0, item 1
        WallPaperBean tapped = (WallPaperBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(1);
        ActivityController<DetailActivity> c = show(shadowOf(home).getNextStartedActivity());
        DetailActivity detail = c.get();
        RecyclerView list = detail.findViewById(R.id.rvList);
        DynamicDetailAdapter adapter = (DynamicDetailAdapter) list.getAdapter();
        // A first completely visible position of 1 proves the list opened at the tapped item, not
        // at the top.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals(tapped.getId(), adapter.getItem(1).getId());
        Player player = player(item(detail, 1, R.id.surfaceView));
        System.out.println("PLAYING " + player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(tapped.getVideoUrl(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // the next item in view plays instead, its cover hidden
        list.smoothScrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only one Player exists: it is moved to item 2's view and detached from item 1's view,
        // which is reached through the adapter's play items.
        assertSame(player, player(item(detail, 2, R.id.surfaceView)));
        assertNull(player(adapter.getPlayItems().get(1).getViewHolder().itemView.findViewById(R.id.surfaceView)));
        assertEquals(View.GONE, item(detail, 2, R.id.ivDetail).getVisibility());
        // Pausing and stopping clears playWhenReady; starting again restores it, so playback is
        // tied to the activity lifecycle.
        c.pause().stop();
        assertFalse(player.getPlayWhenReady());
        c.start();
        assertTrue(player.getPlayWhenReady());
        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());

        // Type 1 yields the StaticDetailAdapter, which also opens at position 1.
        RecyclerView pictures = open(1, null).findViewById(R.id.rvList);
        assertTrue(pictures.getAdapter() instanceof StaticDetailAdapter);
        assertEquals(1, ((LinearLayoutManager) pictures.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void setsPictureOnLockHomeOrBoth() throws Exception {
        // The row clicked is choice + 1, one past the popup's first child. The asserts below
        // expect choice 0 to set only the lock screen, 1 only the home screen and 2 both; for
        // example, choice 2 gives lock = (2 != 1) = true and home = (2 != 0) = true.
        for (int choice = 0; choice < 3; choice++) { // lock, home, both
            DetailActivity detail = open(1, null);
            View decor = detail.getWindow().getDecorView();
            // Both shadows are reset on every round, so the bitmaps and the single toast counted
            // belong to that choice alone.
            ShadowWallpaperManager.reset();
            ShadowToast.reset();
            item(detail, 1, R.id.tvSet).performClick();
            // The loading popup appears at once on the tap and is gone by the time the choice list
            // appears.
            assertNotNull(find(decor, LoadingPopupView.class));
            waitFor(() -> find(decor, CenterListPopupView.class) != null);
            assertNull(find(decor, LoadingPopupView.class));
            ViewGroup rows = (ViewGroup) find(decor, CenterListPopupView.class).getContentView();
            rows.getChildAt(choice + 1).performClick();
            // Clicking a row dismisses the choice list before the wallpaper is applied.
            assertNull(find(decor, CenterListPopupView.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(app));
            boolean lock = wm.getBitmap(WallpaperManager.FLAG_LOCK) != null;
            boolean home = wm.getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            System.out.println("CHOICE " + choice + " lock=" + lock + " home=" + home);
            assertEquals(choice != 1, lock);
            assertEquals(choice != 0, home);
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void failedDownloadToastsAndClosesPopup() throws Exception {
        // The resized image path points to none.png, and the test expects its download to fail.
        DetailActivity detail = open(1, "/media/img/none.png");
        View decor = detail.getWindow().getDecorView();
        item(detail, 1, R.id.tvSet).performClick();
        assertNotNull(find(decor, LoadingPopupView.class));
        // Polls until one toast has shown, then checks that the loading popup closed and that no
        // choice list ever opened.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertNull(find(decor, LoadingPopupView.class));
        assertNull(find(decor, CenterListPopupView.class));
    }

    @Test
    public void setsVideoThroughChooserOrReloadsCurrentService() throws Exception {
        // Type 0 opens the video adapter.
        DetailActivity detail = open(0, null);
        RecyclerView list = detail.findViewById(R.id.rvList);
        WallPaperBean bean = ((DynamicDetailAdapter) list.getAdapter()).getItem(1);
        // The expected file path is computed before the tap so it can be compared with what the
        // app stores under wallpaperPathKey.
        String path = BusinessController.Companion.getInstance().getWallpaperFilePath(app, bean);
        item(detail, 1, R.id.tvSet).performClick();
        // The chooser starts only after the download finishes, so the test polls for it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        System.out.println("SAVED " + SPUtils.getInstance().getString(BusinessController.wallpaperPathKey) + " " + new File(path).length() + " bytes");
        assertEquals(path, SPUtils.getInstance().getString(BusinessController.wallpaperPathKey));
        // The saved file must be as long as the server's sample, so the whole video was written.
        assertEquals(new File("stubs/server/data/sample.mp4").length(), new File(path).length());
        // The chooser intent carries the VideoWallpaperService component, and no service is
        // started on this path.
        assertEquals(new ComponentName(app, VideoWallpaperService.class), chooser.getParcelableExtra(""));
        assertNull(shadowOf(app).peekNextStartedService());

        // Once the device already uses VideoWallpaperService as its wallpaper, set starts that
        // service instead of the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, VideoWallpaperService.class));
        DetailActivity again = open(0, null);
        item(again, 1, R.id.tvSet).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(VideoWallpaperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
