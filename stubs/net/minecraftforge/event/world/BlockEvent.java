// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.BlockEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    private final net.minecraft.world.World world;
    private final net.minecraft.util.math.BlockPos pos;
    private final net.minecraft.block.state.IBlockState state;

    public BlockEvent() {
        this(null, null, null);
    }

    public BlockEvent(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public net.minecraft.world.World getWorld() {
        return world;
    }

    public net.minecraft.util.math.BlockPos getPos() {
        return pos;
    }

    public net.minecraft.block.state.IBlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent {
        private final net.minecraft.entity.player.EntityPlayer player;

        public BreakEvent(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, net.minecraft.entity.player.EntityPlayer player) {
            super(world, pos, state);
            this.player = player;
        }

        public net.minecraft.entity.player.EntityPlayer getPlayer() {
            return player;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    public static class EntityMultiPlaceEvent extends BlockEvent {
    }

    public static class EntityPlaceEvent extends BlockEvent {
    }

    public static class HarvestDropsEvent extends BlockEvent {
    }

    public static class MultiPlaceEvent extends BlockEvent {
    }

    public static class PlaceEvent extends BlockEvent {
    }
}
