/*
 * Robolectric tests for the launch screen MainActivity. They cover caching the menus and opening
 * TabActivity, an in-range start ad with its countdown and skip, a network failure with
 * tap-to-retry, pressing back during the ad, a failed and then malformed ad reply, and
 * DateCompare's date-range rule. StubBackend.command turns the stub's ad on or off. Tests that
 * turn it on set it back in finally, and tests that stop the stub restart it, because the other
 * test classes share the server. idleUntil only idles the main looper and never moves the
 * scheduler clock, so a pending countdown does not advance while the test waits for a network
 * reply.
 */
package dong.com16p;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import dong.com16p.Activity.TabActivity;
import dong.com16p.Tools.CacheControlTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /** Runs the main looper without moving the clock until the condition holds (network replies only). */
    private static void idleUntil(String what, BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds of real time. The sleep gives the network threads time to
        // reply between idles.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            // idle() runs only tasks that are already due, so delayed countdown ticks stay queued
            // until the test moves the clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launchCachesMenusAndOpensTabs() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The wait ends as soon as MainActivity starts its next activity, which happens only after
        // loading finishes.
        StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Both menus are cached, under "menulist" and "appmenu", by the time the tabs are started.
        assertTrue(CacheControlTool.loadDataForTwo(main, "menulist").contains("推荐"));
        assertTrue(CacheControlTool.loadDataForTwo(main, "appmenu").contains("update_android"));
        // MainActivity finishes itself once it has started the tabs.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        StubBackend.await("tabs", () -> tab.findViewById(R.id.id_content) != null);
    }

    @Test
    public void adInRangeShowsCountdownAndTapSkips() throws Exception {
        StubBackend.command("ad show");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView skip = main.findViewById(R.id.luanch_ad_textView);
            // The skip label becomes visible once the ad image has loaded. The plain launch layout
            // is hidden at the same point.
            idleUntil("ad image", () -> skip.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.luanch_ad_layout).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.luanch_linearLayout).getVisibility());
            // Moving the clock one second makes the skip label show 2s, and no activity has
            // started yet, so the countdown is still running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("跳过 2s", skip.getText().toString());
            assertTrue(shadowOf(main).peekNextStartedActivity() == null);
            // Tapping skip starts TabActivity at once, without waiting for the rest of the
            // countdown.
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(TabActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        } finally {
            StubBackend.command("ad skip");
        }
    }

    @Test
    public void networkFailureShowsLoadFailAndTapRetries() throws Exception {
        // The stub is stopped before launch so the first load fails. It is restarted in finally
        // before the retry tap, so the retry can reach it.
        StubBackend.stop();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View fail = main.findViewById(R.id.loadfail_linearLayout);
            StubBackend.await("load fail view", () -> fail.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.luanch_linearLayout).getVisibility());
        } finally {
            StubBackend.start();
        }
        main.findViewById(R.id.load_fail_img).performClick();
        // The tap hides the failure view at once, before any reply arrives.
        assertEquals(View.GONE, main.findViewById(R.id.loadfail_linearLayout).getVisibility());
        StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TabActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringAdCountdownOpensNothing() throws Exception {
        StubBackend.command("ad show");
        try {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            TextView skip = c.get().findViewById(R.id.luanch_ad_textView);
            idleUntil("ad image", () -> skip.getVisibility() == View.VISIBLE);
            // Back is pressed and the activity is destroyed. Idling five seconds then covers the
            // remaining countdown, and no activity may have started.
            c.get().onBackPressed();
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shadowOf(c.get()).peekNextStartedActivity() == null);
        } finally {
            StubBackend.command("ad skip");
        }
    }

    /** The menus load but the ad request fails; on retry the ad data is malformed: tabs open all the same. */
    @Test
    public void retryAfterAdRequestFailedAndMalformedAdOpensTabs() throws Exception {
        StubBackend.stop();
        AtomicInteger adRequests = new AtomicInteger();
        HttpServer menusOnly = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        menusOnly.createContext("/", x -> {
            // Requests whose path ends in appmenu get the ad body; every other request gets a
            // one-entry menu.
            boolean ad = x.getRequestURI().getPath().endsWith("appmenu");
            byte[] body = (ad ? "{\"startad\":{\"time\":\"2000-01-01\",\"image\":\"\"}}" : "{\"0\":{\"name\":\"推荐\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // Only the first ad request gets status 500; later ones get 200 with a malformed ad.
            // One failure plus one retry leaves the counter at 2.
            x.sendResponseHeaders(ad && adRequests.getAndIncrement() == 0 ? 500 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        menusOnly.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View fail = main.findViewById(R.id.loadfail_linearLayout);
            StubBackend.await("load fail view", () -> fail.getVisibility() == View.VISIBLE);
            main.findViewById(R.id.load_fail_img).performClick();
            StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
            // Exactly two ad requests were made: the failed one and the retry.
            assertEquals(2, adRequests.get());
        } finally {
            menusOnly.stop(0);
            StubBackend.start();
        }
    }

    @Test
    public void adDateRangeIsStrictAndEndExclusive() throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // One day is 24 × 3600 × 1000 = 86,400,000 ms, added to or subtracted from now to build
        // the four date strings.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        String yesterday = df.format(new Date(now - day)), today = df.format(new Date(now)),
                tomorrow = df.format(new Date(now + day)), later = df.format(new Date(now + 2 * day));
        // DateCompare(start, end) is expected to hold only when now lies in the range: the start
        // day counts, the end day does not, and reversed or old ranges are false.
        assertTrue(MainActivity.DateCompare(yesterday, tomorrow));
        assertTrue(MainActivity.DateCompare(today, tomorrow));
        assertFalse(MainActivity.DateCompare(yesterday, today));
        assertFalse(MainActivity.DateCompare(tomorrow, later));
        assertFalse(MainActivity.DateCompare("2000-01-01", "2000-01-02"));
        assertFalse(MainActivity.DateCompare(tomorrow, yesterday));
    }
}
