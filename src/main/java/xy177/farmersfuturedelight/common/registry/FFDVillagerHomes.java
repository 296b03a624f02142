/*
 * Keeps each villager's home bed and sleep state in the villager's own entity data, while bed
 * ownership between villagers lives in a per-world claim store reached through homes().
 * findVacantBed scans indexed beds near the villager and test-paths the nearest ones, bind claims
 * a bed and stores its dimension and packed position, and validateHome re-checks that claim
 * whenever it is consulted. startSleeping pins the villager onto its bed head through holdSleeping
 * and marks the bed occupied, and wake reverses this and steps the villager off the bed. release
 * wakes the villager, drops its claim and erases the home. A weak map of unreachable beds per
 * villager makes searches skip those beds until a world time passes.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/**
 * Villager home beds and sleeping state.
 */
public final class FFDVillagerHomes {

    /**
     * Keys in the villager's entity data: HOME_TAG holds a compound of dimension and packed
     * position, SLEEPING_TAG a flag, and the two LAST_ tags world times in ticks.
     */
    public static final String HOME_TAG = "farmers_future_delight:home";
    public static final String SLEEPING_TAG = "farmers_future_delight:sleeping";
    public static final String LAST_SLEPT_TAG = "farmers_future_delight:last_slept";
    public static final String LAST_WOKEN_TAG = "farmers_future_delight:last_woken";

    /** Per villager, bed positions that failed pathfinding, mapped to the world time the entry expires. */
    private static final Map<EntityVillager, Map<BlockPos, Long>> FAILED_PATHS = new WeakHashMap<>();

    private FFDVillagerHomes() {
    }

    @Nullable
    public static BlockPos getHome(EntityVillager villager) {
        // The position must be stored as a numeric tag and the stored dimension must match the
        // current one, so a villager in another dimension reads as homeless while its tag stays in
        // place.
        NBTTagCompound data = villager.getEntityData().func_74775_l(HOME_TAG);
        if (!data.func_150297_b("position", 99)
                || data.func_74762_e("dimension") != villager.field_71093_bK) return null;
        return BlockPos.func_177969_a(data.func_74763_f("position"));
    }

    /**
     * Checks that an already assigned home still exists and remains available.
     *
     * <p>An absent chunk is not evidence of destruction: the coordinates are kept until the
     * chunk is available again. When the chunk is loaded but the bed is gone, or another
     * villager has since claimed it, the home is released.</p>
     */
    public static boolean validateHome(EntityVillager villager) {
        BlockPos home = getHome(villager);
        if (home == null) return false;
        // An unloaded home counts as valid without re-checking the claim.
        if (!villager.field_70170_p.func_175667_e(home)) return true;
        // The claim is re-asserted on every check; a missing bed head or a refused claim goes to
        // release, which also wakes the villager.
        if (isBedHead(villager.field_70170_p.func_180495_p(home))
                && homes(villager).claim(home, villager.func_110124_au())) {
            return true;
        }
        release(villager);
        return false;
    }

    /**
     * Registers {@code bed} as the villager's home.
     */
    public static boolean bind(EntityVillager villager, BlockPos bed) {
        // The new bed is claimed before the old claim is freed, so a failed bind leaves the
        // previous home and its claim untouched.
        if (!villager.field_70170_p.func_175667_e(bed)
                || !isBedHead(villager.field_70170_p.func_180495_p(bed))
                || !homes(villager).claim(bed, villager.func_110124_au())) return false;

        BlockPos previous = getHome(villager);
        if (previous != null && !previous.equals(bed)) {
            // Reassigning a new bed frees the old claim.
            homes(villager).release(previous, villager.func_110124_au());
        }
        NBTTagCompound home = new NBTTagCompound();
        home.func_74768_a("dimension", villager.field_71093_bK);
        home.func_74772_a("position", bed.func_177986_g());
        villager.getEntityData().func_74782_a(HOME_TAG, home);
        // The entity event is only sent when the bed really changes; binding the same bed again
        // just rewrites the tag.
        if (!bed.equals(previous)) {
            villager.field_70170_p.func_72960_a(villager, (byte) 14);
        }
        return true;
    }

