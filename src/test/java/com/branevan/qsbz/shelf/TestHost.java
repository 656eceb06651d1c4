package com.branevan.qsbz.shelf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import stub.server.WallpaperStubServer;

/** The Robolectric host's side of a run: the server stand-in and the setting that points the app at it. */
public final class TestHost {
    private TestHost() {}

    public static WallpaperStubServer startServer() {
        // as on a device: Retrofit then delivers its callbacks on the main looper
        System.setProperty("java.vm.name", "Dalvik");
        // a fresh device: utilcode keeps its preferences in a static cache that outlives each test's app
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        WallpaperStubServer server = WallpaperStubServer.start();
        System.setProperty("wallpaper.api.url", server.baseUrl() + "/");
        return server;
    }

    /** Runs the main looper until the condition holds or the time (ms) is up; network replies come meanwhile. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 5000);
    }
}
