/*
 * Exercises SearchFragment, an activity whose ListView changes rows with each search level: hot
 * keys, related news and games, then full paged lists. Helpers flatten each row to its visible
 * text, tap a row by that text, and take the WebViewActivity intent last started. Tests tap hot
 * keys and submit queries. They make load-more fail by stopping StubBackend, then retry. They walk
 * back up the levels with onBackPressed, and they fill the image loader's disk cache to check the
 * clear-cache footer.
 */
package dong.com16p;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Fragment.SearchFragment;
import dong.com16p.Model.ListModel;
import dong.com16p.Model.NewsListModel;

import static dong.com16p.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // same sandbox as the other classes, so they share one stub server
public class SearchTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    private SearchFragment search;
    private ListView list;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFragment.class);
        search = Robolectric.buildActivity(SearchFragment.class, intent).setup().get();
        list = search.findViewById(R.id.search_listView);
        // The adapter check comes first because rows() would throw on a null adapter; the hot key
        // proves the backend reply has been applied.
        StubBackend.await("hot keys", () -> list.getAdapter() != null && rows().contains("星海")); // set by the reply
    }

    /** The text of every list row (header and footers included), in order. */
    private List<String> rows() {
        ListAdapter a = list.getAdapter();
        List<String> r = new ArrayList<>();
        // Each row is built fresh with no convertView and flattened by StubBackend.text. That
        // helper skips hidden views and adds a space after each TextView, hence the trim.
        for (int p = 0; p < a.getCount(); p++) r.add(text(a.getView(p, null, list)).trim());
        return r;
    }


    private void tap(String row) {
        // indexOf takes the first row whose whole text matches; a missing row fails with the full
        // row list in the message.
        int p = rows().indexOf(row);
        assertTrue(row + " in " + rows(), p >= 0);
        // The view argument is null, so only position and id reach the item click listener.
        list.performItemClick(null, p, list.getItemIdAtPosition(p));
    }

    /**
     * Takes and consumes the next started intent, checks its target and web_type, and returns its
     * Model extra cast unchecked to the caller's type.
     */
    private <T> T opened(String webType) {
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(webType, next.getStringExtra("web_type"));
        return (T) next.getSerializableExtra("Model");
    }

    @Test
    public void hotKeyShowsNewsGamesMoreListsAndBackGoesUp() throws Exception {
        open();
        List<String> keys = rows();
        // Row 0 is skipped; rows 1 to 7 are the heading and the six hot keys in the order the
        // backend sends them.
        assertEquals(Arrays.asList("热门搜索", "星海", "龙影远征", "攻略", "评测", "北辰互娱", "像素"), keys.subList(1, 8));
        tap("星海");
        StubBackend.await("related results", () -> rows().contains("上榜游戏"));
        List<String> second = rows();
        // 10 news of the first page between "相关新闻" and "查看更多", then 4 games and their "查看更多"; no company has 星海
        assertEquals("相关新闻", second.get(1));
        assertTrue(second.get(2), second.get(2).startsWith("《星海传说》今日推荐：值得一玩"));
        // Ten news rows fill positions 2 to 11, so the news 查看更多 is at 12 and the game heading at
        // 13. The four games take 14 to 17, which puts their 查看更多 at 18.
        assertEquals(Arrays.asList("查看更多", "上榜游戏"), second.subList(12, 14));
        assertTrue(second.get(14), second.get(14).startsWith("星海传说"));
        assertEquals("查看更多", second.get(18));
        assertFalse(second.toString().contains("公司上榜"));

        tap(second.get(2));
        NewsListModel news = opened("WEB_NewsModel");
        assertEquals("《星海传说》今日推荐：值得一玩", news.getTitle());

        list.performItemClick(null, 12, list.getItemIdAtPosition(12)); // news "查看更多": the paged news list
        // Page one gives 12 rows with the load-more footer last, at 11. Page two raises the count
        // to 19, seven more rows.
        StubBackend.await("news page 1", () -> rows().size() == 12);
        View more = ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0); // load-more footer
        // The same footer view is clicked while the backend is down and again after restart.
        StubBackend.stop();
        more.performClick();
        StubBackend.await("failed load-more", () -> "加载过程中遇到异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        StubBackend.start();
        more.performClick(); // the failure ended load-more, so it can be pulled again
        StubBackend.await("news page 2", () -> rows().size() == 19);

        // Back from the paged list must restore the related-results rows exactly as captured
        // before.
        search.onBackPressed();
        assertEquals(second, rows());
        // Position 18 is the games 查看更多 worked out above.
        list.performItemClick(null, 18, list.getItemIdAtPosition(18));
        StubBackend.await("all 星海 games", () -> rows().size() == 7);
        assertTrue(rows().get(5), rows().get(5).contains("星海英雄"));
        list.performItemClick(null, 5, list.getItemIdAtPosition(5));
        ListModel game = opened("WEB_ListModel");
        assertEquals("星海英雄", game.getName());
        assertTrue(game.getContentpage(), game.getContentpage().startsWith("http://www.apphost.example/app/"));

        // The first back leaves the game list and the second leaves the related results, returning
        // to the hot keys.
        search.onBackPressed();
        search.onBackPressed();
        assertEquals(keys.subList(0, 8), rows().subList(0, 8));
        assertTrue(rows().toString(), rows().get(rows().size() - 1).startsWith("清理缓存(")); // the footer comes back last
        assertFalse(search.isFinishing());
        // Only at the hot-key level does back finish the activity.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void repliesOfALeftLevelAreDropped() {
        open();
        List<String> keys = rows();
        tap("星海");
        // One idle lets the tap send the news request, so the level is left while the reply is
        // still pending.
        shadowOf(Looper.getMainLooper()).idle(); // the news request is sent
        search.onBackPressed();
        // Runs the looper for 1.5 s of wall-clock time so a late reply would arrive; the hot-key
        // rows must stay unchanged.
        long until = System.currentTimeMillis() + 1500;
        StubBackend.await("the news reply", () -> System.currentTimeMillis() > until);
        assertEquals(keys.subList(0, 8), rows().subList(0, 8));
    }

    @Test
    public void submittedQueryShowsCompaniesAndNoMatchToasts() {
        open();
        search.onQueryTextSubmit("作");
        StubBackend.await("companies", () -> rows().contains("公司上榜"));
        // The company result is the second-to-last row, just above the cache footer.
        assertTrue(rows().toString(), rows().get(rows().size() - 2).startsWith("银河工作室"));

        search.onQueryTextSubmit("无此游戏"); // a second query over shown results
        StubBackend.await("toast", () -> "未搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cacheFooterShowsSizeAndClears() throws Exception {
        // Empties the disk cache, then writes one sparse 1536 KiB file, which the footer shows as
        // 1.5M (1536 / 1024).
        ImageLoader.getInstance().clearDiskCache();
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "img"), "rw")) {
            f.setLength(1536 * 1024);
        }
        open();
        List<String> r = rows();
        assertEquals("清理缓存(1.5M)", r.get(r.size() - 2));
        // Clicking the footer opens a confirm dialog whose positive button clears the cache.
        TextView footer = (TextView) list.getAdapter().getView(r.size() - 2, null, list);
        footer.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the clearing post its toast and relabel the footer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.list().length);
        // After clearing, the label reads 清空 with MB and one decimal, unlike the 清理 and M form
        // shown on open.
        assertEquals("清空缓存(0.0MB)", footer.getText().toString());
    }
}
