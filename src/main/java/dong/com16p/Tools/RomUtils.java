package dong.com16p.Tools;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells which way, if any, this system offers to draw dark status bar icons.
 */
public class RomUtils {

    /** 1: MIUI 6 or later, 2: Flyme 4 or later, 3: Android M or later, 4: none. */
    public static int getLightStatausBarAvailableRomType() {
        if (isMiUIV6OrAbove()) {
            return 1;
        }
        if (isFlymeV4OrAbove()) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 4;
    }

    // MIUI names its version in the system property ro.miui.ui.version.name, e.g. "V6".
    private static boolean isMiUIV6OrAbove() {
        try {
            String name = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return name.startsWith("V") && Integer.parseInt(name.substring(1)) >= 6;
        } catch (Exception e) {
            return false;
        }
    }

    // Flyme puts its version in the build display id, e.g. "Flyme OS 4.5.4.2U".
    private static boolean isFlymeV4OrAbove() {
        int index = Build.DISPLAY.indexOf("Flyme");
        if (index < 0) {
            return false;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(Build.DISPLAY.substring(index));
        return matcher.find() && Integer.parseInt(matcher.group()) >= 4;
    }
}
