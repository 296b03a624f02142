/*
 * Decides whether a position counts as a village by gathering occupied points near it: claimed bed
 * heads, claimed workstations and villagers' meeting points. Nearness is measured in 16-block
 * sections through scanLevel; isVillage uses level 1, while center averages level-4 points within
 * 64 blocks and accepts the average only if it is itself a village.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;
import xy177.farmersfuturedelight.common.registry.FFDWorkstationData;

public final class RaidVillages {
    private RaidVillages() {
    }

    public static boolean isVillage(WorldServer level, BlockPos origin) {
        return !occupied(level, origin, 1).isEmpty();
    }

    public static boolean isCloseToVillage(WorldServer level, BlockPos origin, int scanLevel) {
        // A scan level outside 0..6 gives false without scanning.
        return scanLevel >= 0 && scanLevel <= 6 && !occupied(level, origin, scanLevel).isEmpty();
    }

    /**
     * Averages occupied points within 64 blocks (squared distance 4096) of the search position,
     * e.g. (0,64,0) and (11,64,20) give (5,64,10) after flooring. With no such point, or when the
     * average is not itself a village, an immutable copy of the search position is returned.
     */
    public static BlockPos center(WorldServer level, BlockPos search) {
        long x = 0;
        long y = 0;
        long z = 0;
        int count = 0;
        for (BlockPos pos : occupied(level, search, 4)) {
            if (pos.func_177951_i(search) > 4096) continue;
            x += pos.func_177958_n();
            y += pos.func_177956_o();
            z += pos.func_177952_p();
            count++;
        }
        if (count == 0) return search.func_185334_h();
        BlockPos result = new BlockPos((double) x / count, (double) y / count, (double) z / count);
        return isVillage(level, result) ? result : search.func_185334_h();
    }

    public static List<BlockPos> occupied(WorldServer level, BlockPos origin, int scanLevel) {
        // The set merges duplicates across the three sources; the returned list has no set order.
        Set<BlockPos> result = new HashSet<>();
        FFDWorkstationData homes = FFDWorkstationData.getHomes(level);
        // Claims in unloaded chunks count without a block check; loaded ones count only while the
        // block is a bed head.
        for (BlockPos pos : homes.getClaimedPositions(origin, scanLevel))
            if (!level.func_175667_e(pos) || FFDVillagerHomes.isBedHead(level.func_180495_p(pos))) result.add(pos);
        FFDWorkstationData data = FFDWorkstationData.get(level);
        for (BlockPos pos : data.getClaimedPositions(origin, scanLevel)) {
            // Loaded claims only count while the block is still a workstation.
            if (!level.func_175667_e(pos) || !FFDProfessionWorkstations.findMappings(
                    level.func_180495_p(pos)).isEmpty()) result.add(pos);
        }
        // The box grows the origin by one section more than the scan, e.g. level 1 gives 32
        // blocks, and meeting points are then filtered to the section range.
        int radius = scanLevel * 16 + 16;
        for (EntityVillager villager : level.func_72872_a(EntityVillager.class,
                new AxisAlignedBB(origin).func_186662_g(radius))) {
            BlockPos meeting = FFDVillagerRoutines.getMeeting(villager);
            if (meeting != null && inSections(origin, meeting, scanLevel)) result.add(meeting);
        }
        return new ArrayList<>(result);
    }

    /**
     * Compares section coordinates (coordinate >> 4, a floor division by 16) on all three axes; x
     * = 15 and 16 fall in sections 0 and 1, and x = -1 in section -1.
     */
    private static boolean inSections(BlockPos first, BlockPos second, int scanLevel) {
        return Math.abs((first.func_177958_n() >> 4) - (second.func_177958_n() >> 4)) <= scanLevel
                && Math.abs((first.func_177956_o() >> 4) - (second.func_177956_o() >> 4)) <= scanLevel
                && Math.abs((first.func_177952_p() >> 4) - (second.func_177952_p() >> 4)) <= scanLevel;
    }
}
