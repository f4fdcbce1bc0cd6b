/*
 * Launches the app through MainActivity, waits until it queues a TabActivity intent, and builds
 * TabActivity from that intent. Tests check that tapping a tab swaps the visible page in
 * id_content and recolours the tab labels, and that Back asks before exiting. They check that a
 * newer version from the backend, set through StubBackend.command, offers a download that is
 * removed when the activity is destroyed. They also check that the web tabs load their portal
 * pages and hand links and the avatar button to other activities.
 */
package dong.com16p;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import dong.com16p.Activity.MeActivity;
import dong.com16p.Activity.TabActivity;
import dong.com16p.Activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /** Launches the app (MainActivity caches the menus) and builds the TabActivity it starts. */
    private static ActivityController<TabActivity> launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts TabActivity only after its own startup work, so the looper is idled
        // until an intent is queued; peek leaves it for getNextStartedActivity.
        StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TabActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The fragment page the user sees in id_content. */
    private static View shownPage(TabActivity tab) {
        ViewGroup content = tab.findViewById(R.id.id_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Pages can stay attached while hidden, so the first child that isShown counts as the
            // current page.
            if (content.getChildAt(i).isShown()) return content.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static int color(TabActivity tab, int id) {
        return ((TextView) tab.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchPagesAndBackConfirmsExit() {
        TabActivity tab = launch().get();
        // The selected tab label has btnColor and the others textGrey; each switch is checked
        // against both colours.
        int blue = tab.getResources().getColor(R.color.btnColor), grey = tab.getResources().getColor(R.color.textGrey);
        assertNotNull(shownPage(tab).findViewById(R.id.tabweb_webView));
        assertEquals(blue, color(tab, R.id.id_tab_home_words));

        tab.findViewById(R.id.id_tab_news).performClick();
        // Each page is recognised by a view only its layout holds, and it may be built after the
        // click, hence the wait.
        StubBackend.await("news page", () -> shownPage(tab).findViewById(R.id.news_faceImg_btn) != null);
        assertEquals(blue, color(tab, R.id.id_tab_news_words));
        assertEquals(grey, color(tab, R.id.id_tab_home_words));

        tab.findViewById(R.id.id_tab_address).performClick();
        StubBackend.await("rank page", () -> shownPage(tab).findViewById(R.id.rank_reflash) != null);
        assertEquals(blue, color(tab, R.id.id_tab_address_words));
        assertEquals(grey, color(tab, R.id.id_tab_news_words));

        // After Back the exit dialog must be showing while the activity stays open; only its
        // positive button finishes it.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
        assertFalse(tab.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubBackend.await("finish", tab::isFinishing);
    }

    @Test
    public void newVersionOffersUpdateDownloadCancelledOnDestroy() throws Exception {
        // The backend reports 3.0.2 for this launch. finally resets it to 3.0.1.1688, even if
        // launch throws, so later launches get no update dialog.
        StubBackend.command("update 3.0.2");
        ActivityController<TabActivity> c;
        try {
            c = launch();
        } finally {
            StubBackend.command("update 3.0.1.1688");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) c.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // Waits until exactly one download is enqueued, the new version's file.
        StubBackend.await("download", () -> dm.query(new DownloadManager.Query()).getCount() == 1);
        Cursor download = dm.query(new DownloadManager.Query());
        download.moveToFirst();
        assertEquals("http://www.apphost.example/download/app-3.0.2.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        // Destroying the activity must remove the enqueued download, leaving the query empty.
        c.pause().stop().destroy();
        assertEquals(0, dm.query(new DownloadManager.Query()).getCount());
    }

    @Test
    public void webTabsLoadTheirPagesAndOpenLinksAndMe() {
        TabActivity tab = launch().get();
        View home = shownPage(tab);
        WebView web = home.findViewById(R.id.tabweb_webView);
        assertEquals("首页", ((TextView) home.findViewById(R.id.tabweb_title_text)).getText().toString());
        // The home tab loads its portal URL during setup, with no click.
        assertEquals("http://www.portal.example/gamecenter/home", shadowOf(web).getLastLoadedUrl());

        String link = "http://www.news.example/article/0-1.html";
        // The home page's client returns true for this link, so the WebView does not load it and
        // WebViewActivity starts with it in htmlUrl.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("htmlUrl"));

        // The avatar button in the page header opens MeActivity.
        home.findViewById(R.id.tabweb_faceImg_btn).performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.id_tab_me).performClick();
        // Compared by identity with the home view, so the wait ends once a different child is
        // shown.
        StubBackend.await("查找 page", () -> shownPage(tab) != home);
        View find = shownPage(tab);
        assertEquals("查找", ((TextView) find.findViewById(R.id.tabweb_title_text)).getText().toString());
        assertEquals("http://www.portal.example/gamecenter/gamelist?mo=1",
                shadowOf((WebView) find.findViewById(R.id.tabweb_webView)).getLastLoadedUrl());
    }
}
