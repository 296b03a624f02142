// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.BlockEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    private final net.minecraft.world.World world;
    private final net.minecraft.util.math.BlockPos pos;
    private final net.minecraft.block.state.IBlockState state;

    /**
     * Forge's BlockEvent has no no-argument constructor. This one leaves the world, position and
     * state all null.
     */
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

    /**
     * Forge's break event also carries the experience to drop, through getExpToDrop and
     * setExpToDrop. This stub has no experience value at all.
     */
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

    @net.minecraftforge.fml.common.eventhandler.Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final net.minecraft.entity.Entity entity;
        private final net.minecraftforge.common.util.BlockSnapshot blockSnapshot;
        private final net.minecraft.block.state.IBlockState placedAgainst;

        public EntityPlaceEvent(net.minecraftforge.common.util.BlockSnapshot blockSnapshot, net.minecraft.block.state.IBlockState placedAgainst, net.minecraft.entity.Entity entity) {
            super(blockSnapshot.getWorld(), blockSnapshot.getPos(), blockSnapshot.getCurrentBlock());
            this.entity = entity;
            this.blockSnapshot = blockSnapshot;
            this.placedAgainst = placedAgainst;
        }

        public net.minecraft.entity.Entity getEntity() {
            return entity;
        }

        public net.minecraftforge.common.util.BlockSnapshot getBlockSnapshot() {
            return blockSnapshot;
        }

        public net.minecraft.block.state.IBlockState getPlacedBlock() {
            return getState();
        }

        public net.minecraft.block.state.IBlockState getPlacedAgainst() {
            return placedAgainst;
        }
    }

    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final java.util.List<net.minecraftforge.common.util.BlockSnapshot> blockSnapshots;

        public EntityMultiPlaceEvent(java.util.List<net.minecraftforge.common.util.BlockSnapshot> blockSnapshots, net.minecraft.block.state.IBlockState placedAgainst, net.minecraft.entity.Entity entity) {
            super(blockSnapshots.get(0), placedAgainst, entity);
            this.blockSnapshots = blockSnapshots;
        }

        public java.util.List<net.minecraftforge.common.util.BlockSnapshot> getReplacedBlockSnapshots() {
            return blockSnapshots;
        }
    }

    public static class HarvestDropsEvent extends BlockEvent {
        private final int fortuneLevel;
        private final java.util.List<net.minecraft.item.ItemStack> drops;
        private final boolean isSilkTouching;
        private float dropChance;
        private final net.minecraft.entity.player.EntityPlayer harvester;

        public HarvestDropsEvent(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, int fortuneLevel,
                float dropChance, java.util.List<net.minecraft.item.ItemStack> drops, net.minecraft.entity.player.EntityPlayer harvester, boolean isSilkTouching) {
            super(world, pos, state);
            this.fortuneLevel = fortuneLevel;
            this.dropChance = dropChance;
            this.drops = drops;
            this.isSilkTouching = isSilkTouching;
            this.harvester = harvester;
        }

        public int getFortuneLevel() {
            return fortuneLevel;
        }

        public java.util.List<net.minecraft.item.ItemStack> getDrops() {
            return drops;
        }

        public boolean isSilkTouching() {
            return isSilkTouching;
        }

        public float getDropChance() {
            return dropChance;
        }

        public void setDropChance(float dropChance) {
            this.dropChance = dropChance;
        }

        public net.minecraft.entity.player.EntityPlayer getHarvester() {
            return harvester;
        }
    }

    public static class MultiPlaceEvent extends PlaceEvent {
        private final java.util.List<net.minecraftforge.common.util.BlockSnapshot> blockSnapshots;

        public MultiPlaceEvent(java.util.List<net.minecraftforge.common.util.BlockSnapshot> blockSnapshots, net.minecraft.block.state.IBlockState placedAgainst, net.minecraft.entity.player.EntityPlayer player, net.minecraft.util.EnumHand hand) {
            super(blockSnapshots.get(0), placedAgainst, player, hand);
            this.blockSnapshots = blockSnapshots;
        }

        public java.util.List<net.minecraftforge.common.util.BlockSnapshot> getReplacedBlockSnapshots() {
            return blockSnapshots;
        }
    }

    public static class PlaceEvent extends EntityPlaceEvent {
        private final net.minecraft.entity.player.EntityPlayer player;
        private final net.minecraft.util.EnumHand hand;

        public PlaceEvent(net.minecraftforge.common.util.BlockSnapshot blockSnapshot, net.minecraft.block.state.IBlockState placedAgainst, net.minecraft.entity.player.EntityPlayer player, net.minecraft.util.EnumHand hand) {
            super(blockSnapshot, placedAgainst, player);
            this.player = player;
            this.hand = hand;
        }

        public net.minecraft.entity.player.EntityPlayer getPlayer() {
            return player;
        }

        public net.minecraft.util.EnumHand getHand() {
            return hand;
        }
    }
}
