/*
 * Takes the launcher activity class from the package manager's launch intent and builds it through
 * Robolectric's lifecycle. It drains the main looper before show() reports the screen. A click
 * follows the intent Robolectric recorded into a second, manually built activity.
 */
package com.branevan.qsbz.shelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stub.server.WallpaperStubServer;

/**
 * Starts the app (its LAUNCHER activity from the manifest) with Robolectric as host, against the wallpaper
 * server stand-in (stubs/server), prints what the screen shows and saves target/screen.png. Optional -Dshelf.click=<view id name> clicks a view and
 * shows the activity it starts. Not part of the test suite (excluded in surefire).
 *   mvn -q test -Dtest=AppLauncher [-Dshelf.click=btnEnter]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        // Started directly rather than through the TestHost rule, so the preference and static
        // resets in before() do not happen here.
        WallpaperStubServer server = TestHost.startServer();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, which gives the activity a
        // laid-out window.
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs main-thread work posted during startup before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        show(a, "target/screen.png");
        String click = System.getProperty("shelf.click");
        if (click != null && !click.isEmpty()) {
            // Looks the id up by name, so the name must match a view id in the app's package.
            int id = ctx.getResources().getIdentifier(click, "id", ctx.getPackageName());
            a.findViewById(id).performClick();
            // Robolectric records started intents instead of launching them, so the next activity
            // is built here from that intent.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> c2 = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity b = Robolectric.buildActivity(c2, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                show(b, "target/screen-2.png");
            }
        }
        server.stop();
    }

    /**
     * Prints the class name and title, every string Screen.visibleTexts returns, and the saved
     * file's path with the decor's size.
     */
    private static void show(Activity a, String png) throws Exception {
        View decor = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + " (" + a.getTitle() + ")");
        for (String t : Screen.visibleTexts(decor)) System.out.println("  | " + t);
        File f = Screen.savePng(decor, new File(png));
        System.out.println("  screenshot: " + f.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
