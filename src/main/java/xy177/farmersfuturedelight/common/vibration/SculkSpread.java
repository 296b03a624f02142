/*
 * Spreads sculk outward from an origin by moving charged cursors over connected sculk and sculk
 * veins. Each Cursor.update step grows veins around the cursor, then spends charge: it turns
 * substrate behind a vein face into sculk, or places a sensor or shrieker on sculk, and then moves
 * to a neighbouring vein or sculk block. Callers either drive saved cursors tick by tick through
 * the public update, or call generatePatch, which runs ten cursors to completion for world
 * generation. Cursor state round-trips through NBT with clamped fields.
 */
package xy177.farmersfuturedelight.common.vibration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockStone;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockSculkShrieker;
import xy177.farmersfuturedelight.common.block.BlockSculkVein;
import xy177.farmersfuturedelight.common.compat.FFDSculkBackportCompat;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Charge-driven sculk spreading: cursors grow veins, turn substrate blocks
 * into sculk and place sensors and shriekers.
 */
public final class SculkSpread {
    /** Largest charge a saved cursor may carry. */
    public static final int MAX_CHARGE = 1000;
    /**
     * A cursor more than this many blocks from its origin on any single axis loses all charge.
     */
    private static final int MAX_DISTANCE = 1024;
    /**
     * Worldgen cursors may only move to targets whose horizontal distance from the origin is at
     * most this radius; chargeOnSculk also uses it to scale charge decay.
     */
    private static final int PATCH_RADIUS = 12;
    /**
     * The 18 face and edge offsets a cursor may step along, in box iteration order; movement
     * shuffles a copy for each step.
     */
    private static final List<BlockPos> NEIGHBORS = movementOffsets();

    private SculkSpread() {
    }

    /**
     * Of the 27 offsets in the 3x3x3 box, Manhattan distance 1 keeps the 6 face neighbours and
     * distance 2 keeps the 12 edge neighbours, so the centre (0) and the 8 corners (3) are
     * dropped.
     */
    private static List<BlockPos> movementOffsets() {
        List<BlockPos> offsets = new ArrayList<BlockPos>(18);
        for (BlockPos offset : BlockPos.func_177980_a(new BlockPos(-1, -1, -1), new BlockPos(1, 1, 1))) {
            int distance = Math.abs(offset.func_177958_n()) + Math.abs(offset.func_177956_o()) + Math.abs(offset.func_177952_p());
            if (distance == 1 || distance == 2) {
                offsets.add(offset);
            }
        }
        return offsets;
    }

    /** Natural host blocks eligible for sculk replacement. */
    public static boolean isNaturalStone(IBlockState state) {
        // Only the plain stone block counts, and only its four natural variants; polished variants
        // fall through to false.
        if (state.func_177230_c() != Blocks.field_150348_b) {
            return false;
        }
        BlockStone.EnumType variant = state.func_177229_b(BlockStone.field_176247_a);
        return variant == BlockStone.EnumType.STONE
                || variant == BlockStone.EnumType.GRANITE
                || variant == BlockStone.EnumType.DIORITE
                || variant == BlockStone.EnumType.ANDESITE;
    }

    /** Whether a block is eligible as a sculk substrate. */
    public static boolean isReplaceableSubstrate(IBlockState state) {
        Block block = state.func_177230_c();
        // Stone is routed through isNaturalStone so that polished variants are rejected before the
        // set lookup.
        if (block == Blocks.field_150348_b) {
            return isNaturalStone(state);
        }
        if (block == Blocks.field_150322_A || block == Blocks.field_180395_cM) {
            return true;
        }
        return Substrates.BLOCKS.contains(block);
    }

    private static boolean ordinarySculk(IBlockState state) {
        return state.func_177230_c() == FFDBlocks.SCULK;
    }

    /**
     * Tries to add a vein face on target that rests against the block on its face side. Both
     * blocks must be loaded, and the supporting block may not be sculk, a catalyst or the one
     * other excluded block. When target is diagonal to start (squared distance 2), the side of
     * start opposite face must be open, so a vein cannot wrap around a corner through a solid
     * block.
     */
    private static boolean canSpreadFace(World world, BlockPos start, BlockPos target, EnumFacing face,
            boolean replacePlants) {
        if (!world.func_175668_a(target, false) || !world.func_175668_a(target.func_177972_a(face), false)) {
            return false;
        }
        Block support = world.func_180495_p(target.func_177972_a(face)).func_177230_c();
        if (support == FFDBlocks.SCULK || support == FFDBlocks.SCULK_CATALYST
                || support == Blocks.field_180384_M) {
            return false;
        }
        if (start.func_177951_i(target) == 2 && !openSide(world, start, face.func_176734_d())) {
            return false;
        }
        return BlockSculkVein.growFace(world, target, face, replacePlants);
    }

