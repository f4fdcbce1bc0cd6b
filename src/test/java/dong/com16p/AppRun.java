package dong.com16p;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dong.com16p.Activity.TabActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the launcher activity with the stub backend,
 * carries it through the splash into TabActivity, opens each tab and saves a PNG of every screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        StubBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await("the splash", () -> true);
        print(StubBackend.screenshot(main, "1-splash"));
        StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        int[] tabs = {R.id.id_tab_home, R.id.id_tab_news, R.id.id_tab_address, R.id.id_tab_me};
        String[] names = {"2-tab-home", "3-tab-news", "4-tab-rank", "5-tab-find"};
        for (int i = 0; i < tabs.length; i++) {
            tab.findViewById(tabs[i]).performClick();
            long until = System.currentTimeMillis() + 3000;
            StubBackend.await("the " + names[i] + " data", () -> System.currentTimeMillis() > until);
            print(StubBackend.screenshot(tab, names[i]));
        }
        StubBackend.stop();
    }

    private static void print(java.io.File file) {
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
