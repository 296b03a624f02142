// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.NoteBlockEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraft.world.World;

import net.minecraft.util.math.BlockPos;

import net.minecraft.block.state.IBlockState;

public class NoteBlockEvent extends BlockEvent {
    public static class Play extends NoteBlockEvent {
        /**
         * Ignores every argument, so getWorld, getPos and getState give null, unlike Forge, which
         * keeps them.
         */
        public Play(World world, BlockPos pos, IBlockState state, int note, int instrument) {
        }
    }
}
