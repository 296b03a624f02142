/*
 * Holds a suspicious block's hidden loot and brushing progress on the server, and mirrors the
 * brushed face and revealed item to clients. brush() enforces a 10-tick cooldown, fixes the first
 * brushed face and rolls the loot table into one stack on the first accepted stroke. It also
 * raises the DUSTED property as strokes accumulate and, on the tenth stroke, drops the item
 * through finish() and sets the finished block. retract() walks strokes back down once 40 ticks
 * pass without brushing, removing two every 4 ticks. Only the loot table, its seed or the item are
 * saved; strokes, face and timers live in memory.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.block.BlockSuspiciousSediment;

/**
 * Brushable block contents; the item drops from {@link #finish(WorldServer, BlockSuspiciousSediment, IBlockState)}.
 *
 * <p>Lifecycle: after {@link #setLootTable(ResourceLocation, long)}, the item stays
 * {@link ItemStack#field_190927_a} until the first stroke unpacks the loot; strokes are limited by
 * {@link #BRUSH_COOLDOWN}; after {@link #STROKES_TO_COMPLETE} strokes, the item drops and the block is set
 * to {@link BlockSuspiciousSediment#finishedState()}.
 * <p>Client sync via {@link #func_189517_E_()} /
 * {@link #handleUpdateTag(NBTTagCompound)}, otherwise brush orientation
 * and visible item are invisible on the client.
 */
public final class TileEntityBrushable extends TileEntity {

    private static final int STROKES_TO_COMPLETE = 10;
    private static final int BRUSH_COOLDOWN = 10;
    private static final int RESET_DELAY = 40;
    private static final int RETRACTION_INTERVAL = 4;

    private int strokes;
    /**
     * World time before which further strokes are refused.
     */
    private long nextStroke;
    /**
     * World time after which retract() starts removing strokes; every brush attempt pushes it 40
     * ticks ahead.
     */
    private long retractAt;
    private ItemStack item = ItemStack.field_190927_a;
    @Nullable
    private ResourceLocation lootTable;
    /**
     * 0 means no fixed seed, in which case the world's random is used.
     */
    private long lootSeed;
    @Nullable
    private EnumFacing face;

    public void setLootTable(ResourceLocation lootTable, long lootSeed) {
        this.lootTable = lootTable;
        this.lootSeed = lootSeed;
        // Clears any revealed item so that the next stroke rolls the new table.
        this.item = ItemStack.field_190927_a;
        this.func_70296_d();
    }

