package dong.com16p.Tools;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Colours the server sends for list labels: a three-digit colour gets each digit doubled, so "#abc"
 * becomes "#aabbcc". A colour Color.parseColor cannot read leaves the label's default colour.
 */
public class ColorTool {

    public static void setTextColor(TextView label, String color) {
        if (color.matches("#[0-9a-fA-F]{3}")) {
            color = color.replaceAll("([0-9a-fA-F])", "$1$1");
        }
        try {
            label.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // 非法颜色值保留默认颜色
        }
    }
}
