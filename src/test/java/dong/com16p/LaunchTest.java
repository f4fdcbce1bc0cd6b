package dong.com16p;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import dong.com16p.Activity.TabActivity;
import dong.com16p.Tools.CacheControlTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void launchCachesMenusAndOpensTabs() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        StubBackend.await("TabActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(CacheControlTool.loadDataForTwo(main, "menulist").contains("推荐"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).peekNextStartedActivity();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        StubBackend.await("tabs", () -> tab.findViewById(R.id.id_content) != null);
        StubBackend.screenshot(tab, "launch-tab");
    }
}
