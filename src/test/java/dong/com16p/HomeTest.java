/*
 * Robolectric tests for the home screen. They cover HomeFragment's pager of embedded HomeActivity
 * pages, its carousel, menu and app-section headers, what each tap starts, loading one more page
 * at the list's end, failed and empty replies, and a single section opened through the moreUrl
 * extra. MainActivity must run first so the home menu is cached; without that cache both fragments
 * show no pages. The helper titles reads row titles through the adapter, host attaches a fragment
 * to a bare activity, and started takes the next started intent. The failure test stops the shared
 * stub server and restarts it in finally, so later tests still have a server.
 */
package dong.com16p;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dong.com16p.Activity.HomeActivity;
import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Activity.child.OtherWebActivity;
import dong.com16p.Fragment.HomeFragment;
import dong.com16p.Fragment.NewsFragment;
import dong.com16p.Model.NewsListModel;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.xlistview.XListView;

import static dong.com16p.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // same sandbox as the other classes, so they share one stub server
public class HomeTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }


    /** The home rows' titles (HomeAdapter rows, after the list's header views). */
    private static List<String> titles(ListView list) {
        // getView builds each row fresh from the adapter, so rows that are scrolled off screen are
        // read too. The loop skips the header and footer positions at both ends.
        ListAdapter a = list.getAdapter();
        List<String> r = new ArrayList<>();
        for (int p = list.getHeaderViewsCount(); p < a.getCount() - list.getFooterViewsCount(); p++)
            r.add(((TextView) a.getView(p, null, list).findViewById(R.id.home_title)).getText().toString());
        return r;
    }

    /** A plain FragmentActivity hosting the fragment, as a component is hosted. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        // The frame needs an id because the fragment transaction places the fragment into its
        // container by id.
        box.setId(View.generateViewId());
        host.setContentView(box);
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commit();
        // commit() only schedules the transaction. Running it here makes the fragment's views
        // exist before callers look them up.
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private static Intent started(Class<?> type) {
        // The intent is taken from the application shadow and removed, so the next call sees only
        // later starts.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void homeFragmentShowsToplistCarouselMenuAndSections() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // caches homemenu
        // MainActivity starts another activity once launch loading finishes. That intent is
        // removed on the next line so later checks of started intents see only what this test's
        // clicks start.
        StubBackend.await("launch", () -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity();

        FragmentActivity host = host(new HomeFragment());
        ViewPager pager = host.findViewById(R.id.home_pager);
        // Each pager page is a HomeActivity whose window is embedded, so the wait is for that
        // single page view to be attached.
        StubBackend.await("page laid out", () -> pager.getChildCount() == 1);
        ListView list = pager.getChildAt(0).findViewById(R.id.home_listView);
        // The list's context is the page's HomeActivity, which owns the head views and is used for
        // cache reads further down.
        HomeActivity page = (HomeActivity) list.getContext();
        // The toplist reply fills ten rows; the first two titles are checked next.
        StubBackend.await("toplist", () -> titles(list).size() == 10);
        assertEquals(Arrays.asList("《星海传说》今日推荐：值得一玩", "《龙影远征》新版本今日上线"), titles(list).subList(0, 2));

        ViewGroup carousel = (ViewGroup) page.findViewById(R.id.home_lunbo_view);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // The carousel's first child is a ViewPager, and it is expected to hold three slides.
        assertEquals(3, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
        ViewGroup menu = list.findViewById(R.id.app_menu_layout);
        // text() gathers every text in the menu, so all six entries are checked in their order.
        assertEquals("角色扮演 动作 热评榜 美国免费榜 阅读 游戏库", text(menu).trim());
        // app sections follow the head (carousel, banner, menu) as list headers
        View rpg = list.getAdapter().getView(2, null, list);
        assertEquals("角色扮演", ((TextView) rpg.findViewById(R.id.apps_list_head_title)).getText().toString());
        ViewGroup apps = rpg.findViewById(R.id.scroll_laout);
        assertEquals(8, apps.getChildCount()); // at most 8 of the 10
        assertEquals("星海传说", ((TextView) apps.getChildAt(0).findViewById(R.id.apps_title)).getText().toString());

        menu.getChildAt(0).performClick(); // push
        Intent push = started(HomeActivity.class);
        // A menu entry that opens a list passes the same value as both moreUrl and menuUrl.
        assertEquals("发现-角色扮演", push.getStringExtra("moreUrl"));
        assertEquals("发现-角色扮演", push.getStringExtra("menuUrl"));
        menu.getChildAt(5).performClick(); // web
        // The sixth menu entry opens OtherWebActivity and carries its page address in the Type
        // extra.
        assertEquals("http://www.portal.example/gamecenter/gamelist?mo=1", started(OtherWebActivity.class).getStringExtra("Type"));
        rpg.findViewById(R.id.apps_list_head_more).performClick();
        Intent more = started(HomeActivity.class);
        assertEquals("applist,cat=rpg", more.getStringExtra("moreUrl"));
        // The section's "more" link passes only moreUrl, so menuUrl is absent, unlike the menu
        // entries above.
        assertNull(more.getStringExtra("menuUrl"));

        int first = list.getHeaderViewsCount();
        // The first row after the headers opens WebViewActivity as a home-model page and records
        // the item in the news history.
        list.performItemClick(null, first, list.getItemIdAtPosition(first));
        assertEquals("WEB_HomeModel", started(WebViewActivity.class).getStringExtra("web_type"));
        List<?> history = CacheControlTool.loadModelList(page, "newsmodelhistorylistkey");
        // The newly read item is the last one in the stored list, so history entries are appended
        // at the end.
        assertEquals("http://www.news.example/article/0-0.html", ((NewsListModel) history.get(history.size() - 1)).getUrl());
        list.performItemClick(null, 1, list.getItemIdAtPosition(1)); // the carousel's row has id -1: opens nothing
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutCachedMenusTheFragmentsShowNoPages() {
        FragmentActivity home = host(new HomeFragment()); // nothing launched, so no menu is cached
        // With no menu cached, both pagers have zero pages and the channel group has no buttons.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.home_pager)).getAdapter().getCount());
        FragmentActivity news = host(new NewsFragment());
        assertEquals(0, ((ViewPager) news.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0, ((RadioGroup) news.findViewById(R.id.radioGroup)).getChildCount());
    }

    @Test
    public void endLoadsOnePageAndFailedOrEmptyRepliesStopTheSpinner() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("moreUrl", "applist");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        XListView list = home.findViewById(R.id.home_listView);
        StubBackend.await("first page", () -> titles(list).size() == 10);
        NewsTest.dragAtEnd(list); // its touch-scroll and rest states both come at the end: one page follows
        // The first page held 10 rows, and one drag at the end appends exactly one more page of
        // 10.
        assertEquals(20, titles(list).size());

        // Stopping the stub makes the next refresh fail. The nested finally blocks stop the
        // one-off server and restart the stub even if an assertion fails.
        StubBackend.stop();
        try {
            NewsTest.refreshFails(list); // no network
            // This server replies with an object whose newslist and apps are both empty, so the
            // refresh succeeds with nothing to show.
            HttpServer server = StubBackend.serve("{\"newslist\":{},\"apps\":{}}");
            try {
                list.autoRefresh();
                StubBackend.await("empty page", () -> titles(list).isEmpty());
                // Position 0 is the pull header, and its label is back to the idle pull text, so
                // the refresh spinner has stopped.
                assertEquals("下拉刷新 ", text(list.getAdapter().getView(0, null, list)));
            } finally {
                server.stop(0);
            }
        } finally {
            StubBackend.start();
        }
    }

    @Test
    public void moreUrlLoadsThatSection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("moreUrl", "applist,cat=rpg").putExtra("moreTitle", "角色扮演");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ListView list = home.findViewById(R.id.home_listView);
        StubBackend.await("rpg list", () -> titles(list).size() == 10);
        assertEquals("角色扮演", ((TextView) home.findViewById(R.id.img_title)).getText().toString());
        assertEquals(Arrays.asList("星海传说", "极速传说", "萌宠远征"), titles(list).subList(0, 3));
        // Each of the ten rows is expected to show the section name in its bottom-left label.
        for (int p = list.getHeaderViewsCount(); p < list.getHeaderViewsCount() + 10; p++)
            assertEquals("角色扮演", text(list.getAdapter().getView(p, null, list).findViewById(R.id.home_bottom_left)).trim());
    }
}
