package dong.com16p.Tools.BarTool;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import dong.com16p.Tools.RomUtils;

import java.lang.reflect.Field;

/**
 * Switches the status bar icons between dark (for a light bar) and light, the way the system found
 * by RomUtils allows. Does nothing where no way exists.
 */
public class LightStatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean dark) {
        switch (RomUtils.getLightStatausBarAvailableRomType()) {
            case 1:
                setMIUILightStatusBar(activity, dark);
                break;
            case 2:
                setFlymeLightStatusBar(activity, dark);
                break;
            case 3:
                View decor = activity.getWindow().getDecorView();
                int flags = decor.getSystemUiVisibility();
                decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
        }
    }

    // MIUI: Window.setExtraFlags(value, mask) with MiuiWindowManager's dark-mode flag.
    private static void setMIUILightStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            int flag = Class.forName("android.view.MiuiWindowManager$LayoutParams")
                    .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            window.getClass().getMethod("setExtraFlags", int.class, int.class)
                    .invoke(window, dark ? flag : 0, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Flyme: the dark-icon bit in the hidden meizuFlags field of the window's LayoutParams.
    private static void setFlymeLightStatusBar(Activity activity, boolean dark) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
