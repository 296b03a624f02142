// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fluids.Fluid: a named fluid and its block.
package net.minecraftforge.fluids;

import net.minecraft.block.Block;

public class Fluid {
    protected final String fluidName;
    protected Block block;

    public Fluid(String fluidName) {
        this.fluidName = fluidName.toLowerCase(java.util.Locale.ENGLISH);
    }

    public final String getName() {
        return fluidName;
    }

    public Fluid setBlock(Block block) {
        // Replaces any set block; Forge keeps the first and warns.
        this.block = block;
        return this;
    }

    public final Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return fluidName;
    }
}
