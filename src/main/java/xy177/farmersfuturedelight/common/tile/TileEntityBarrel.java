/*
 * Holds a 27-slot chest-style inventory for a barrel block and keeps the block's OPEN property in
 * step with how many players are viewing it. Opening and closing adjust a viewer count through
 * setOpeners, which flips OPEN and plays the open or close sound only when the open/closed state
 * changes. While the barrel is open, a block update is scheduled every 5 ticks, and recheckOpeners
 * recounts nearby viewers from scratch. Items and the custom name persist in NBT, and item data is
 * skipped while a loot table is pending.
 */
package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityLockableLoot;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockBarrel;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class TileEntityBarrel extends TileEntityLockableLoot {
    /**
     * Fixed at 27 slots to match the reported slot count and the chest container used to show it.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(27, ItemStack.field_190927_a);
    /**
     * Number of current viewers; it is only written through setOpeners, which also drives the
     * block's OPEN property.
     */
    private int openers;

    /**
     * A new tile entity is created only when the block itself changes, so toggling OPEN on the
     * same barrel keeps this one and its items.
     */
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Override
    public int func_70302_i_() {
        return 27;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_191420_l() {
        // Reports empty only when every slot holds an empty stack.
        for (ItemStack stack : items) {
            if (!stack.func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String func_70005_c_() {
        return func_145818_k_() ? field_190577_o : "container.farmers_future_delight.barrel";
    }

    @Override
    public String func_174875_k() {
        return "minecraft:container";
    }

    @Override
    protected NonNullList<ItemStack> func_190576_q() {
        return items;
    }

    @Override
    public Container func_174876_a(InventoryPlayer inventory, EntityPlayer player) {
        func_184281_d(player);
        return new ContainerChest(inventory, this, player);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // The list is rebuilt before reading so that slots absent from the tag end up empty. When
        // the tag records a loot table, no items are read.
        items = NonNullList.func_191197_a(func_70302_i_(), ItemStack.field_190927_a);
        if (!func_184283_b(tag)) {
            ItemStackHelper.func_191283_b(tag, items);
        }

        if (tag.func_150297_b("CustomName", 8)) {
            field_190577_o = tag.func_74779_i("CustomName");
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        // Items are written only when no loot table is pending, which mirrors the read side.
        if (!func_184282_c(tag)) {
            ItemStackHelper.func_191282_a(tag, items);
        }

        if (func_145818_k_()) {
            tag.func_74778_a("CustomName", field_190577_o);
        }

        return tag;
    }

    @Override
    public void onLoad() {
        // On the server, a barrel that loads already open gets a check scheduled, so its count is
        // rebuilt from the players actually nearby.
        if (!field_145850_b.field_72995_K && field_145850_b.func_180495_p(field_174879_c).func_177230_c() instanceof BlockBarrel
                && field_145850_b.func_180495_p(field_174879_c).func_177229_b(BlockBarrel.OPEN)) {
            field_145850_b.func_175684_a(field_174879_c, func_145838_q(), 5);
        }
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
        if (field_145850_b != null && !field_145850_b.field_72995_K && !this.func_145837_r() && !player.func_175149_v()) {
            // A negative count is clamped to zero before adding one, so a count of -1 becomes 1
            // after this open.
            this.setOpeners(Math.max(0, this.openers) + 1);
            field_145850_b.func_175684_a(field_174879_c, func_145838_q(), 5);
        }
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
        if (field_145850_b != null && !field_145850_b.field_72995_K && !this.func_145837_r() && !player.func_175149_v()) {
            // The count never drops below zero, so extra close calls leave it at 0.
            this.setOpeners(Math.max(0, this.openers - 1));
        }
    }

    public void recheckOpeners() {
        if (!field_145850_b.field_72995_K && !this.func_145837_r()) {
            int count = 0;
            float range = 5.0F;
            // Counts non-spectator players within 5 blocks of the barrel whose open container is a
            // chest container backed by this inventory. Viewers farther away are not counted.
            for (EntityPlayer player : field_145850_b.func_72872_a(EntityPlayer.class, new AxisAlignedBB(field_174879_c).func_186662_g(range))) {
                if (!player.func_175149_v() && player.field_71070_bA instanceof ContainerChest && ((ContainerChest) player.field_71070_bA).func_85151_d() == this) {
                    count++;
                }
            }
            this.setOpeners(count);
            // Another check is scheduled only while someone is still viewing. At 0 the checks stop
            // and the barrel stays closed.
            if (count > 0) {
                field_145850_b.func_175684_a(field_174879_c, func_145838_q(), 5);
            }
        }
    }

    private void setOpeners(int count) {
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        // If the block here is no longer a barrel, nothing changes, not even the stored count.
        if (!(state.func_177230_c() instanceof BlockBarrel)) {
            return;
        }
        boolean open = count > 0;
        // Sound and the block update happen only on the closed/open transition. Going from 1 to 2
        // viewers changes only the count.
        if (state.func_177229_b(BlockBarrel.OPEN) != open) {
            playSound(state, open ? FFDSounds.BARREL_OPEN : FFDSounds.BARREL_CLOSE);
            field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(BlockBarrel.OPEN, open), 3);
        }
        this.openers = count;
    }

    private void playSound(IBlockState state, SoundEvent sound) {
        // The sound is placed half a block out from the center along FACING. Facing up at (10, 64,
        // 10) gives (10.5, 65.0, 10.5), with a pitch between 0.9 and 1.0.
        EnumFacing direction = state.func_177229_b(BlockBarrel.FACING);
        field_145850_b.func_184148_a(null,
                (double) field_174879_c.func_177958_n() + 0.5D + (double) direction.func_82601_c() * 0.5D,
                (double) field_174879_c.func_177956_o() + 0.5D + (double) direction.func_96559_d() * 0.5D,
                (double) field_174879_c.func_177952_p() + 0.5D + (double) direction.func_82599_e() * 0.5D,
                sound, SoundCategory.BLOCKS, 0.5F,
                field_145850_b.field_73012_v.nextFloat() * 0.1F + 0.9F);
    }
}
