/*
 * Drives the rank tab of TabActivity under Robolectric against StubBackend. Each test opens the
 * tab, either by a tab click or by menuTabAction, and finds the nested ViewPagers for the global
 * and area lists. It then waits for rows through StubBackend.await and checks paging, item clicks,
 * the county picker and refresh failures. StubBackend is started once for the class and is shared
 * with other test classes in the same sandbox, so a test that stops it must start it again before
 * it returns. Row positions are read past the list's header rows through name().
 */
package dong.com16p.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import dong.com16p.Model.ListModel;
import dong.com16p.R;
import dong.com16p.StubBackend;

import static dong.com16p.NewsTest.launchTabs;
import static dong.com16p.NewsTest.page;
import static dong.com16p.NewsTest.readOn;
import static dong.com16p.NewsTest.rows;
import static dong.com16p.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as the other tests, so they share one StubBackend
public class RankTest {
    /**
     * Runs once before any test here; every test relies on the backend being up unless it stops
     * the backend itself.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /**
     * Adapter positions include header rows, so k is shifted by getHeaderViewsCount() to reach the
     * k-th data row, whose item is read as a ListModel.
     */
    private static String name(ListView list, int k) {
        return ((ListModel) list.getAdapter().getItem(list.getHeaderViewsCount() + k)).getName();
    }

    /**
     * Waits until the list has more than two rows and its first data row carries the given name,
     * which is how a reload after a county change is seen; the name also labels the wait.
     */
    private static void awaitFirst(ListView list, String name) {
        StubBackend.await(name, () -> list.getCount() > 2 && name.equals(name(list, 0)));
    }

