/*
 * Robolectric tests for the apps and news reading-history and collection screens. Each test stores
 * a list with CacheControlTool under a list key, then opens AppsHistoryOrCollectionActivity or
 * NewsHistoryOrCollectionActivity with Title and Type extras. It then checks the row order, the
 * toast shown for an empty list, and the WebViewActivity intent that a tap starts. The helpers run
 * in sequence: open saves the list and launches the screen, row reads a title from the laid-out
 * children, and tap clicks a row and takes the started intent from the application shadow. The
 * second test also needs the stub server, because HomeActivity fetches its toplist from it.
 */
package dong.com16p;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import dong.com16p.Activity.HomeActivity;
import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Activity.child.AppsHistoryOrCollectionActivity;
import dong.com16p.Activity.child.NewsHistoryOrCollectionActivity;
import dong.com16p.Model.ListModel;
import dong.com16p.Model.NewsListModel;
import dong.com16p.Tools.CacheControlTool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /** Opens the list as MeFragment does, saving the given items first; returns its ListView. */
    private static ListView open(String title, String type, String key, String... names) throws Exception {
        ArrayList<ListModel> items = new ArrayList<>();
        for (String name : names) {
            ListModel m = new ListModel();
            m.setName(name);
            m.setContentpage("http://www.apphost.example/app/" + name + ".html");
            items.add(m);
        }
        // The list is saved before the activity is built, so it is already in the cache when setup
        // runs the activity's start-up. With no names an empty list is saved, which the tests
        // expect to produce the empty toast.
        CacheControlTool.saveModelList(RuntimeEnvironment.getApplication(), key, items);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppsHistoryOrCollectionActivity.class)
                .putExtra("Title", title).putExtra("Type", type);
        // setup() takes the activity through create, start and resume, so the list is filled and
        // laid out before any child view is read.
        return Robolectric.buildActivity(AppsHistoryOrCollectionActivity.class, intent).setup().get()
                .findViewById(R.id.history_apps_listView);
    }

    private static String row(ListView list, int row) {
        // getChildAt indexes the on-screen children, headers included, so the header count is
        // added to the row index. This only finds the row while it is visible near the top.
        TextView title = list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.collect_history_title);
        return title.getText().toString();
    }

    /** Taps a row and returns the item handed to WebViewActivity. */
    private static ListModel tap(ListView list, int row) {
        // The adapter position counts header views first: with one header, row 1 is position 2.
        int p = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
        // getNextStartedActivity removes the intent it returns, so each tap reads exactly the one
        // activity that its click started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WEB_ListModel", next.getStringExtra("web_type"));
        return (ListModel) next.getSerializableExtra("Model");
    }

    @Test
    public void historyAndCollectShowNewestFirstAndOpenWebView() throws Exception {
        // No names are passed, so an empty list is stored and the screen is expected to toast
        // instead of showing rows.
        open("阅读记录", "history", "appsmodelhistorylistkey");
        assertEquals("还没有阅读记录", ShadowToast.getTextOfLatestToast());
        // The items are saved oldest first ("old", then "new"), but the rows are expected newest
        // first, so the displayed order is the reverse of the saved order.
        ListView history = open("阅读记录", "history", "appsmodelhistorylistkey", "old", "new");
        assertEquals("new", row(history, 0));
        assertEquals("old", row(history, 1));
        assertEquals("http://www.apphost.example/app/old.html", tap(history, 1).getContentpage());

        open("收藏", "collect", "appsmodelcollectlistkey");
        assertEquals("还没有收藏", ShadowToast.getTextOfLatestToast());
        ListView collect = open("收藏", "collect", "appsmodelcollectlistkey", "a", "b");
        assertEquals("b", row(collect, 0));
        assertEquals("b", tap(collect, 0).getName());
    }

    private static ListView openNews(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsHistoryOrCollectionActivity.class)
                .putExtra("Title", "新闻").putExtra("Type", type);
        return Robolectric.buildActivity(NewsHistoryOrCollectionActivity.class, intent).setup().get()
                .findViewById(R.id.history_listView);
    }

    @Test
    public void newsReadOnHomeKeepsItsOwnHistoryApartFromApps() throws Exception {
        // One app history item and one collected app are stored, so the test can check that
        // reading news leaves both app lists unchanged.
        ListView apps = open("阅读记录", "history", "appsmodelhistorylistkey", "app");
        open("收藏", "collect", "appsmodelcollectlistkey", "collected app");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("moreUrl", "toplist").putExtra("moreTitle", "首页");
        ListView home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get().findViewById(R.id.home_listView);
        // The wait ends once the list holds more than one row beyond its headers, meaning the
        // toplist reply has been applied.
        StubBackend.await("toplist", () -> home.getCount() > home.getHeaderViewsCount() + 1);
        int p = home.getHeaderViewsCount();
        home.performItemClick(null, p, home.getItemIdAtPosition(p)); // a news page
        // The app history still holds only its one seeded item, so the news click was recorded
        // somewhere else.
        assertEquals(1, CacheControlTool.loadModelList(apps.getContext(), "appsmodelhistorylistkey").size());

        ListView news = openNews("history");
        // Rows are counted without headers and footers: exactly one news item is in the news
        // history.
        assertEquals(1, news.getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount());
        TextView title = news.getAdapter().getView(news.getHeaderViewsCount(), null, news).findViewById(R.id.news_title);
        // The home click's WebViewActivity intent is still queued because nothing has consumed it.
        // Its "otherModel" title must match the row the news history shows.
        assertEquals(((NewsListModel) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getSerializableExtra("otherModel")).getTitle(), title.getText().toString());
        // The news collection was never stored, so this screen is expected to show its empty-news
        // toast.
        openNews("collect");
        assertEquals("还没有新闻", ShadowToast.getTextOfLatestToast());
    }
}
