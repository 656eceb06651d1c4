/*
 * Covers making a wallpaper: tapping a home-tab header, passing the permission dialogs, picking a
 * file in the picture picker, then on the make page uploading to stub storage, submitting the work
 * and applying the result. The static helpers (grant, tapHeader, file, pick, set) and the static
 * server and home are reused by MakeHistoryTest, so setUp must run before any of them. Each test
 * gets a fresh HomeActivity.
 */
package com.branevan.qsbz.shelf.module.make;

import static com.branevan.qsbz.shelf.TestHost.find;
import static com.branevan.qsbz.shelf.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import androidx.recyclerview.widget.RecyclerView;
import app.wallpaper.data.config.api.oss.OssClientHolder;
import com.blankj.utilcode.util.SPUtils;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.TestHost;
import com.branevan.qsbz.shelf.home.HomeActivity;
import com.branevan.qsbz.shelf.home.HomeItemFragment;
import com.branevan.qsbz.shelf.module.detail.VideoWallpaperService;
import com.branevan.qsbz.shelf.n.BusinessController;
import com.branevan.qsbz_base.dialog.Before2RequestPermissionDialog;
import com.branevan.qsbz_base.dialog.RequestPermissionDialog;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.*;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stub.server.WallpaperStubServer;

@RunWith(RobolectricTestRunner.class)
public class MakeWallpaperTest {
    /**
     * Static so that the static helpers and the other test class can reach them; setUp reassigns
     * both for each test.
     */
    public static WallpaperStubServer server;
    public static HomeActivity home;

    @Rule
    public final TestHost host = new TestHost();

    @Before
    public void setUp() {
        server = host.server;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The device grants the storage permission the app asks for. */
    public static void grant() {
        // Grants the two permission names the app asks for, exactly as they stand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("6C19A404", "6C19A405");
    }

    /** Taps the list header of the home tab (a second after the last tap: the picker refuses double taps). */
    public static void tapHeader(int tab) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // One second of looper time lets the tab's fragment attach and spaces taps far enough
        // apart for the picker to accept them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each tab's fragment is tagged with the HomeItemFragment class name, an underscore and
        // the tab index.
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(HomeItemFragment.class.getName() + "_" + tab)
                .requireView().findViewById(R.id.listHomeTab);
        ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
    }