    /**
     * Wakes the first villager sleeping in the bed at {@code position}.
     */
    public static boolean wakeSleepingVillager(World world, BlockPos position) {
        // Client worlds always answer false, so waking is decided on the server only.
        if (world.field_72995_K || !world.func_175667_e(position)) return false;

        IBlockState bedState = world.func_180495_p(position);
        if (!(bedState.func_177230_c() instanceof BlockBed)) return false;
        // A foot block is turned into its head by stepping one block in the bed's facing
        // direction, so clicking either half finds the same villager.
        BlockPos head = bedState.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.HEAD ? position
                : position.func_177972_a(bedState.func_177229_b(BlockBed.field_185512_D));
        if (!world.func_175667_e(head) || !isBedHead(world.func_180495_p(head))) return false;

        // Only a living sleeper whose stored home is exactly this head and whose box touches the
        // head block matches; the loop returns after waking the first one.
        for (EntityVillager villager : world.func_175647_a(EntityVillager.class, new AxisAlignedBB(head),
                villager -> villager.func_70089_S() && isSleeping(villager) && head.equals(getHome(villager)))) {
            wake(villager);
            FFDVillagerTypes.sync(villager);
            return true;
        }
        return false;
    }

    @Nullable
    public static BlockPos findVacantBed(EntityVillager villager) {
        return findVacantBed(villager, false);
    }

    /**
     * Finds the nearest reachable, unoccupied bed head within 48 blocks.
     *
     * <p>With {@code freeOnly} every claimed bed is skipped; otherwise only beds claimed by
     * other villagers are.</p>
     */
    @Nullable
    public static BlockPos findVacantBed(EntityVillager villager, boolean freeOnly) {
        WorldServer world = (WorldServer) villager.field_70170_p;
        BlockPos origin = villager.func_180425_c();
        List<BlockPos> candidates = new ArrayList<>();
        long time = world.func_82737_E();
        // The map is made on first use, and being weak-keyed it loses a villager's entry once the
        // villager is no longer referenced elsewhere.
        Map<BlockPos, Long> failed = FAILED_PATHS.computeIfAbsent(villager, v -> new HashMap<>());
        // Drop expired failure entries.
        failed.values().removeIf(until -> until <= time);

        // Chunk bounds come from shifting block coordinates right by 4; for x = 100 that is (52 >>
        // 4) = 3 to (148 >> 4) = 9, seven columns, and the arithmetic shift rounds negative
        // coordinates down correctly.
        for (int chunkX = (origin.func_177958_n() - 48) >> 4; chunkX <= (origin.func_177958_n() + 48) >> 4; chunkX++) {
            for (int chunkZ = (origin.func_177952_p() - 48) >> 4; chunkZ <= (origin.func_177952_p() + 48) >> 4; chunkZ++) {
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
                // Chunks the provider does not hand back are skipped rather than searched.
                if (chunk == null) continue;
                for (BlockPos pos : FFDVillagerBedIndex.getBeds(world, chunk)) {
                    // Beds outside a 48-block sphere (squared distance over 2304) or still in the
                    // failure map are ignored.
                    if (origin.func_177951_i(pos) > 48D * 48D || failed.containsKey(pos)) continue;
                    if (freeOnly ? homes(villager).isClaimed(pos)
                            : homes(villager).isClaimedByOther(pos, villager.func_110124_au())) continue;
                    IBlockState state = chunk.func_177435_g(pos);
                    // Only unoccupied bed heads qualify, so a bed someone is sleeping in is never
                    // offered.
                    if (isBedHead(state) && !state.func_177229_b(BlockBed.field_176471_b)) candidates.add(pos);
                }
            }
        }
        // Path requests are limited to the five nearest candidates.
        candidates.sort(Comparator.comparingDouble(villager::func_174831_c));
        // Each unreachable candidate is banned until now plus 40 to 400 ticks (nextInt(361) gives
        // 0 to 360), which spreads out retries; a sixth or later candidate is never path-tested in
        // this call.
        for (int i = 0; i < Math.min(5, candidates.size()); i++) {
            BlockPos candidate = candidates.get(i);
            if (canReach(villager, candidate, 1.5D)) return candidate;
            failed.put(candidate, time + 40L + villager.func_70681_au().nextInt(361));
        }
        return null;
    }

