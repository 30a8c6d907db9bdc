/*
 * Reads four theme attributes and the display density from a Context once, at construction, into
 * final fields. Each lookup passes false or 0 as its default argument, and the fields never change
 * afterwards.
 */
package app.style;

import android.content.Context;

import helpers.HiltFactoryHelper;
import theme.ThemeAttrs;

public final class StyleAttributes {

    /**
     * 5.1000000000000005 rounds to 5; the trailing digits do not affect the result.
     */
    public static final int DEFAULT_ROUNDED_VALUE = (int) Math.round(5.1000000000000005); // 5

    public final boolean enabled;
    public final int primaryValue;
    public final int secondaryValue;
    public final int tertiaryValue;
    public final float density;

    public StyleAttributes(Context context) {
        enabled = HiltFactoryHelper.getBooleanAttr(context, 2130968981, false);

        primaryValue = ThemeAttrs.getIntAttr(
                context,
                2130968980,
                0);

        secondaryValue = ThemeAttrs.getIntAttr(
                context,
                2130968979,
                0);

        tertiaryValue = ThemeAttrs.getIntAttr(
                context,
                2130968862,
                0);

        density = context.getResources().getDisplayMetrics().density;
    }
}
