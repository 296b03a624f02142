// Stand-in for Minecraft 1.12.2's net.minecraft.block.Block: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class Block extends IForgeRegistryEntry.Impl<Block> {
    public static enum EnumOffsetType {
    }
}