    /**
     * Tests whether a path to the position ends within {@code range} blocks of it.
     */
    public static boolean canReach(EntityVillager villager, BlockPos position, double range) {
        // No path is requested unless the area around the villager is loaded.
        if (!canNavigate(villager, position)) return false;
        Path path = villager.func_70661_as().func_179680_a(position);
        if (path == null || path.func_75870_c() == null) return false;
        PathPoint last = path.func_75870_c();
        double dx = last.field_75839_a - position.func_177958_n();
        double dy = last.field_75837_b - position.func_177956_o();
        double dz = last.field_75838_c - position.func_177952_p();
        // Squared distances are compared; a path ending at (10, 64, 11) for a target at (10, 64,
        // 12) gives 1, within 1.5 squared (2.25).
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    public static boolean canNavigate(EntityVillager villager, BlockPos position) {
        // The loaded-area cube reaches the navigator's search range plus 8 blocks; a range of 16
        // gives a cube 24 blocks out from the villager in every axis.
        int range = (int) (villager.func_70661_as().func_111269_d() + 8.0F);
        BlockPos origin = villager.func_180425_c();
        return villager.field_70170_p.func_175667_e(position)
                && villager.field_70170_p.func_175707_a(origin.func_177982_a(-range, -range, -range),
                        origin.func_177982_a(range, range, range));
    }

    public static boolean isSleeping(EntityVillager villager) {
        return villager.getEntityData().func_74767_n(SLEEPING_TAG);
    }

    /**
     * Applies the sleeping or upright collision size on the client while the synced sleeping
     * flag is set or has just been cleared.
     */
    public static void clientPose(EntityVillager villager) {
        // Runs only on the client and only for the exact villager class, leaving subclasses' sizes
        // alone.
        if (!villager.field_70170_p.field_72995_K || villager.getClass() != EntityVillager.class) return;
        boolean sleeping = isSleeping(villager);
        boolean previous = villager.getEntityData().func_74767_n("farmers_future_delight:client_sleeping");
        // The remembered client flag lets sizes be applied while sleeping and once more on the
        // first call after waking; after that the method does nothing.
        if (!sleeping && !previous) return;
        villager.getEntityData().func_74757_a("farmers_future_delight:client_sleeping", sleeping);
        float scale = villager.func_70631_g_() ? 0.5F : 1.0F;
        villager.field_70130_N = sleeping ? 0.2F : 0.6F * scale;
        villager.field_70131_O = sleeping ? 0.2F : 1.95F * scale;
        // Setting the position again rebuilds the bounding box from the new width and height.
        villager.func_70107_b(villager.field_70165_t, villager.field_70163_u, villager.field_70161_v);
    }

    /**
     * Releases the given home and remembers it as a failed path for 400 ticks, unless the
     * villager is asleep or the surrounding area is not loaded.
     */
    public static void abandonUnreachableHome(EntityVillager villager, BlockPos home) {
        // Nothing is banned or released when the home is not the current one, the villager is
        // asleep in it, or the surrounding area is not loaded.
        if (!home.equals(getHome(villager)) || isSleeping(villager)
                || !canNavigate(villager, home)) return;
        FAILED_PATHS.computeIfAbsent(villager, ignored -> new HashMap<>())
                .put(home, villager.field_70170_p.func_82737_E() + 400L);
        release(villager);
    }

    /**
     * Attempts to put the villager to sleep at its home bed.
     *
     * @return {@code true} when the villager has been placed into its sleeping state.
     */
    public static boolean startSleeping(EntityVillager villager) {
        BlockPos home = getHome(villager);
        long now = villager.field_70170_p.func_82737_E();
        NBTTagCompound data = villager.getEntityData();
        // Checks run before any bed claim or block lookup; validateHome below may release the home
        // as a side effect.
        if (home == null || villager.func_184218_aH() || villager.func_70940_q()) return false;
        if (!validateHome(villager)) return false;
        if (!villager.field_70170_p.func_175667_e(home)) return false;
        // The villager must already be within 2 blocks (squared distance under 4) of the bed.
        if (villager.func_174831_c(home) >= 4D) return false;
        // Sleeping is refused for 100 ticks after the last wake, which stops an immediate fall
        // back asleep.
        if (data.func_150297_b(LAST_WOKEN_TAG, 99)
                && now - data.func_74763_f(LAST_WOKEN_TAG) < 100L) return false;

        IBlockState bedState = villager.field_70170_p.func_180495_p(home);
        if (bedState.func_177229_b(BlockBed.field_176471_b)) return false;

        // The prior no-gravity flag is saved so wake can restore it instead of always turning
        // gravity back on.
        data.func_74757_a("farmers_future_delight:sleep_had_no_gravity", villager.func_189652_ae());
        data.func_74757_a(SLEEPING_TAG, true);
        data.func_74772_a(LAST_SLEPT_TAG, now);

        // Flag 3 both updates neighbours and sends the occupied bed to clients.
        villager.field_70170_p.func_180501_a(home, bedState.func_177226_a(BlockBed.field_176471_b, true), 3);
        holdSleeping(villager);
        FFDVillagerTypes.sync(villager);
        return true;
    }

    /**
     * Keeps the villager in the sleeping state: no gravity, no motion, and a small
     * bed-centred bounding box.
     */
    public static void holdSleeping(EntityVillager villager) {
        BlockPos home = getHome(villager);
        if (home == null) return;

        // Navigation and movement are cleared so the villager stays put while this is called.
        villager.func_70661_as().func_75499_g();
        villager.func_70637_d(false);
        villager.field_70159_w = 0.0D;
        villager.field_70181_x = 0.0D;
        villager.field_70179_y = 0.0D;
        villager.func_189654_d(true);
        villager.field_70130_N = 0.2F;
        villager.field_70131_O = 0.2F;
        // The villager is centred on the head block and raised 0.6875 above its base.
        villager.func_70107_b(home.func_177958_n() + 0.5D, home.func_177956_o() + 0.6875D, home.func_177952_p() + 0.5D);
        // The box is set directly, 0.2 blocks wide and tall, matching the width and height set
        // above.
        villager.func_174826_a(new AxisAlignedBB(villager.field_70165_t - 0.1D, villager.field_70163_u,
                villager.field_70161_v - 0.1D, villager.field_70165_t + 0.1D, villager.field_70163_u + 0.2D,
                villager.field_70161_v + 0.1D));
    }

    /**
     * Wakes the villager and restores its pre-sleep physics and bounding box.
     */
    public static void wake(EntityVillager villager) {
        // Returning early when not asleep keeps repeated calls from rewriting LAST_WOKEN_TAG and
        // pushing back the sleep cooldown.
        if (!isSleeping(villager)) return;

        BlockPos home = getHome(villager);
        NBTTagCompound data = villager.getEntityData();
        data.func_74757_a(SLEEPING_TAG, false);
        data.func_74772_a(LAST_WOKEN_TAG, villager.field_70170_p.func_82737_E());
        villager.func_189654_d(data.func_74767_n("farmers_future_delight:sleep_had_no_gravity"));
        data.func_82580_o("farmers_future_delight:sleep_had_no_gravity");

        // Babies get half of the 0.6 by 1.95 adult size.
        float scale = villager.func_70631_g_() ? 0.5F : 1.0F;
        villager.field_70130_N = 0.6F * scale;
        villager.field_70131_O = 1.95F * scale;
        villager.func_70107_b(villager.field_70165_t, villager.field_70163_u, villager.field_70161_v);
        // Sync the woken state to clients.
        FFDVillagerTypes.sync(villager);

        // The bed block is only touched while the home is loaded and still a bed head.
        if (home == null || !villager.field_70170_p.func_175667_e(home)) return;
        IBlockState bedState = villager.field_70170_p.func_180495_p(home);
        if (!isBedHead(bedState)) return;

        // Leave the bed occupied while a player sleeps in it.
        if (!hasSleepingPlayer(villager, home)) {
            villager.field_70170_p.func_180501_a(home, bedState.func_177226_a(BlockBed.field_176471_b, false), 3);
        }

        // Step out onto the first free side with solid ground.
        EnumFacing facing = bedState.func_177229_b(BlockBed.field_185512_D);
        // The two sides perpendicular to the facing are tried first, then the opposite direction,
        // then the facing itself.
        EnumFacing[] directions = {facing.func_176746_e(), facing.func_176735_f(), facing.func_176734_d(), facing};
        for (EnumFacing side : directions) {
            BlockPos candidate = home.func_177972_a(side);
            // A side needs a loaded block beneath with a solid top face.
            if (!villager.field_70170_p.func_175667_e(candidate.func_177977_b())
                    || !villager.field_70170_p.func_180495_p(candidate.func_177977_b()).isSideSolid(villager.field_70170_p,
                            candidate.func_177977_b(), EnumFacing.UP)) continue;
            AxisAlignedBB standingBox = new AxisAlignedBB(candidate.func_177958_n() + 0.5D - villager.field_70130_N / 2.0D,
                    candidate.func_177956_o(), candidate.func_177952_p() + 0.5D - villager.field_70130_N / 2.0D,
                    candidate.func_177958_n() + 0.5D + villager.field_70130_N / 2.0D, candidate.func_177956_o() + villager.field_70131_O,
                    candidate.func_177952_p() + 0.5D + villager.field_70130_N / 2.0D);
            // The side is taken only when the standing box hits no collision box and no liquid; if
            // every side fails, the villager stays where holdSleeping put it.
            if (villager.field_70170_p.func_184144_a(villager, standingBox).isEmpty()
                    && !villager.field_70170_p.func_72953_d(standingBox)) {
                villager.func_70634_a(candidate.func_177958_n() + 0.5D, candidate.func_177956_o(), candidate.func_177952_p() + 0.5D);
                return;
            }
        }
    }

    /**
     * A player counts only while asleep with a bed location equal to this position.
     */
    private static boolean hasSleepingPlayer(EntityVillager villager, BlockPos bed) {
        for (EntityPlayer player : villager.field_70170_p.field_73010_i) {
            if (player.func_70608_bn() && bed.equals(player.field_71081_bT)) return true;
        }
        return false;
    }

    /**
     * Wakes the villager, frees its bed claim and removes the stored home.
     */
    public static void release(EntityVillager villager) {
        // Waking comes first because wake reads the home to free the bed block and to step out.
        wake(villager);
        BlockPos home = getHome(villager);
        if (home != null) homes(villager).release(home, villager.func_110124_au());
        villager.getEntityData().func_82580_o(HOME_TAG);
    }

    public static boolean isBedHead(IBlockState state) {
        return state.func_177230_c() instanceof BlockBed
                && state.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.HEAD;
    }

    /**
     * The world is cast to WorldServer, so every caller that reaches this must be on the server.
     */
    private static FFDWorkstationData homes(EntityVillager villager) {
        return FFDWorkstationData.getHomes((WorldServer) villager.field_70170_p);
    }
}
