/*
 * Shadows SdkSandboxActivityAuthority from SDK 34 so no intent counts as an SDK sandbox activity
 * intent, which lets LocalActivityManager start child activities under Robolectric.
 */
package dong.com16p;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: lets LocalActivityManager start activities under Robolectric on SDK 35. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