    /**
     * Two modes. In the first, pos holds no vein, the cursor carries the faces it had before
     * (previousFaces > 0) and only pos itself may change; the remembered faces are then regrown
     * there, but only into air or source water. Otherwise, for each source face (every face when
     * nonVein, else only faces present) and each perpendicular direction, it tries a new face on
     * pos, then the same face on the neighbouring block, then a face wrapping around the corner.
     */
    private static boolean growVeins(World world, BlockPos pos, int faces, int previousFaces, boolean nonVein,
            boolean sameOnly) {
        boolean changed = false;
        if (nonVein && previousFaces > 0 && sameOnly) {
            IBlockState state = world.func_180495_p(pos);
            if (state.func_185904_a() != Material.field_151579_a && !BlockSculkVein.isSourceWater(state)) {
                return false;
            }
            for (EnumFacing face : EnumFacing.field_82609_l) {
                if ((previousFaces & BlockSculkVein.bit(face)) != 0) {
                    changed |= BlockSculkVein.growFace(world, pos, face, false);
                }
            }
            return changed;
        }
        for (EnumFacing sourceFace : EnumFacing.field_82609_l) {
            // Faces the position does not already carry cannot act as a source unless it is not a
            // vein.
            if (!nonVein && (faces & BlockSculkVein.bit(sourceFace)) == 0) {
                continue;
            }
            for (EnumFacing toward : EnumFacing.field_82609_l) {
                // Directions on the source face's own axis are skipped, because a vein cannot
                // spread straight into or away from its supporting block.
                if (toward.func_176740_k() == sourceFace.func_176740_k()) {
                    continue;
                }
                if (!nonVein && (faces & BlockSculkVein.bit(toward)) != 0) {
                    continue;
                }
                // For example, with a DOWN vein and toward NORTH, this tries a NORTH face on pos,
                // then a DOWN face on pos.north(), then a SOUTH face on pos.north().down().
                if (canSpreadFace(world, pos, pos, toward, true)) {
                    changed = true;
                    continue;
                }
                if (sameOnly) {
                    continue;
                }
                BlockPos adjacent = pos.func_177972_a(toward);
                if (canSpreadFace(world, pos, adjacent, sourceFace, true)) {
                    changed = true;
                } else if (canSpreadFace(world, pos, adjacent.func_177972_a(sourceFace), toward.func_176734_d(), true)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    /** Grows a sculk patch around the given position. */
    public static boolean generatePatch(World world, BlockPos pos, Random random) {
        // Starting from neither sculk nor a vein is allowed only in air or source water that
        // touches at least one neighbour whose collision box is a full cube.
        IBlockState start = world.func_180495_p(pos);
        if (!ordinarySculk(start) && BlockSculkVein.mask(start) == 0) {
            if (start.func_185904_a() != Material.field_151579_a && !BlockSculkVein.isSourceWater(start)) {
                return false;
            }
            boolean surface = false;
            for (EnumFacing face : EnumFacing.field_82609_l) {
                BlockPos neighbor = pos.func_177972_a(face);
                if (Block.field_185505_j.equals(world.func_180495_p(neighbor).func_185890_d(world, neighbor))) {
                    surface = true;
                    break;
                }
            }
            if (!surface) {
                return false;
            }
        }

        // Ten cursors of charge 32 start at pos. Each round updates every survivor in worldgen
        // mode and drops those at zero charge, for at most 64 rounds. The result is true whenever
        // the start check passes, even if nothing grew.
        List<Cursor> cursors = new ArrayList<Cursor>(10);
        for (int index = 0; index < 10; index++) {
            cursors.add(new Cursor(pos, 32));
        }
        for (int attempt = 0; attempt < 64 && !cursors.isEmpty(); attempt++) {
            Iterator<Cursor> iterator = cursors.iterator();
            while (iterator.hasNext()) {
                Cursor cursor = iterator.next();
                cursor.update(world, pos, random, true);
                if (cursor.charge <= 0) {
                    iterator.remove();
                }
            }
        }
        return true;
    }

    /** Blocks worldgen sculk may convert. */
    public static boolean isWorldgenSubstrate(IBlockState state) {
        // Worldgen also converts the crafted deepslate variants that spreading during play leaves
        // alone.
        Block block = state.func_177230_c();
        return isReplaceableSubstrate(state)
                || block == FFDBlocks.COBBLED_DEEPSLATE
                || block == FFDBlocks.POLISHED_DEEPSLATE
                || block == FFDBlocks.DEEPSLATE_BRICKS
                || block == FFDBlocks.CRACKED_DEEPSLATE_BRICKS
                || block == FFDBlocks.DEEPSLATE_TILES
                || block == FFDBlocks.CRACKED_DEEPSLATE_TILES;
    }

    /** Turns one substrate block behind a vein face into sculk. */
    private static boolean replaceSubstrate(World world, BlockPos pos, int faces, Random random,
            boolean worldgen) {
        // Shuffling picks a random vein face, and the early return means at most one block is
        // converted per call.
        List<EnumFacing> order = new ArrayList<EnumFacing>(Arrays.asList(EnumFacing.field_82609_l));
        Collections.shuffle(order, random);
        for (EnumFacing face : order) {
            if ((faces & BlockSculkVein.bit(face)) == 0) {
                continue;
            }
            BlockPos supportPos = pos.func_177972_a(face);
            if (!world.func_175668_a(supportPos, false)) {
                continue;
            }
            IBlockState substrate = world.func_180495_p(supportPos);
            boolean replaceable = worldgen ? isWorldgenSubstrate(substrate) : isReplaceableSubstrate(substrate);
            // The conversion counts only if the block is a valid substrate for the current mode
            // and setBlockState reports a change.
            if (!replaceable || !world.func_180501_a(supportPos, FFDBlocks.SCULK.func_176223_P(), 3)) {
                continue;
            }
            if (!worldgen) {
                playSpread(world, supportPos);
            }
            // The new sculk block gets veins on every open side (nonVein mode, neighbours
            // allowed), so the sculk surface keeps extending.
            growVeins(world, supportPos, 0, 0, true, false);
            for (EnumFacing adjacent : EnumFacing.field_82609_l) {
                // The skipped side points back at pos, the cursor's own vein, which update
                // discharges itself before it leaves.
                if (adjacent != face.func_176734_d()) {
                    discharge(world, supportPos.func_177972_a(adjacent));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Removes vein faces that now rest on ordinary sculk. For example, with mask DOWN|NORTH and
     * sculk below, NORTH stays. When no face is removed nothing is written. When every face is
     * removed, the position is handed to WaterloggedBlockApi.restoreFluid; otherwise the vein is
     * rewritten with the remaining faces and its waterlogged flag kept.
     */
    private static void discharge(World world, BlockPos pos) {
        if (!world.func_175668_a(pos, false)) {
            return;
        }
        IBlockState state = world.func_180495_p(pos);
        int mask = BlockSculkVein.mask(state);
        int remaining = mask;
        for (EnumFacing face : EnumFacing.field_82609_l) {
            BlockPos support = pos.func_177972_a(face);
            if ((remaining & BlockSculkVein.bit(face)) != 0
                    && world.func_175668_a(support, false)
                    && ordinarySculk(world.func_180495_p(support))) {
                remaining &= ~BlockSculkVein.bit(face);
            }
        }
        if (remaining == mask) {
            return;
        }
        if (remaining == 0) {
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        } else {
            world.func_180501_a(pos, BlockSculkVein.stateFor(remaining, WaterloggedBlockApi.isWaterlogged(world, pos)), 3);
        }
    }

    /**
     * True when any face in mask rests on a block the play-time substrate test accepts. movement
     * uses this to prefer targets where charge can be spent.
     */
    private static boolean substrateAccess(World world, BlockPos pos, int mask) {
        for (EnumFacing face : EnumFacing.field_82609_l) {
            BlockPos support = pos.func_177972_a(face);
            if ((mask & BlockSculkVein.bit(face)) != 0
                    && world.func_175668_a(support, false)
                    && isReplaceableSubstrate(world.func_180495_p(support))) {
                return true;
            }
        }
        return false;
    }

    private static boolean openSide(World world, BlockPos pos, EnumFacing face) {
        return world.func_175668_a(pos.func_177972_a(face), false)
                && !BlockSculkVein.hasSupport(world, pos, face);
    }

    /**
     * Face neighbours are always reachable. An edge neighbour needs at least one of its two
     * nonzero axis sides open from from; for example, offset (1,1,0) needs the east or the up side
     * open.
     */
    private static boolean openPath(World world, BlockPos from, BlockPos offset) {
        if (offset.func_177951_i(BlockPos.field_177992_a) == 1) {
            return true;
        }
        return (offset.func_177958_n() != 0
                && openSide(world, from, offset.func_177958_n() > 0 ? EnumFacing.EAST : EnumFacing.WEST))
                || (offset.func_177956_o() != 0
                && openSide(world, from, offset.func_177956_o() > 0 ? EnumFacing.UP : EnumFacing.DOWN))
                || (offset.func_177952_p() != 0
                && openSide(world, from, offset.func_177952_p() > 0 ? EnumFacing.SOUTH : EnumFacing.NORTH));
    }

    /**
     * Scans the shuffled offsets for loaded vein or sculk blocks reachable through openPath. The
     * last match is kept, but the scan stops at the first match with substrate access. pos is
     * returned when nothing qualifies, and update treats that as not moving.
     */
    private static BlockPos movement(World world, BlockPos pos, BlockPos origin,
            Random random, boolean worldgen) {
        List<BlockPos> offsets = new ArrayList<BlockPos>(NEIGHBORS);
        Collections.shuffle(offsets, random);
        BlockPos result = pos;
        for (BlockPos offset : offsets) {
            BlockPos target = pos.func_177971_a(offset);
            if (worldgen) {
                int deltaX = target.func_177958_n() - origin.func_177958_n();
                int deltaZ = target.func_177952_p() - origin.func_177952_p();
                // Squared horizontal distance is compared to 144, so no square root is needed.
                if (deltaX * deltaX + deltaZ * deltaZ > PATCH_RADIUS * PATCH_RADIUS) {
                    continue;
                }
            }
            if (!world.func_175668_a(target, false)) {
                continue;
            }
            IBlockState state = world.func_180495_p(target);
            int mask = BlockSculkVein.mask(state);
            if ((mask != 0 || ordinarySculk(state)) && openPath(world, pos, offset)) {
                result = target;
                if (substrateAccess(world, target, mask)) {
                    break;
                }
            }
        }
        return result;
    }

    private static boolean canPlaceGrowth(World world, BlockPos pos) {
        // A growth is placed on the block above, which must be air or source water.
        IBlockState above = world.func_180495_p(pos.func_177984_a());
        if (above.func_185904_a() != Material.field_151579_a && !BlockSculkVein.isSourceWater(above)) {
            return false;
        }
        int count = 0;
        // The box spans x and z from -4 to +4 and y from 0 to +2 relative to pos. Finding a third
        // sensor, shrieker or external growth there rejects placement.
        for (BlockPos nearby : BlockPos.func_177975_b(pos.func_177982_a(-4, 0, -4),
                pos.func_177982_a(4, 2, 4))) {
            if (!world.func_175668_a(nearby, false)) {
                continue;
            }
            Block growth = world.func_180495_p(nearby).func_177230_c();
            if (growth == FFDBlocks.SCULK_SENSOR || growth == FFDBlocks.SCULK_SHRIEKER
                    || FFDSculkBackportCompat.isExternalGrowth(growth)) {
                if (++count > 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Acts only on a 1-in-5 (worldgen) or 1-in-10 roll; otherwise charge is unchanged.
     */
    private static int chargeOnSculk(World world, BlockPos pos, BlockPos origin, int charge,
            Random random, boolean worldgen) {
        if (random.nextInt(worldgen ? 5 : 10) != 0) {
            return charge;
        }
        int radius = worldgen ? 1 : 4;
        int cost = worldgen ? 50 : 10;
        double distance = Math.sqrt(pos.func_177951_i(origin));
        // Inside the radius, or where no growth fits, charge only decays, and only on a further
        // roll. Inside the radius the loss is 1. Outside it the loss grows with distance. For
        // example, in play with radius 4, distance 14 and charge 100, falloff is 10/20 = 0.5 and
        // factor is 0.25, so the loss is (int)12.5 = 12 and charge becomes 88.
        if (distance < radius || !canPlaceGrowth(world, pos)) {
            if (random.nextInt(worldgen ? 10 : 5) == 0) {
                double falloff = (distance - radius) / (PATCH_RADIUS * 2 - radius);
                double factor = Math.min(1, falloff * falloff);
                charge -= distance < radius ? 1 : Math.max(1, (int) (charge * factor * 0.5));
            }
            return charge;
        } else if (random.nextInt(cost) < charge) {
            BlockPos growth = pos.func_177984_a();
            boolean waterlogged = BlockSculkVein.isSourceWater(world.func_180495_p(growth));
            IBlockState state = growth(random, worldgen, waterlogged);
            if (world.func_180501_a(growth, state, 3) && !worldgen) {
                world.func_184133_a(null, pos, state.func_177230_c().getSoundType(state, world, growth, null).func_185841_e(),
                        SoundCategory.BLOCKS, 1, 1);
            }
        }
        return Math.max(0, charge - cost);
    }

    /** Chooses sensor or shrieker. */
    public static IBlockState growth(Random random, boolean natural, boolean waterlogged) {
        // A shrieker offered by the compat layer takes priority; otherwise one roll in 11 gives a
        // shrieker, whose summon flag follows natural, and the rest give sensors.
        IBlockState shrieker = FFDSculkBackportCompat.chooseShrieker(random, natural);
        if (shrieker != null) return WaterloggedBlockApi.withWaterlogged(shrieker, waterlogged);
        IBlockState growth = random.nextInt(11) == 0
                ? FFDBlocks.SCULK_SHRIEKER.func_176223_P().func_177226_a(BlockSculkShrieker.CAN_SUMMON, natural)
                : FFDBlocks.SCULK_SENSOR.func_176223_P();
        return growth.func_177226_a(WaterloggedBlockApi.UNIVERSAL_WATERLOGGED, waterlogged);
    }

    private static void playSpread(World world, BlockPos pos) {
        world.func_184133_a(null, pos, FFDSounds.SCULK_SPREAD, SoundCategory.BLOCKS, 1, 1);
    }

    /** Individual sculk propagation tendril. */
    public static final class Cursor {
        /**
         * faces starts at -1, meaning no vein faces have been recorded yet; growVeins then skips
         * its remembered-faces mode.
         */
        public BlockPos pos;
        public int charge;
        public int faces = -1;
        /**
         * Set to 1 after each step, so every other call to update is skipped.
         */
        private int delay;
        /**
         * 0 means the last step started on neither vein nor sculk; the next step on such a block
         * then ends the cursor.
         */
        private int life = 1;

        public Cursor(BlockPos pos, int charge) {
            this.pos = pos.func_185334_h();
            this.charge = charge;
        }

        /**
         * Play-time entry point: uses the world's random and plays sounds. It returns true when
         * the cursor acted this call and false when the call was skipped for distance, an unloaded
         * position or delay.
         */
        public boolean update(World world, BlockPos origin) {
            return update(world, origin, world.field_73012_v, false);
        }

        private boolean update(World world, BlockPos origin, Random random, boolean worldgen) {
            // Beyond MAX_DISTANCE the charge is zeroed so the caller can discard the cursor, even
            // though false is returned.
            if (Math.abs(pos.func_177958_n() - origin.func_177958_n()) > MAX_DISTANCE
                    || Math.abs(pos.func_177956_o() - origin.func_177956_o()) > MAX_DISTANCE
                    || Math.abs(pos.func_177952_p() - origin.func_177952_p()) > MAX_DISTANCE) {
                charge = 0;
                return false;
            }
            if (!world.func_175668_a(pos, false)) {
                return false;
            }
            if (delay > 0) {
                delay--;
                return false;
            }
            IBlockState state = world.func_180495_p(pos);
            boolean sculk = ordinarySculk(state);
            int veins = BlockSculkVein.mask(state);
            // Remembered-faces-only mode applies when pos is neither sculk nor a vein and faces is
            // not 0. With the initial faces of -1, that call instead tries every face on pos
            // alone.
            if (growVeins(world, pos, veins, faces, veins == 0,
                    !sculk && veins == 0 && faces != 0)) {
                if (!worldgen) {
                    playSpread(world, pos);
                }
                // veins is reread after growth, so a cursor standing in open space can use the
                // veins it just made this step.
                if (!sculk) {
                    veins = BlockSculkVein.mask(world.func_180495_p(pos));
                }
            }
            if (veins != 0) {
                // On a vein, a successful conversion costs 1 charge. A failed one halves charge on
                // a 1-in-5 or 1-in-10 roll, so integer halving reaches 0 from 1.
                if (replaceSubstrate(world, pos, veins, random, worldgen)) {
                    charge--;
                } else if (random.nextInt(worldgen ? 5 : 10) == 0) {
                    charge /= 2;
                }
            } else if (sculk) {
                charge = chargeOnSculk(world, pos, origin, charge, random, worldgen);
            } else if (life == 0) {
                charge = 0;
            }
            if (charge == 0) {
                if (veins != 0) {
                    discharge(world, pos);
                }
                return true;
            }

            BlockPos target = movement(world, pos, origin, random, worldgen);
            // Leaving a vein block discharges it first, so faces already backed by new sculk are
            // trimmed.
            if (!target.equals(pos)) {
                if (veins != 0) {
                    discharge(world, pos);
                }
                pos = target;
            } else if (worldgen) {
                if (veins != 0) {
                    discharge(world, pos);
                }
                charge = 0;
                return true;
            }

            IBlockState arrival = world.func_180495_p(pos);
            if (arrival.func_177230_c() instanceof BlockSculkVein || ordinarySculk(arrival)) {
                // Records the arrival block's vein faces for the next growVeins call.
                faces = BlockSculkVein.mask(arrival);
            }
            life = veins == 0 && !sculk ? 0 : 1;
            delay = 1;
            return true;
        }

        /**
         * Merges another cursor's charge into this one and keeps the shorter remaining delay; no
         * cap is applied here.
         */
        public void absorb(Cursor other) {
            charge += other.charge;
            delay = Math.min(delay, other.delay);
        }

        public NBTTagCompound write() {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74772_a("Pos", pos.func_177986_g());
            tag.func_74768_a("Charge", charge);
            tag.func_74768_a("Faces", faces);
            tag.func_74768_a("Delay", delay);
            tag.func_74768_a("Life", life);
            return tag;
        }

        @Nullable
        public static Cursor read(NBTTagCompound tag) {
            int charge = tag.func_74762_e("Charge");
            if (charge < 1 || charge > MAX_CHARGE) {
                return null;
            }
            Cursor cursor = new Cursor(BlockPos.func_177969_a(tag.func_74763_f("Pos")), charge);
            cursor.faces = Math.max(-1, Math.min(63, tag.func_74762_e("Faces")));
            cursor.delay = Math.max(0, Math.min(1, tag.func_74762_e("Delay")));
            cursor.life = Math.max(0, Math.min(1, tag.func_74762_e("Life")));
            return cursor;
        }
    }

    /**
     * Extra substrate blocks for isReplaceableSubstrate; stone and the two sandstone blocks are
     * handled before this lookup.
     */
    private static final class Substrates {
        private static final Set<Block> BLOCKS = new HashSet<Block>(Arrays.asList(
                Blocks.field_150346_d,
                Blocks.field_150349_c,
                Blocks.field_150391_bh,
                Blocks.field_150405_ch,
                Blocks.field_150406_ce,
                Blocks.field_150424_aL,
                Blocks.field_150354_m,
                Blocks.field_150351_n,
                Blocks.field_150425_aM,
                Blocks.field_150435_aG,
                Blocks.field_150377_bs,
                FFDBlocks.ROOTED_DIRT,
                FFDBlocks.DEEPSLATE,
                FFDBlocks.TUFF,
                FFDBlocks.CALCITE,
                FFDBlocks.SMOOTH_BASALT,
                FFDBlocks.BASALT,
                FFDBlocks.SOUL_SOIL,
                FFDBlocks.DRIPSTONE_BLOCK,
                FFDBlocks.CRIMSON_NYLIUM,
                FFDBlocks.WARPED_NYLIUM,
                FFDBlocks.MUD,
                FFDBlocks.MUDDY_MANGROVE_ROOTS,
                FFDBlocks.MOSS_BLOCK,
                FFDBlocks.BLACKSTONE
        ));
    }
}
