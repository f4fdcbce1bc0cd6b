package dong.com16p.Base;

import android.app.Activity;

/**
 * Common base of the app's plain activities, including the LocalActivityManager pages. Subclasses
 * use nothing beyond Activity itself.
 */
public class BaseActivity extends Activity {
}
