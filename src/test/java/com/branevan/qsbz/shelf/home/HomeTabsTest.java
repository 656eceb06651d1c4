/*
 * Robolectric tests of HomeActivity's bottom tabs and back key, using ShadowAppUtils so that
 * exiting only increments a counter. select() checks every tab's icon and text colour and that
 * exactly one fragment is visible. The back tests find the ExitDialog in the decor view and click
 * its buttons.
 */
package com.branevan.qsbz.shelf.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.ShadowAppUtils;
import com.branevan.qsbz.shelf.TestHost;
import com.branevan.qsbz.shelf.dialog.ExitDialog;
import com.branevan.qsbz.shelf.mine.MineFragment;
import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppUtils.class, instrumentedPackages = "com.blankj.utilcode.util")
public class HomeTabsTest {
    @Rule
    public final TestHost host = new TestHost();
    /**
     * Indexed by tab position: entry i is the icon that tab i shows when selected or not selected.
     */
    private static final int[] SEL = {R.mipmap.ic_main_video_sel, R.mipmap.ic_main_static_sel, R.mipmap.ic_main_me_sel};
    private static final int[] NORMAL = {R.mipmap.ic_main_video_normal, R.mipmap.ic_main_static_normal, R.mipmap.ic_main_me_normal};
    private HomeActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work posted while the activity started, so the tabs and fragments exist before
        // a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks every tab's icon and text colour and returns the one fragment shown. */
    private Fragment select(TabLayout tabs, int index) {
        tabs.getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            ImageView icon = tab.findViewById(R.id.ivIcon);
            // Compares the resource the drawable was created from, not its pixels.
            assertEquals(i == index ? SEL[i] : NORMAL[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int colour = ((TextView) tab.findViewById(R.id.tvName)).getCurrentTextColor();
            // Text is black exactly on the selected tab and another colour elsewhere.
            assertEquals(i == index, colour == Color.BLACK);
        }
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isHidden()) continue;
            // A second visible fragment fails here.
            assertNull("one fragment shown", shown);
            shown = f;
        }
        return shown;
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        HomeItemFragment video = (HomeItemFragment) select(tabs, 0);
        assertEquals(0, video.getPosition());
        HomeItemFragment still = (HomeItemFragment) select(tabs, 1);
        assertEquals(1, still.getPosition());
        assertTrue(select(tabs, 2) instanceof MineFragment);
        // assertSame shows that returning to a tab shows its earlier fragment again rather than a
        // new one.
        assertSame(video, select(tabs, 0));
        assertSame(still, select(tabs, 1));
        // Three tabs and three fragments, so none was created twice.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
    }

    private ExitDialog back() {
        // Sends a full press, down then up, as the system would.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Null when no ExitDialog is attached to the decor view.
        return TestHost.find(home.getWindow().getDecorView(), ExitDialog.class);
    }

    @Test
    public void backShowsExitDialog() {
        View decor = home.getWindow().getDecorView();
        // Closing through the close icon or through cancel removes the dialog without exiting.
        back().findViewById(R.id.imgClose).performClick();
        assertNull(TestHost.find(decor, ExitDialog.class));
        back().findViewById(R.id.tvCancel).performClick();
        assertNull(TestHost.find(decor, ExitDialog.class));
        assertEquals(0, ShadowAppUtils.exits);
        back().findViewById(R.id.tvExit).performClick();
        // Only the exit button reaches AppUtils.exitApp, which is counted once.
        assertEquals(1, ShadowAppUtils.exits);
    }
}
