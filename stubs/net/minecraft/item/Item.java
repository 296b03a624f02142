// Stand-in for Minecraft 1.12.2's net.minecraft.item.Item: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    public static enum ToolMaterial {
    }
}
