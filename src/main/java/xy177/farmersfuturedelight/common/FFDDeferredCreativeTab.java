/*
 * Creative tab whose entry in the global field_78032_a array can be added or removed at runtime,
 * starting out unlisted. setRegistered rebuilds the array and uses reflection to renumber tab
 * indices so they keep matching array positions. registeredItemTabs lets callers swap any deferred
 * tab that is currently unlisted for field_78027_g.
 */
package xy177.farmersfuturedelight.common;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Creative tab that starts unregistered and can be added to or removed from the tab list at runtime.
 */
public abstract class FFDDeferredCreativeTab extends CreativeTabs {
    /**
     * Reflective handle on the tab index field, written only through setIndex.
     */
    private static final Field TAB_INDEX = ObfuscationReflectionHelper.findField(
            CreativeTabs.class, "field_78033_n");

    protected FFDDeferredCreativeTab(String label) {
        super(label);

        // Drops the final entry of the tab array and sets this tab's index to -1, so the tab
        // starts outside the list.
        field_78032_a = Arrays.copyOf(field_78032_a, field_78032_a.length - 1);
        setIndex(this, -1);
    }

    public final void setRegistered(boolean registered) {
        List<CreativeTabs> tabs = new ArrayList<>(Arrays.asList(field_78032_a));
        boolean isRegistered = tabs.contains(this);

        // The tab is already in the requested state, so nothing changes.
        if (isRegistered == registered) {
            return;
        }

        // Adding appends the tab at the end; removing it shifts every later tab down one place.
        if (registered) {
            tabs.add(this);
        } else {
            tabs.remove(this);
        }

        // Renumbers so each tab's index equals its position; for example, removing the tab at 1
        // from three tabs moves the tab at 2 to index 1.
        for (int index = 0; index < tabs.size(); index++) {
            CreativeTabs tab = tabs.get(index);
            if (tab != null && tab.func_78021_a() != index) {
                setIndex(tab, index);
            }
        }

        if (!registered) {
            setIndex(this, -1);
        }

        // The global array is replaced only after all indices are updated.
        field_78032_a = tabs.toArray(new CreativeTabs[0]);
    }

    /**
     * Returns the input array itself when every deferred tab in it is listed at its own index;
     * otherwise returns a copy in which each unlisted deferred tab is replaced by field_78027_g.
     */
    public static CreativeTabs[] registeredItemTabs(CreativeTabs[] tabs) {
        CreativeTabs[] result = tabs;

        for (int index = 0; index < tabs.length; index++) {
            CreativeTabs tab = tabs[index];
            if (!(tab instanceof FFDDeferredCreativeTab)) {
                continue;
            }

            int tabIndex = tab.func_78021_a();
            boolean registered = tabIndex >= 0 && tabIndex < CreativeTabs.field_78032_a.length
                    && CreativeTabs.field_78032_a[tabIndex] == tab;

            if (!registered) {
                // Clones once, on the first replacement, so the caller's array is never modified.
                if (result == tabs) {
                    result = tabs.clone();
                }

                result[index] = CreativeTabs.field_78027_g;
            }
        }

        return result;
    }

    private static void setIndex(CreativeTabs tab, int index) {
        try {
            TAB_INDEX.setInt(tab, index);
        } catch (IllegalAccessException exception) {
            // A failed reflective write is rethrown as an unchecked exception.
            throw new IllegalStateException("Unable to update creative tab registration", exception);
        }
    }
}
