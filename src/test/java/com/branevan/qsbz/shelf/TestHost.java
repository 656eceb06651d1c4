/*
 * JUnit rule around each test: before() wipes static state that would leak between tests and
 * starts the stub server, and after() stops it. Static helpers drive Robolectric's main looper
 * until a condition holds, finish a pull-to-refresh and search view trees by type.
 */
package com.branevan.qsbz.shelf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.wallpaper.data.config.api.oss.OssClientHolder;
import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;
import stub.server.WallpaperStubServer;

/**
 * The Robolectric host's side of a test: a fresh device, the server stand-in and the setting that points the app
 * at it (a rule: started before each test, stopped after).
 */
public final class TestHost extends ExternalResource {
    /**
     * Public so a test can stop the server part-way through, as the server-down list test does.
     */
    public WallpaperStubServer server;

    @Override
    protected void before() {
        // a fresh device: these statics outlive each test's app (utilcode's preferences cache, the storage client,
        // the picker's double-tap guard, the exit counter)
        SPUtils.getInstance().clear();
        ReflectionHelpers.setStaticField(OssClientHolder.class, "oss", null);
        // Resets the guard's last tap time, so a new test's first tap does not depend on taps from
        // an earlier test.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
        ShadowAppUtils.exits = 0;
        // Started after the resets, once per test, so each test gets its own server.
        server = startServer();
    }

    @Override
    protected void after() {
        // ExternalResource calls after() even when the test fails, so the server is always
        // stopped.
        server.stop();
    }

    public static WallpaperStubServer startServer() {
        // as on a device: Retrofit then delivers its callbacks on the main looper
        System.setProperty("java.vm.name", "Dalvik");
        WallpaperStubServer server = WallpaperStubServer.start();
        // Set after start() because the base URL is known only then; the trailing slash is needed
        // because Retrofit rejects base URLs without one.
        System.setProperty("wallpaper.api.url", server.baseUrl() + "/");
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds, 5 s at most; network replies come meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms so network threads can reply, then advances the looper clock by
        // 20 ms. 250 rounds make the cap, and a condition that is already true skips the wait.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails with an AssertionError when the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    /** Pulls the list down and waits until that refresh has finished and its header has gone. */
    public static void refreshToEnd(SmartRefreshLayout refresh) throws InterruptedException {
        List<RefreshState> states = new ArrayList<>();
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                // Keeps every transition, because RefreshFinish passes quickly and may be gone by
                // the next check.
                states.add(newState);
            }
        });
        refresh.autoRefresh();
        // RefreshFinish alone is not enough; the refresh counts as over only once the state has
        // returned to None.
        waitFor(() -> states.contains(RefreshState.RefreshFinish) && refresh.getState() == RefreshState.None);
    }

    /** The first view of that type in the tree (popups are attached to the window's decor view). */
    public static <T> T find(View view, Class<T> type) {
        // Searches depth-first, checking the view itself before its children in order; returns
        // null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