    /** A file on the device: the server's sample video or picture. */
    public static File file(String name) throws IOException {
        File file = new File(home.getCacheDir(), name);
        // Downloads from the stub server: names ending in .mp4 get the sample video and all others
        // get picture 3.png. Files.copy fails on an existing file, so each name is used once.
        try (InputStream in = new URL(server.baseUrl() + (name.endsWith(".mp4") ? "/media/video/sample.mp4" : "/media/img/3.png")).openStream()) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /**
     * Plays the picker's own screen (checks it opened for the file's type, picks the file), opens the page the app
     * started and waits, as a user looking at the preview, until the STS config has arrived.
     */
    public static <T extends MakeBaseActivity> T pick(Class<T> page, File file, long size) throws InterruptedException {
        // The next started activity must be the picker's own supporter screen.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        boolean video = file.getName().endsWith(".mp4");
        // The picker's global config must be set to video or image to match the file's extension.
        assertEquals(video ? SelectMimeType.ofVideo() : SelectMimeType.ofImage(), config.chooseMode);
        LocalMedia media = new LocalMedia();
        media.setId(7); media.setPath(file.getPath()); media.setFileName(file.getName()); media.setSize(size);
        media.setMimeType(video ? "video/mp4" : "image/png");
        // Delivers the chosen media through the config's result listener, as the picker does, in a
        // mutable list.
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T make = Robolectric.buildActivity(page, intent).setup().get();
        // The STS config has arrived once OssClientHolder's static oss field is set; uploads
        // cannot start before that.
        waitFor(() -> ReflectionHelpers.getStaticField(OssClientHolder.class, "oss") != null);
        return make;
    }

    public static void set(MakeBaseActivity make) {
        make.findViewById(R.id.tvSetWallpaper).performClick();
        // Runs the click's main-thread work only; the upload continues in the background, so
        // callers poll for its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoFromPermissionThroughPickerToLiveWallpaper() throws Exception {
        // The first header tap shows Before2RequestPermissionDialog and starts no activity;
        // granting first, then tapping tvKnow, opens the picker.
        tapHeader(0);
        Before2RequestPermissionDialog before = find(home.getWindow().getDecorView(), Before2RequestPermissionDialog.class);
        assertNull(shadowOf(home).peekNextStartedActivity());
        grant();
        before.findViewById(R.id.tvKnow).performClick();
        File video = file("made.mp4");
        MakeVideoActivity make = pick(MakeVideoActivity.class, video, video.length());
        waitFor(() -> make.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        assertSame(make.getExoPlayer(), make.getPlayerView().getPlayer());
        assertTrue(make.getExoPlayer().getPlayWhenReady());

        set(make);
        waitFor(() -> shadowOf(make).peekNextStartedActivity() != null);
        // The bytes stored at the server must be exactly the picked file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.objects().get("made.mp4"));
        WallpaperStubServer.Work work = server.works().get(0);
        assertEquals(0, work.type());
        // The count stored under "52A0C3E1" is 1 after one video is made.
        assertEquals(1, SPUtils.getInstance().getInt("52A0C3E1"));
        File saved = new File(BusinessController.Companion.getInstance().getWallpaperPath());
        assertEquals(video.length(), saved.length());
        System.out.println("made video: work " + work.wallpaper() + ", live wallpaper " + saved);
        // The flow ends at the live-wallpaper chooser for VideoWallpaperService.
        assertEquals(new ComponentName(home, VideoWallpaperService.class), shadowOf(make).getNextStartedActivity().getParcelableExtra(""));
    }

    @Test
    public void refusesOverLimits() throws Exception {
        grant();
        // With the count under "52A0C3E2" preset to 50, a picture is refused with a toast.
        SPUtils.getInstance().put("52A0C3E2", 50);
        tapHeader(1);
        set(pick(MakePictureActivity.class, file("a.png"), 1000));
        assertEquals(1, ShadowToast.shownToastCount());
        tapHeader(0);
        set(pick(MakeVideoActivity.class, file("b.mp4"), 50L * 1024 * 1024 + 1));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(server.objects().isEmpty());
        assertTrue(server.works().isEmpty());
    }

    @Test
    public void failedUploadShowsLoadError() throws Exception {
        grant();
        tapHeader(1);
        MakePictureActivity make = pick(MakePictureActivity.class, file("a.png"), 1000);
        // With the stub server stopped, the loading view shows at once, then hides again with one
        // toast and no choice popup.
        server.stop();
        make.findViewById(R.id.tvSetWallpaper).performClick();
        assertEquals(View.VISIBLE, make.findViewById(R.id.loadingView).getVisibility());
        waitFor(() -> make.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(find(make.getWindow().getDecorView(), CenterListPopupView.class));
    }

    @Test
    public void errorStatusesFailTheUploadAndTheSubmit() throws Exception {
        grant();
        tapHeader(1);
        MakePictureActivity make = pick(MakePictureActivity.class, file("a.png"), 1000);
        // a storage that answers the upload with this status; the API then has no such object and refuses the work
        int[] status = {403};
        // Port 0 lets the system choose a free port.
        HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        storage.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        storage.start();
        // Replacing the static OSS client sends uploads to this local storage, using placeholder
        // STS credentials.
        ReflectionHelpers.setStaticField(OssClientHolder.class, "oss", new OSSClient(make,
                "http://127.0.0.1:" + storage.getAddress().getPort(), new OSSStsTokenCredentialProvider("STS.1", "2", "3")));
        set(make);
        // The 403 fails the upload itself. After switching to 200 the upload succeeds, but the API
        // has no such object and refuses the work, which gives the second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        status[0] = 200;
        set(make);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        storage.stop(0);
        assertEquals(View.GONE, make.findViewById(R.id.loadingView).getVisibility());
        assertNull(find(make.getWindow().getDecorView(), CenterListPopupView.class));
        assertTrue(server.works().isEmpty());
    }

    @Test
    public void afterTwoRefusalsAsksToOpenTheAppSettings() {
        // With the count under "6C19A402" at 2, the header tap skips
        // Before2RequestPermissionDialog and goes straight to RequestPermissionDialog.
        SPUtils.getInstance().put("6C19A402", 2);
        tapHeader(0);
        View decor = home.getWindow().getDecorView();
        assertNull(find(decor, Before2RequestPermissionDialog.class));
        // Cancel closes the dialog and starts nothing.
        find(decor, RequestPermissionDialog.class).findViewById(com.branevan.qsbz.shelf.base.R.id.tvCancel).performClick();
        assertNull(find(decor, RequestPermissionDialog.class));
        assertNull(shadowOf(home).getNextStartedActivity());
        tapHeader(0);
        find(decor, RequestPermissionDialog.class).findViewById(com.branevan.qsbz.shelf.base.R.id.tvSet).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        // tvSet starts an intent whose data's scheme-specific part is this app's package name.
        assertEquals(home.getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
