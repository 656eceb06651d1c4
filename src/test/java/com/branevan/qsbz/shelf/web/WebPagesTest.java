/*
 * Robolectric tests that the two clickable spans in the splash screen's tvMsg text, and the
 * clAgreement and clPrivacy rows on the home screen's third tab, each start WebViewActivity with
 * the matching WebInfo extra, and that the clSetting row starts MakeHistoryActivity. assertOpened
 * takes the next started intent from the source activity's shadow and checks its target and extra.
 * assertPage then builds WebViewActivity from that intent and checks the title text, the loaded
 * asset URL and its first line, and the chrome client.
 */
package com.branevan.qsbz.shelf.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import com.branevan.qsbz.shelf.R;
import com.branevan.qsbz.shelf.TestHost;
import com.branevan.qsbz.shelf.home.HomeActivity;
import com.branevan.qsbz.shelf.module.make.history.MakeHistoryActivity;
import com.branevan.qsbz.shelf.splash.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so successive
     * calls check starts in order. With no new start it returns null, and the next line fails with
     * a NullPointerException.
     */
    private static Intent assertOpened(Activity from, WebViewActivity.WebInfo info) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(info, next.getSerializableExtra(WebViewActivity.EXTRA_WEB_INFO));
        return next;
    }

    /** The page the intent opens: its title, the asset it loads (which the app's AssetManager opens), the title client. */
    private static WebViewActivity assertPage(Intent intent, WebViewActivity.WebInfo info) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the layout
        // exists and the WebView's load has been issued before the checks.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String title = ((TextView) page.findViewById(R.id.tvWebTitle)).getText().toString();
        assertEquals(page.getString(info.getTitle()), title);
        String url = shadowOf(web).getLastLoadedUrl(), assets = "file:///android_asset/";
        assertTrue(url, url.startsWith(assets) && url.endsWith(".html"));
        String firstLine;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                page.getAssets().open(url.substring(assets.length()))))) {
            firstLine = in.readLine();
        }
        // Only the first line is read, so the title string must appear on that line of the asset.
        // An empty asset gives a null line, and this check fails with a NullPointerException.
        assertTrue(firstLine, firstLine.contains(title));
        assertTrue(shadowOf(web).getWebChromeClient() instanceof WebTitleChromeClient);
        System.out.println("PAGE " + info + " title=" + title + " url=" + url + " asset=" + firstLine);
        return page;
    }

    @Test
    public void privacyDialogLinksOpenPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView msg = splash.findViewById(R.id.tvMsg);
        // The splash must set tvMsg to a Spanned holding exactly two ClickableSpans. links[0] and
        // links[1] are taken in the order getSpans returns them.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // onClick is called directly with the TextView as the widget, bypassing touch dispatch.
        links[0].onClick(msg);
        assertPage(assertOpened(splash, WebViewActivity.WebInfo.YONG_HU), WebViewActivity.WebInfo.YONG_HU);
        links[1].onClick(msg);
        // the back control closes the page
        WebViewActivity page = assertPage(assertOpened(splash, WebViewActivity.WebInfo.YIN_SI), WebViewActivity.WebInfo.YIN_SI);
        page.findViewById(R.id.ivWebBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mineRowsOpenPagesAndHistory() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Index 2 is the third tab. Idling the main looper runs the work queued by the selection
        // before the rows are looked up, so findViewById can find them.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.clAgreement).performClick();
        assertPage(assertOpened(home, WebViewActivity.WebInfo.YONG_HU), WebViewActivity.WebInfo.YONG_HU);
        home.findViewById(R.id.clPrivacy).performClick();
        assertPage(assertOpened(home, WebViewActivity.WebInfo.YIN_SI), WebViewActivity.WebInfo.YIN_SI);
        // clSetting starts a different activity, so only the target class name is checked, with no
        // WebInfo extra.
        home.findViewById(R.id.clSetting).performClick();
        assertEquals(MakeHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
