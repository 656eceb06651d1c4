/*
 * Robolectric tests of the home list against the stub server. They cover paging on the video tab,
 * the picture tab's own data, pull-to-refresh going back to page one, and a server that is down.
 * Each test starts HomeActivity, reaches a tab's fragment by its tag and gets the list adapter
 * through the fragment's view.
 */
package com.branevan.qsbz.shelf.home;

import static com.branevan.qsbz.shelf.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.TestHost;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    @Rule
    public final TestHost host = new TestHost();
    private HomeActivity home;

    /**
     * Expects HomeActivity to tag each tab fragment with the class name, an underscore and the tab
     * index; a tab not yet added gives null.
     */
    private HomeItemFragment tab(int position) {
        return (HomeItemFragment) home.getSupportFragmentManager()
                .findFragmentByTag(HomeItemFragment.class.getName() + "_" + position);
    }

    /**
     * requireView() throws if the fragment has no view yet, so call this only after the tab
     * exists.
     */
    private WallPaperListAdapter adapter(int position) {
        RecyclerView list = tab(position).requireView().findViewById(R.id.listHomeTab);
        return (WallPaperListAdapter) list.getAdapter();
    }

    @Test
    public void videoTabPagesUntilAShortPageWithThumbnails() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WallPaperListAdapter adapter = adapter(0);
        // a full page of 26 asks for page 2; its 4 items end the loading
        waitFor(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // 26 + 4 = 30 items, with ids 1 to 30 in order, and the fragment stops on page 2.
        assertEquals(30, adapter.getData().size());
        assertEquals(1, adapter.getData().get(0).getId());
        assertEquals(30, adapter.getData().get(29).getId());
        assertEquals(2, tab(0).getPage());
        RecyclerView list = tab(0).requireView().findViewById(R.id.listHomeTab);
        // Waiting gives the thumbnail load for the bound row at position 1 time to finish on the
        // main looper.
        ImageView thumbnail = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgHomeTabListItem);
        waitFor(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void pictureTabListsPictures() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // tab(1) may be null until the selection adds the fragment, so it is checked first.
        waitFor(() -> tab(1) != null && adapter(1).getData().size() == 30);
        // Ids 31 to 60 show that this tab received its own data, not the video tab's.
        assertEquals(31, adapter(1).getData().get(0).getId());
        assertEquals(60, adapter(1).getData().get(29).getId());
    }

    @Test
    public void pullToRefreshStartsOverAtPageOne() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WallPaperListAdapter adapter = adapter(0);
        waitFor(() -> adapter.getData().size() == 30);
        // Emptying the list first means that 30 items afterwards can only come from the reload.
        adapter.setList(java.util.Collections.emptyList());
        // the layout's listener, as a pull down calls it
        java.lang.reflect.Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        SmartRefreshLayout refresh = tab(0).requireView().findViewById(R.id.srlHomeTab);
        ((OnRefreshListener) listener.get(refresh)).onRefresh(refresh);
        waitFor(() -> adapter.getData().size() == 30);
        // Ids 1 and 30 at the ends show that the reload started again from page one instead of
        // appending a third page.
        assertEquals(1, adapter.getData().get(0).getId());
        assertEquals(30, adapter.getData().get(29).getId());
    }

    @Test
    public void serverDownLeavesTheListEmptyAndEndsTheRefresh() throws Exception {
        host.server.stop();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Real time for the failed connection to be reported, after which the looper delivers the
        // failure.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter(0).getData().isEmpty());
        // The failed load neither fills the list nor closes the activity.
        assertFalse(home.isFinishing());
        // A refresh against the stopped server must still finish and leave the list empty.
        TestHost.refreshToEnd(tab(0).requireView().findViewById(R.id.srlHomeTab));
        assertTrue(adapter(0).getData().isEmpty());
    }
}
