/*
 * Drives the engine of VideoWallpaperService by hand. saveVideo copies the sample video into the
 * files directory and stores its path under wallpaperPathKey. The engine loads that path when its
 * surface is created, plays only while visible, loads the stored path again when the service
 * receives a start command, and clears its player when the service is destroyed. The engine's
 * private player field is read by reflection so the test can watch it.
 */
package com.branevan.qsbz.shelf.module.detail;

import static com.branevan.qsbz.shelf.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.blankj.utilcode.util.SPUtils;
import com.branevan.qsbz.shelf.n.BusinessController;
import com.google.android.exoplayer2.ExoPlayer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Files.copy throws if the target already exists, so each name is used once per test.
     */
    private String saveVideo(String name) throws Exception {
        File video = new File(app.getFilesDir(), name);
        Files.copy(Path.of("stubs/server/data/sample.mp4"), video.toPath());
        SPUtils.getInstance().put(BusinessController.wallpaperPathKey, video.getPath());
        return video.getPath();
    }

    /**
     * Returns null before any media item is set; otherwise it returns the URI the player was
     * given.
     */
    private static String loaded(ExoPlayer player) {
        return player.getCurrentMediaItem() == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void engineLoadsSavedVideoPlaysWhileVisibleAndReloadsOnStart() throws Exception {
        String first = saveVideo("first.mp4");
        ServiceController<VideoWallpaperService> service = Robolectric.buildService(VideoWallpaperService.class).create();
        WallpaperService.Engine engine = service.get().onCreateEngine();
        SurfaceHolder holder = new SurfaceView(app).getHolder();
        engine.onCreate(holder);
        // Relies on the engine's field being named player; it is read after onCreate, which is
        // where the test first expects it to hold a player.
        Field field = engine.getClass().getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer player = (ExoPlayer) field.get(engine);
        engine.onSurfaceCreated(holder);
        waitFor(() -> first.equals(loaded(player)));
        System.out.println("LOADED " + loaded(player));
        // Once loaded, the video waits and does not play until the wallpaper becomes visible.
        assertFalse(player.getPlayWhenReady());
        engine.onVisibilityChanged(true);
        waitFor(player::isPlaying);
        engine.onVisibilityChanged(false);
        waitFor(() -> !player.getPlayWhenReady());
        // "set" saved another video and started the service: the engine reloads it
        String second = saveVideo("second.mp4");
        // The companion start only records a started service in the shadow; the test passes that
        // intent to the controller so that onStartCommand really runs.
        VideoWallpaperService.Companion.start(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        waitFor(() -> second.equals(loaded(player)));
        System.out.println("RELOADED " + loaded(player));
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy and one looper pass, the engine's player field is null.
        assertNull(field.get(engine));
    }
}