    @Test
    public void allListsPageAndOpenRowsAreaPickerReloadsForCounty() throws Exception {
        TabActivity tab = launchTabs();
        tab.findViewById(R.id.id_tab_address).performClick();
        StubBackend.await("rank tab", () -> tab.findViewById(R.id.rank_pager) != null);
        ViewPager rankPager = tab.findViewById(R.id.rank_pager);
        ViewPager allPager = page(rankPager, 0).findViewById(R.id.rank_all_pager);
        ListView hot = rows(page(allPager, 0), 20);
        // getChildAt takes an index among drawn children, so subtracting the first visible
        // position turns adapter position 1, the first row after the header, into a child index;
        // at the top of the list this is child 1.
        assertTrue(text(hot.getChildAt(1 - hot.getFirstVisiblePosition())).startsWith("1 幻境传说 "));
        readOn(hot, 40); // at the end begin=20 is appended
        // After readOn the list holds both pages: data row 0 is still the first page's top and
        // data row 20 is the first row of the appended page.
        assertEquals("幻境传说", name(hot, 0));
        assertEquals("王国物语", name(hot, 20));

        // Position getHeaderViewsCount() is the first data row; clicking it must start
        // WebViewActivity with that row's model under the extra Model.
        hot.performItemClick(null, hot.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("幻境传说", ((ListModel) detail.getSerializableExtra("Model")).getName());

        Button county = tab.findViewById(R.id.second_area_btn);
        // The county button shows a county only after the county list arrives, so the test waits
        // for the first one before clicking.
        StubBackend.await("counties", () -> "中国(1)".equals(county.getText().toString())); // areaoption's first county
        county.performClick();
        // Tapping the county button moves the rank pager to the area page at index 1.
        assertEquals(1, rankPager.getCurrentItem());
        View area = page(rankPager, 1);
        ViewPager areaPager = area.findViewById(R.id.rank_area_pager);
        ListView paid = rows(page(areaPager, 0), 20);
        assertEquals("萌宠物语", name(paid, 0)); // cn
        ((RadioGroup) area.findViewById(R.id.rank_area_radioGroup)).getChildAt(1).performClick(); // 免费榜
        // Checking the second radio button must move the area pager to page 1, which loads its own
        // list.
        ListView free = rows(page(areaPager, 1), 20);
        assertEquals("极速传说", name(free, 0));

        county.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Items are numbered from 1, so clickOnItem(2) picks the third entry, 日本, and the button
        // then shows it with its number 3.
        assertEquals("[1.中国, 2.美国, 3.日本, 4.韩国, 5.英国, 6.台湾]", Arrays.toString(shadowOf(picker).getItems()));
        shadowOf(picker).clickOnItem(2);
        assertEquals("日本(3)", county.getText().toString());
        // Both area lists that were already loaded must reload for the new county; awaitFirst
        // watches their first rows change.
        awaitFirst(free, "星海传说"); // jp
        awaitFirst(paid, "萌宠英雄");
    }

    @Test
    public void menuTabActionOpensAskedListAndSubTab() {
        TabActivity tab = launchTabs();
        // The four strings lead to the state checked below: the rank pager on page 0 and the 热评榜
        // button checked on the global page.
        tab.menuTabAction(new String[]{"排行榜", "全球榜", "cn", "热评榜"});
        StubBackend.await("rank tab", () -> tab.findViewById(R.id.rank_pager) != null);
        ViewPager rankPager = tab.findViewById(R.id.rank_pager);
        assertEquals(0, rankPager.getCurrentItem());
        assertTrue(checked(page(rankPager, 0).findViewById(R.id.rank_all_radioGroup), "热评榜"));
        Button area = tab.findViewById(R.id.second_area_btn);
        StubBackend.await("counties", () -> area.getText().toString().contains("("));
        area.performClick(); // its first list loads too, though the area page was built for the asked 全球榜
        // Only the wait inside rows matters here; the returned list is not used.
        rows(page((ViewPager) page(rankPager, 1).findViewById(R.id.rank_area_pager), 0), 20);

        // A second TabActivity is built directly, so the 地区榜 request starts from a fresh screen.
        TabActivity tab2 = Robolectric.buildActivity(TabActivity.class).setup().get();
        tab2.menuTabAction(new String[]{"排行榜", "地区榜", "us", "免费榜"});
        StubBackend.await("rank tab", () -> tab2.findViewById(R.id.rank_pager) != null);
        ViewPager rankPager2 = tab2.findViewById(R.id.rank_pager);
        assertEquals(1, rankPager2.getCurrentItem());
        Button county = tab2.findViewById(R.id.second_area_btn);
        StubBackend.await("counties", () -> county.getText().toString().contains("("));
        // The us code in the request selects 美国, which the button shows with its number 2.
        assertEquals("美国(2)", county.getText().toString());
        assertTrue(checked(page(rankPager2, 1).findViewById(R.id.rank_area_radioGroup), "免费榜"));
    }

    @Test
    public void listsLoadOnePageAtTheEndThenTheShortLastPage() throws Exception {
        // A global list and the 50-row 畅销榜 area list must each grow from 20 rows to 40 and then to
        // 50.
        ViewPager rankPager = openRanks();
        pageOnceThenLast(rows(page((ViewPager) page(rankPager, 0).findViewById(R.id.rank_all_pager), 0), 20));
        rankPager.setCurrentItem(1);
        View area = page(rankPager, 1);
        ((RadioGroup) area.findViewById(R.id.rank_area_radioGroup)).getChildAt(2).performClick(); // 畅销榜: 50 rows
        pageOnceThenLast(rows(page((ViewPager) area.findViewById(R.id.rank_area_pager), 2), 20));
    }

    /** Each short drag back at the end (touch scroll, then release) loads and draws one page; the last has 10 rows. */
    private static void pageOnceThenLast(ListView list) throws Exception {
        // The targets are cumulative row counts: a full page of 20 added to the first 20, then the
        // last page of 10.
        for (int n : new int[]{40, 50}) {
            // Position count - 2 is the row just before the list's final row; the wait makes sure
            // it is drawn before any touch is sent.
            list.setSelection(list.getCount() - 2);
            StubBackend.await("end", () -> list.getLastVisiblePosition() == list.getCount() - 2);
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
            // Down, a 20 px move and the release are sent in that order with rising event times,
            // so the list sees one short drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y + 20, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + 20, 0));
            // The n + 2 counts two rows that are not data rows beside the n data rows.
            StubBackend.await(n + " rows", () -> list.getAdapter().getCount() >= n + 2);
            // The update clause sleeps 50 ms between ten empty waits, giving an extra, unwanted
            // load about half a second to show up before the exact count is checked.
            for (int k = 0; k < 10; k++, Thread.sleep(50)) StubBackend.await("more", () -> true);
            assertEquals(n + 2, list.getAdapter().getCount());
            // The ListView's own count must match the adapter's, so the new rows have reached the
            // list and not only its adapter.
            assertEquals(n + 2, list.getCount()); // drawn
        }
        assertNull(ShadowToast.getTextOfLatestToast()); // the short page is no error
    }

    @Test
    public void swipedToPageTakesCountyTapAndRefreshFailuresStopTheSpinner() throws Exception {
        ViewPager rankPager = openRanks();
        ListView hot = rows(page((ViewPager) page(rankPager, 0).findViewById(R.id.rank_all_pager), 0), 20);
        // The county button sits outside the pager, so it is found from the root view.
        Button county = rankPager.getRootView().findViewById(R.id.second_area_btn);
        StubBackend.await("counties", () -> county.getText().toString().contains("("));
        rankPager.setCurrentItem(1); // a swipe
        ListView paid = rows(page((ViewPager) page(rankPager, 1).findViewById(R.id.rank_area_pager), 0), 20);
        // The area page was reached by paging, not by the county button, and a county tap must
        // still open the picker.
        county.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker != null && picker.isShowing());
        picker.dismiss();
        // With the backend stopped, every refresh fails; the finally block restarts it so later
        // tests and classes sharing it still get data.
        StubBackend.stop();
        try {
            for (ListView list : new ListView[]{paid, hot}) {
                rankPager.setCurrentItem(list == paid ? 1 : 0);
                // Child 0 is the header row, which reads 正在刷新 while the refresh runs and must
                // return to 下拉刷新 once the failure resets it.
                rankPager.getRootView().findViewById(R.id.rank_reflash).performClick();
                assertEquals("正在刷新 ", text(list.getChildAt(0)));
                StubBackend.await("failed refresh", () -> "下拉刷新 ".equals(text(list.getChildAt(0))));
                // The failure is also reported by a toast, checked once for each of the two lists.
                assertEquals("加载过程中遇到异常，请重试", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            StubBackend.start();
        }
    }

    /**
     * The rank pager does not exist right after the tab click, so the method waits for it before
     * returning.
     */
    private static ViewPager openRanks() {
        TabActivity tab = launchTabs();
        tab.findViewById(R.id.id_tab_address).performClick();
        StubBackend.await("rank tab", () -> tab.findViewById(R.id.rank_pager) != null);
        return tab.findViewById(R.id.rank_pager);
    }

    /**
     * When no button is checked, the id is -1, findViewById finds nothing and the method returns
     * false.
     */
    private static boolean checked(RadioGroup group, String label) {
        RadioButton b = group.findViewById(group.getCheckedRadioButtonId());
        return b != null && label.equals(b.getText().toString());
    }
}
