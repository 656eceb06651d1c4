/*
 * Tests the first start of the splash screen. The first start shows the privacy dialog; agreeing
 * logs in and opens home a second later, and later starts skip the dialog but still log in.
 * Disagreeing ends the app through ShadowAppUtils without logging in. The Config applies
 * ShadowAppUtils and instruments the blankj utilcode package so the exit call can be counted.
 */
package com.branevan.qsbz.shelf.splash;

import static com.branevan.qsbz.shelf.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.core.AppHelper;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.ShadowAppUtils;
import com.branevan.qsbz.shelf.TestHost;
import com.branevan.qsbz.shelf.home.HomeActivity;
import com.branevan.qsbz.shelf.splash.elment.PrivacyProtectionDialog;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppUtils.class, instrumentedPackages = "com.blankj.utilcode.util")
public class StartTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Walks up from the tvAgree view to the enclosing PrivacyProtectionDialog; it returns null
     * when no tvAgree view is present or no ancestor is that dialog.
     */
    static PrivacyProtectionDialog dialog(SplashActivity splash) {
        android.view.View found = splash.getWindow().getDecorView().findViewById(R.id.tvAgree);
        while (found != null && !(found instanceof PrivacyProtectionDialog)) found = (android.view.View) found.getParent();
        return (PrivacyProtectionDialog) found;
    }

    /** Home opens a second after the start, once the device has logged in. */
    private void assertOpensHome(SplashActivity splash, int logins) throws Exception {
        // Waits until the server has seen the expected number of logins, then gives one second of
        // looper time before home must have started.
        waitFor(() -> host.server.logins().size() == logins);
        assertEquals(logins, host.server.logins().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksThenAgreeingLogsInAndLaterStartsSkipTheDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(dialog(splash));
        assertTrue(host.server.logins().isEmpty());
        splash.findViewById(R.id.tvAgree).performClick();
        assertOpensHome(splash, 1);

        // A second start shows no dialog but logs in again, so the login count reaches 2.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(dialog(again));
        assertOpensHome(again, 2);
    }

    @Test
    public void disagreeingEndsTheAppWithoutLoggingIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvDisagree).performClick();
        // The exit is counted once, and readFlag stays false, so the agreement was not recorded.
        assertEquals(1, ShadowAppUtils.exits);
        assertFalse(AppHelper.INSTANCE.readFlag());
        // Two seconds, longer than the one-second delay before home, show that neither a login nor
        // home followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.server.logins().isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
