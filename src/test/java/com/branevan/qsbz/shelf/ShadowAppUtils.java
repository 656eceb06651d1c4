/*
 * Robolectric routes AppUtils.exitApp to this counter in tests that register the shadow.
 */
package com.branevan.qsbz.shelf;

import com.blankj.utilcode.util.AppUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadow of utilcode's AppUtils for tests: exitApp() would end the JVM, so it only counts the calls.
 * Static: a test sets exits to 0 before it counts. Use with @Config(shadows = ShadowAppUtils.class, instrumentedPackages = "com.blankj.utilcode.util").
 */
@Implements(AppUtils.class)
public class ShadowAppUtils {
    /**
     * Public so that tests can read it directly, as HomeTabsTest does after each click.
     */
    public static int exits;

    @Implementation
    protected static void exitApp() {
        exits++;
    }
}
