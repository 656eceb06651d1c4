/*
 * Tests the history of made wallpapers. It reuses MakeWallpaperTest's rule, setUp and static
 * helpers to make a picture and then find it in history. It also seeds video works directly, by
 * storing the file on the server and submitting through BusinessController, to test refreshing and
 * paging on the video tab. history opens the Mine tab, follows the history row into
 * MakeHistoryActivity, selects a tab and returns that tab's list adapter.
 */
package com.branevan.qsbz.shelf.module.make.history;

import static com.branevan.qsbz.shelf.module.make.MakeWallpaperTest.*;
import static com.branevan.qsbz.shelf.TestHost.find;
import static com.branevan.qsbz.shelf.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.SPUtils;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.TestHost;
import com.branevan.qsbz.shelf.home.WallPaperBean;
import com.branevan.qsbz.shelf.module.detail.DetailActivity;
import com.branevan.qsbz.shelf.module.make.MakePictureActivity;
import com.branevan.qsbz.shelf.module.make.MakeWallpaperParameters;
import com.branevan.qsbz.shelf.module.make.MakeWallpaperTest;
import com.branevan.qsbz.shelf.n.BusinessController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.*;
import okhttp3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class MakeHistoryTest {
    /**
     * The rule is taken from makeTest's instance so that the static helpers and this test share
     * one stub server.
     */
    private final MakeWallpaperTest makeTest = new MakeWallpaperTest();
    @Rule
    public final TestHost host = makeTest.host;

    @Before
    public void setUp() {
        // JUnit does not run makeTest's @Before, so it is called here to set the static server and
        // home.
        makeTest.setUp();
    }

    /** The Mine tab's history row, then the history page's tab; returns that tab's list adapter. */
    private static BaseQuickAdapter<?, ?> history(int tab) throws InterruptedException {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Lets the Mine tab show before its clSetting row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.clSetting).performClick();
        MakeHistoryActivity page = Robolectric.buildActivity(MakeHistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TabLayout) page.findViewById(R.id.tbMine)).getTabAt(tab).select();
        // The tab's fragment is tagged "f" plus the tab index; it exists only after the pager
        // creates it, hence the wait.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("f" + tab) != null);
        RecyclerView list = page.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView().findViewById(R.id.rcvWallpaperListFrag);
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Swipes to the end of the list until the condition holds. */
    private static void scrollUntil(BaseQuickAdapter<?, ?> adapter, BooleanSupplier done) throws InterruptedException {
        // Each poll scrolls to the last item, which triggers loading more, until the condition
        // holds.
        waitFor(() -> {
            adapter.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
            return done.getAsBoolean();
        });
    }

    @Test
    public void madePictureIsAppliedAndListedInHistory() throws Exception {
        grant();
        tapHeader(1);
        File file = file("made.png");
        MakePictureActivity make = pick(MakePictureActivity.class, file, file.length());
        // The make page must show its preview before set is tapped.
        waitFor(() -> ((ImageView) make.findViewById(R.id.ivDetail)).getDrawable() != null);
        set(make);
        waitFor(() -> find(make.getWindow().getDecorView(), CenterListPopupView.class) != null);
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.objects().get("made.png"));
        // Pictures are submitted as work type 1, and the count under "52A0C3E2" becomes 1.
        assertEquals(1, server.works().get(0).type());
        assertEquals(1, SPUtils.getInstance().getInt("52A0C3E2"));
        // lock / home / both: both
        ((ViewGroup) find(make.getWindow().getDecorView(), CenterListPopupView.class).getContentView()).getChildAt(3).performClick();
        // Child 3 is the "both" row, the same row as choice 2 in DetailTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(make));
        assertNotNull(wm.getBitmap(WallpaperManager.FLAG_LOCK));
        assertNotNull(wm.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, ShadowToast.shownToastCount());

        BaseQuickAdapter<?, ?> adapter = history(1);
        waitFor(() -> adapter.getData().size() == 1);
        String url = ((WallPaperBean) adapter.getData().get(0)).getWallpaperImg();
        // History lists the file under "/3f6a2c9e1b/" on the server, the same path seedVideo
        // stores to.
        assertEquals(server.baseUrl() + "/3f6a2c9e1b/made.png", url);
        System.out.println("made picture: work " + server.works().get(0).wallpaper() + ", history lists " + url);
        adapter.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf((Activity) adapter.getRecyclerView().getContext()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened with int 1 under "1C4E7A20" and a string under "1C4E7A22"
        // that contains the URL.
        assertEquals(1, detail.getIntExtra("1C4E7A20", 0));
        assertTrue(detail.getStringExtra("1C4E7A22").contains(url));
    }

    @Test
    public void historyRefreshesAndLoadsMore() throws Exception {
        // With eleven works, the first page shows ten; scrolling loads the eleventh, and one more
        // scroll reaches End.
        for (int i = 1; i <= 11; i++) seedVideo("v" + i + ".mp4");
        BaseQuickAdapter<?, ?> adapter = history(0);
        waitFor(() -> adapter.getData().size() == 10);
        scrollUntil(adapter, () -> adapter.getData().size() == 11);
        scrollUntil(adapter, () -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // After a refresh the twelfth work appears last, so the list keeps submission order.
        seedVideo("v12.mp4");
        ((SmartRefreshLayout) adapter.getRecyclerView().getParent()).autoRefresh();
        scrollUntil(adapter, () -> adapter.getData().size() == 12);
        assertEquals("v12.mp4", ((WallPaperBean) adapter.getData().get(11)).getWallpaperName());
    }

    @Test
    public void failedPagesEndLoadMoreAndRefresh() throws Exception {
        for (int i = 1; i <= 11; i++) seedVideo("v" + i + ".mp4");
        BaseQuickAdapter<?, ?> adapter = history(0);
        waitFor(() -> adapter.getData().size() == 10);
        // With the server stopped after the first page, loading more ends in Fail, and refreshing
        // through TestHost.refreshToEnd keeps the ten items already loaded.
        server.stop();
        scrollUntil(adapter, () -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        TestHost.refreshToEnd((SmartRefreshLayout) adapter.getRecyclerView().getParent());
        assertEquals(10, adapter.getData().size());
    }

    /** A video work this device made before: its file stored, then submitted by the app's own call. */
    private static void seedVideo(String name) throws Exception {
        // A one-byte PUT stores the object first, because a work is only accepted for a file that
        // already exists in storage.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/3f6a2c9e1b/" + name)
                .put(RequestBody.create(new byte[] {1}, null)).build()).execute().close();
        MakeWallpaperParameters p = new MakeWallpaperParameters();
        p.setName(name);
        // Submits as type 0, the video type, and fails the test unless the response is successful.
        assertTrue(BusinessController.Companion.getInstance().submitMakeWallpaper(p, 0, "").execute().isSuccessful());
    }
}
