/*
 * Static helpers that pass tooltip text or content description to a SupportMenuItem and return
 * what the item's own setter returns.
 */
package compat.view.menu.item;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemTextHelper {
    public static MenuItem setTooltipText(SupportMenuItem item, CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }

    public static MenuItem setContentDescription(SupportMenuItem item, CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }
}
