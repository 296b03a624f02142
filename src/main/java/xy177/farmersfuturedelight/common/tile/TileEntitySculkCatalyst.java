/*
 * Turns rewards delivered to a sculk catalyst into spread cursors and advances them each server
 * tick. The catalyst registers with FFDSculkEvents on load and unregisters on invalidation or
 * chunk unload. bloom splits a reward into cursors of at most 1000 charge, sets the block's BLOOM
 * property, schedules its tick, and sends particles and a sound. Each tick updates every cursor,
 * drops spent ones, merges cursors on the same position when their sum stays within 1000, and
 * sends one particle message per occupied position.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockSculkCatalyst;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDSculkEvents;
import xy177.farmersfuturedelight.common.vibration.SculkSpread.Cursor;

public final class TileEntitySculkCatalyst extends TileEntity implements ITickable {
    /**
     * Once this many cursors exist, bloom drops any reward left over, and loading ignores extra
     * saved cursors.
     */
    private static final int MAX_CURSORS = 32;

    private final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Override
    public void onLoad() {
        FFDSculkEvents.track(this.field_145850_b, this);
    }

    @Override
    public void func_145843_s() {
        FFDSculkEvents.untrack(this.field_145850_b, this);
        super.func_145843_s();
    }

    @Override
    public void onChunkUnload() {
        FFDSculkEvents.untrack(this.field_145850_b, this);
    }

    public void bloom(BlockPos source, int reward) {
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        // The call is ignored if the block here is no longer the catalyst.
        if (state.func_177230_c() != FFDBlocks.SCULK_CATALYST) {
            return;
        }
        while (reward > 0 && this.cursors.size() < MAX_CURSORS) {
            // For example, a reward of 2500 gives cursors of 1000, 1000 and 500; with 31 cursors
            // already present, only one 1000 cursor is added and the rest is lost.
            int charge = Math.min(reward, 1000);
            this.cursors.add(new Cursor(source, charge));
            reward -= charge;
        }
        this.field_145850_b.func_180501_a(this.field_174879_c, state.func_177226_a(BlockSculkCatalyst.BLOOM, true), 3);
        // A tick of the block is scheduled BLOOM_TICKS later.
        this.field_145850_b.func_175684_a(this.field_174879_c, state.func_177230_c(), BlockSculkCatalyst.BLOOM_TICKS);
        FFDNetwork.sendSculkParticles(this.field_145850_b, this.field_174879_c, -1);
        this.field_145850_b.func_184133_a(null, this.field_174879_c, FFDSounds.SCULK_BLOOM, SoundCategory.BLOCKS, 2.0F, 0.6F + this.field_145850_b.field_73012_v.nextFloat() * 0.4F);
        this.func_70296_d();
    }

    @Override
    public void func_73660_a() {
        // Client worlds and catalysts with no cursors skip all work.
        if (this.field_145850_b.field_72995_K || this.cursors.isEmpty()) {
            return;
        }

        // mergeable holds the cursor at each position that later arrivals merge into, while
        // charges sums the charge of every surviving cursor there, including absorbed ones.
        Map<BlockPos, Cursor> mergeable = new HashMap<>();
        Map<BlockPos, Integer> charges = new HashMap<>();
        List<Cursor> remaining = new ArrayList<>(this.cursors.size());
        for (Cursor cursor : this.cursors) {
            cursor.update(this.field_145850_b, this.field_174879_c);
            if (cursor.charge <= 0) {
                FFDNetwork.sendSculkParticles(this.field_145850_b, cursor.pos, 0);
                continue;
            }
            charges.merge(cursor.pos, cursor.charge, Integer::sum);
            Cursor other = mergeable.putIfAbsent(cursor.pos, cursor);
            // A merge happens only if the sum stays within 1000; for example, 600 and 300 merge
            // into 900, but 600 and 500 both remain.
            if (other != null && other.charge + cursor.charge <= 1000) {
                other.absorb(cursor);
            } else {
                remaining.add(cursor);
                // When both are kept, the smaller one becomes the merge target, leaving more room
                // under 1000 for later cursors.
                if (other != null && cursor.charge < other.charge) {
                    mergeable.put(cursor.pos, cursor);
                }
            }
        }
        // The list is swapped only after the loop, so it is not modified while being iterated.
        this.cursors.clear();
        this.cursors.addAll(remaining);

        charges.forEach((pos, charge) -> {
            // Every key in charges was also put into mergeable, so this lookup finds a cursor; a
            // negative faces value, or an unloaded position, sends nothing.
            int faces = mergeable.get(pos).faces;
            if (faces >= 0 && this.field_145850_b.func_175668_a(pos, false)) {
                // For example, a charge of 1 gives 1 particle, 9 gives 2, and 1000 gives
                // ln(1001)/2.3 ≈ 3.0, so 4 particles.
                int count = (int) (Math.log1p(charge) / 2.3F) + 1;
                // particle count goes in the upper bits, face mask in the low six
                FFDNetwork.sendSculkParticles(this.field_145850_b, pos, count << 6 | faces);
            }
        });
        this.func_70296_d();
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        NBTTagList saved = new NBTTagList();
        for (Cursor cursor : this.cursors) {
            saved.func_74742_a(cursor.write());
        }
        tag.func_74782_a("Cursors", saved);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        this.cursors.clear();
        NBTTagList saved = tag.func_150295_c("Cursors", 10);
        // Entries that Cursor.read returns as null are skipped, and only the first MAX_CURSORS
        // entries are considered.
        for (int i = 0; i < Math.min(saved.func_74745_c(), MAX_CURSORS); ++i) {
            Cursor cursor = Cursor.read(saved.func_150305_b(i));
            if (cursor != null) {
                this.cursors.add(cursor);
            }
        }
    }
}