    public boolean brush(EntityPlayer player, EnumFacing face) {
        // Only the server brushes; clients get false and wait for the synced state.
        if (!(this.field_145850_b instanceof WorldServer)) {
            return false;
        }
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        if (!(state.func_177230_c() instanceof BlockSuspiciousSediment)) {
            return false;
        }
        long now = this.field_145850_b.func_82737_E();
        // Set before the cooldown check, so even rejected strokes postpone retraction.
        this.retractAt = now + RESET_DELAY;
        if (now < this.nextStroke) {
            return false;
        }
        this.nextStroke = now + BRUSH_COOLDOWN;
        boolean newFace = this.face == null;
        if (newFace) {
            this.face = face;
        }
        // Called on every accepted stroke, but it does nothing once the table has been cleared, so
        // only the first stroke generates the item.
        this.unpackLoot((WorldServer) this.field_145850_b, player);
        // Returns true only on the stroke that completes the block, here the tenth.
        if (++this.strokes >= STROKES_TO_COMPLETE) {
            this.finish((WorldServer) this.field_145850_b, (BlockSuspiciousSediment) state.func_177230_c(), state);
            return true;
        }
        // If the DUSTED level did not change, setBlockState sends nothing, so a newly fixed face
        // is pushed with an explicit block update notification instead.
        if (!this.updateDust(state) && newFace) {
            this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 2);
        }
        // Schedules a block update two ticks later, so the block keeps getting updates while
        // brushing is in progress.
        this.field_145850_b.func_175684_a(this.field_174879_c, state.func_177230_c(), 2);
        return false;
    }

    private void unpackLoot(WorldServer level, EntityPlayer player) {
        ResourceLocation table = this.lootTable;
        if (table == null) {
            return;
        }

        // A stored seed gives a repeatable roll; seed 0 falls back to the world's shared random.
        Random random = this.lootSeed == 0L ? level.field_73012_v : new Random(this.lootSeed);
        LootContext context = new LootContext.Builder(level)
                .func_186470_a(player)
                .func_186469_a(player.func_184817_da())
                .func_186471_a();
        List<ItemStack> loot = level.func_184146_ak().func_186521_a(table).func_186462_a(random, context);

        // Only the first generated stack is kept and any further stacks are ignored; an empty roll
        // leaves nothing to reveal.
        this.item = loot.isEmpty() ? ItemStack.field_190927_a : loot.get(0);
        // Clearing the table and seed marks the loot as unpacked, which also makes saving switch
        // from the table to the item.
        this.lootTable = null;
        this.lootSeed = 0L;
        this.func_70296_d();
        // A spectator who brushes triggers no advancement; the criterion receives the table id.
        if (player instanceof EntityPlayerMP && !player.func_175149_v()) {
            FFDAdvancements.BRUSH_LOOT.trigger((EntityPlayerMP) player, table.toString());
        }
    }

    private void finish(WorldServer level, BlockSuspiciousSediment block, IBlockState state) {
        if (!this.item.func_190926_b()) {
            // The item appears on the side that was brushed first, or above the block if no face
            // was recorded.
            BlockPos target = this.field_174879_c.func_177972_a(this.face == null ? EnumFacing.UP : this.face);
            // Takes 10 to 30 items, capped at the stack size, so a 1-item stack yields that single
            // item.
            ItemStack itemStack = this.item.func_77979_a(10 + level.field_73012_v.nextInt(21));
            this.item = ItemStack.field_190927_a;
            EntityItem entity = new EntityItem(level, target.func_177958_n() + 0.5D, target.func_177956_o() + 0.625D, target.func_177952_p() + 0.5D, itemStack);
            // Zero motion leaves the item entity resting where it spawns.
            entity.field_70159_w = 0.0D;
            entity.field_70181_x = 0.0D;
            entity.field_70179_y = 0.0D;
            level.func_72838_d(entity);
        }
        level.func_184133_a(null, this.field_174879_c, block.completedSound(), SoundCategory.BLOCKS, 1, 1);
        level.func_175739_a(EnumParticleTypes.BLOCK_CRACK, this.field_174879_c.func_177958_n() + 0.5D, this.field_174879_c.func_177956_o() + 0.5D, this.field_174879_c.func_177952_p() + 0.5D, 32, 0.4D, 0.4D, 0.4D, 0.1D, Block.func_176210_f(state));
        // Flag 3 updates neighbours and sends the change to clients.
        level.func_180501_a(this.field_174879_c, block.finishedState(), 3);
    }

    public void retract() {
        if (this.strokes == 0) {
            return;
        }
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        if (!(state.func_177230_c() instanceof BlockSuspiciousSediment)) {
            return;
        }
        long now = this.field_145850_b.func_82737_E();
        // Example: 5 strokes, 40 ticks after the last brush, drop to 3, then to 1 four ticks
        // later, then to 0; reaching 0 clears the face and both timers, so the next brush starts
        // fresh.
        if (now >= this.retractAt) {
            this.strokes = Math.max(0, this.strokes - 2);
            this.retractAt = now + RETRACTION_INTERVAL;
            if (this.strokes == 0) {
                this.face = null;
                this.nextStroke = 0L;
                this.retractAt = 0L;
            }
            this.updateDust(state);
        }
        // Keeps scheduling block updates only while strokes remain.
        if (this.strokes != 0) {
            this.field_145850_b.func_175684_a(this.field_174879_c, state.func_177230_c(), 2);
        }
    }

    private boolean updateDust(IBlockState state) {
        // 0 strokes give level 0, 1 to 2 give 1, 3 to 5 give 2, and 6 or more give 3.
        int dusted = this.strokes == 0 ? 0 : this.strokes < 3 ? 1 : this.strokes < 6 ? 2 : 3;
        if (state.func_177229_b(BlockSuspiciousSediment.DUSTED).intValue() != dusted) {
            // Returns whether setBlockState reported a change, which brush() uses to decide
            // whether an extra sync is needed.
            return this.field_145850_b.func_180501_a(this.field_174879_c, state.func_177226_a(BlockSuspiciousSediment.DUSTED, dusted), 3);
        }
        return false;
    }

    @Override
    public boolean shouldRefresh(World level, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // Changing only DUSTED keeps this tile entity and its progress; only a different block
        // replaces it.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Nullable
    public EnumFacing visibleFace() {
        return this.face;
    }

    public ItemStack visibleItem() {
        return this.item;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Type 8 is a string tag; a missing LootTable entry, or one of another type, means the
        // loot was already unpacked.
        this.lootTable = compound.func_150297_b("LootTable", 8) ? new ResourceLocation(compound.func_74779_i("LootTable")) : null;
        this.lootSeed = compound.func_74763_f("LootTableSeed");
        // The item is read only when no table is pending, matching how func_189515_b writes one or
        // the other.
        this.item = this.lootTable == null ? new ItemStack(compound.func_74775_l("item")) : ItemStack.field_190927_a;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        if (this.lootTable != null) {
            compound.func_74778_a("LootTable", this.lootTable.toString());
            // A zero seed is left out; reading a missing long yields 0, which restores the same
            // meaning.
            if (this.lootSeed != 0L) {
                compound.func_74772_a("LootTableSeed", this.lootSeed);
            }
        } else if (!this.item.func_190926_b()) {
            compound.func_74782_a("item", this.item.func_77955_b(new NBTTagCompound()));
        }
        return compound;
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        // Starts from the base tile data only, so the loot table and seed never reach clients.
        NBTTagCompound compound = super.func_189515_b(new NBTTagCompound());
        if (this.face != null) {
            compound.func_74774_a("hit_direction", (byte) this.face.func_176745_a());
            // The item is sent only once a face exists, so clients show it only after brushing has
            // begun.
            if (!this.item.func_190926_b()) {
                compound.func_74782_a("item", this.item.func_77955_b(new NBTTagCompound()));
            }
        }
        return compound;
    }

    @Override
    public void handleUpdateTag(NBTTagCompound compound) {
        // Reuses func_145839_a to read the item; the update tag has no LootTable key, so the item
        // branch is taken.
        this.func_145839_a(compound);
        // Type 99 matches any numeric tag; a missing key resets the face to null, as after a full
        // retraction.
        this.face = compound.func_150297_b("hit_direction", 99) ? EnumFacing.func_82600_a(compound.func_74771_c("hit_direction")) : null;
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // Sends the same update tag in the block-entity packet, so onDataPacket and
        // handleUpdateTag share one reader.
        return new SPacketUpdateTileEntity(this.field_174879_c, 0, this.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        this.handleUpdateTag(packet.func_148857_g());
    }
}
