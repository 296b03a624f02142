// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fluids.UniversalBucket: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fluids;

import net.minecraft.item.Item;

public class UniversalBucket extends Item {
}
