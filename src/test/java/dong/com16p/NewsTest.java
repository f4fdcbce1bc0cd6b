package dong.com16p;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import dong.com16p.Activity.NewsActivity;
import dong.com16p.Activity.TabActivity;
import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Model.NewsListModel;
import dong.com16p.xlistview.XListView;

import static dong.com16p.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as the other tests, so they share one StubBackend
public class NewsTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /** MainActivity → TabActivity, as the launcher does. */
    public static TabActivity launchTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The view of the pager's page at that position (the window of the page's embedded activity). */
    public static View page(ViewPager pager, int position) {
        StubBackend.await("page " + position, () -> find(pager, position) != null);
        return find(pager, position);
    }

    private static View find(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            try {
                Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
                f.setAccessible(true);
                if (f.getInt(pager.getChildAt(i).getLayoutParams()) == position) return pager.getChildAt(i);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Scrolls the list down a third of its height at a time, as a reader does, until it shows n rows. */
    public static void readOn(ListView list, int n) throws InterruptedException {
        for (int i = 0; i < 40 && list.getCount() != list.getHeaderViewsCount() + n + 1; i++) {
            list.smoothScrollBy(list.getHeight() / 3, 100);
            for (int k = 0; k < 10; k++, Thread.sleep(20)) StubBackend.await("scroll", () -> true);
        }
        assertEquals(n, list.getCount() - list.getHeaderViewsCount() - 1);
    }

    /** The page's list, once it shows n rows (besides its headers and load-more footer). */
    public static ListView rows(View page, int n) {
        ListView list = page.findViewById(R.id.listView);
        StubBackend.await(n + " rows", () -> list.getCount() == list.getHeaderViewsCount() + n + 1);
        return list;
    }


    /** Brings the last row just into view without a scroll state change, then drags there slowly: touch, move, let go. */
    public static void dragAtEnd(ListView list) {
        for (int i = 0; i < 500 && list.getLastVisiblePosition() < list.getCount() - 2; i++) list.scrollListBy(10);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y - 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 30, 0));
        long end = System.currentTimeMillis() + 1500;
        StubBackend.await("replies", () -> System.currentTimeMillis() > end);
    }

    /** A pull refresh whose reply fails: the spinner stops and the user is told. */
    public static void refreshFails(XListView list) {
        ShadowToast.reset();
        list.autoRefresh();
        StubBackend.await("toast", () -> "加载过程中遇到异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下拉刷新 ", text(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void endLoadsOnePageAndFailedRepliesStopTheSpinner() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        news.initData("推荐");
        XListView list = (XListView) rows(news.getWindow().getDecorView(), 10);
        dragAtEnd(list); // its touch-scroll and rest states both come at the end: one page follows
        assertEquals(20, list.getCount() - list.getHeaderViewsCount() - 1);
        assertEquals("《星海物语》为什么它能火？", title(list, 10));

        StubBackend.stop();
        try {
            refreshFails(list); // no network
            HttpServer server = StubBackend.serve("[]"); // a reply that is no object
            try {
                refreshFails(list);
            } finally {
                server.stop(0);
            }
        } finally {
            StubBackend.start();
        }
    }

    private static String title(ListView list, int k) {
        return ((NewsListModel) list.getAdapter().getItem(list.getHeaderViewsCount() + k)).getTitle();
    }

    @Test
    public void channelsPagesLoadMoreAndDetail() throws Exception {
        TabActivity tab = launchTabs();
        tab.findViewById(R.id.id_tab_news).performClick();
        StubBackend.await("news tab", () -> tab.findViewById(R.id.radioGroup) != null);
        RadioGroup channels = tab.findViewById(R.id.radioGroup);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < channels.getChildCount(); i++) names.append(((TextView) channels.getChildAt(i)).getText()).append(' ');
        assertEquals("推荐 新闻 评测 攻略 视频 ", names.toString());

        ViewPager pager = tab.findViewById(R.id.pager);
        ListView list = rows(page(pager, 0), 10);
        int headers = list.getHeaderViewsCount(); // pull header, carousel and banner
        assertTrue(text(list.getChildAt(headers - list.getFirstVisiblePosition())).contains("《星海传说》今日推荐：值得一玩 "));
        assertEquals("《王国传说》玩家热议的十个细节", title(list, 1));
        list.performItemClick(null, 1, list.getItemIdAtPosition(1)); // the carousel's row has id -1: opens nothing
        assertNull(shadowOf(tab).getNextStartedActivity());

        readOn(list, 20); // at the end the next page is appended
        assertEquals("《星海传说》今日推荐：值得一玩", title(list, 0));
        assertEquals("《星海物语》为什么它能火？", title(list, 10));

        channels.getChildAt(1).performClick(); // 新闻
        assertEquals(1, pager.getCurrentItem());
        ListView news = rows(page(pager, 1), 10);
        assertEquals("《龙影远征》新版本今日上线", title(news, 0));

        int pos = news.getHeaderViewsCount() + 1;
        news.performItemClick(null, pos, news.getAdapter().getItemId(pos));
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("WEB_NewsModel", detail.getStringExtra("web_type"));
        NewsListModel model = (NewsListModel) detail.getSerializableExtra("Model");
        assertEquals("《像素远征》宣布开启全球测试", model.getTitle());
        assertEquals("http://www.news.example/article/1-1.html", model.getUrl());
    }
}
