/*
 * Colors a user-title TextView from a fixed table of title fragments. The table is built once,
 * when the class is first used, from the application context. Each fragment's color resource is
 * resolved to a color value at that point. Lookup tries the fragments in insertion order and
 * applies the first one found anywhere in the text, ignoring case. If none is found, the theme's
 * secondary text color is used.
 */
package com.valvidex.labs.one.constants;

import android.content.Context;
import android.widget.TextView;

import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.XDALabsApp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserTitles {

    /**
     * Resource ids, not colors; Utils.getColor turns them into color values while the table is
     * built.
     */
    private static final int PURPLE = R.color.user_title_purple;
    private static final int GREEN = R.color.user_title_green;
    private static final int RED = R.color.user_title_red;
    private static final int ORANGE = R.color.user_title_orange;
    private static final int PINK = R.color.user_title_pink;
    private static final int BLUE = R.color.user_title_blue;
    private static final int LIGHT_GREEN = R.color.user_title_light_green;
    private static final int LIGHT_BLUE = R.color.user_title_light_blue;

    /**
     * Keys are title fragments, values are resolved color ints; it is read-only after the static
     * block.
     */
    private final static Map<String, Integer> colors;

    static {
        // Insertion order matters: the first title contained in the text wins
        Map<String, Integer> colorMap = new LinkedHashMap<>();
        // The static block runs on the first use of UserTitles, so the application context must
        // already be available then.
        Context context = XDALabsApp.getAppContext();
        colorMap.put("Administrator", Utils.getColor(context, RED));
        colorMap.put("Admin", Utils.getColor(context, RED));
        colorMap.put("XDA Labs", Utils.getColor(context, RED));
        colorMap.put("XDA Feed", Utils.getColor(context, RED));
        colorMap.put("RC-RT Liaison", Utils.getColor(context, LIGHT_GREEN));
        colorMap.put("Substratum", Utils.getColor(context, PINK));
        colorMap.put("Moderator Committee", Utils.getColor(context, LIGHT_GREEN));
        colorMap.put("Senior Moderator", Utils.getColor(context, LIGHT_GREEN));
        colorMap.put("Moderator Liaison", Utils.getColor(context, LIGHT_BLUE));
        colorMap.put("Forum Moderator", Utils.getColor(context, PURPLE));
        colorMap.put("Recognized Developer", Utils.getColor(context, ORANGE));
        colorMap.put("News Writer", Utils.getColor(context, BLUE));
        colorMap.put("Recognized Themer", Utils.getColor(context, BLUE));
        // This sits before "Recognized Contributor", so the text "Recognized Contributor / Themer"
        // gets blue, not green.
        colorMap.put("Recognized Contributor / Themer", Utils.getColor(context, BLUE));
        colorMap.put("Recognized Contributor", Utils.getColor(context, GREEN));
        colors = Collections.unmodifiableMap(colorMap);
    }

    public static void setColor(Context context, TextView userTitleView) {
        String title = userTitleView.getText().toString();
        for (Map.Entry<String, Integer> e : colors.entrySet()) {
            // Both sides are lowercased, so "forum moderator" or "Forum Moderator (Retired)" still
            // matches purple.
            if (title.toLowerCase().contains(e.getKey().toLowerCase())) {
                userTitleView.setTextColor(e.getValue());
                return;
            }
        }
        // Reached when no fragment matches, including for empty text.
        userTitleView.setTextColor(Utils.getAttrColor(context, R.attr.themeTextSecondary));
    }

}
