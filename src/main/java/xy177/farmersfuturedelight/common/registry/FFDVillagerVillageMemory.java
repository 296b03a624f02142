/*
 * Remembers, for each plain villager on a WorldServer, the village it belongs to as a compound in
 * entity data. When the villager stays away from that village too long, its home, workstation and
 * meeting data are released. tick refreshes the memory from nearbyVillage every 20 or 100 ticks,
 * then counts consecutive calls spent more than 32 blocks from the remembered area. distanceSq
 * takes the nearer of a legacy village disc and the occupied 16-block sections, each widened by
 * one neighbour per side.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.Village;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.raid.RaidVillages;

public final class FFDVillagerVillageMemory {
    public static final String MEMORY_TAG = "farmers_future_delight:village_memory";

    private FFDVillagerVillageMemory() {}

    public static void tick(EntityVillager villager) {
        if (villager.getClass() != EntityVillager.class || !(villager.field_70170_p instanceof WorldServer)) return;
        NBTTagCompound data = villager.getEntityData();
        NBTTagCompound memory = data.func_74775_l(MEMORY_TAG);
        // Refresh less often while the villager is still near its remembered village
        int refreshInterval = memory.func_150297_b("dimension", 99) && distanceSq(villager, memory) <= 1024.0 ? 100 : 20;
        // Adding func_145782_y offsets each villager's phase; a null result keeps the old memory.
        if (Math.floorMod(villager.field_70173_aa + villager.func_145782_y(), refreshInterval) == 0) {
            NBTTagCompound nearby = nearbyVillage(villager);
            if (nearby != null) data.func_74782_a(MEMORY_TAG, memory = nearby);
        }
        if (!memory.func_150297_b("dimension", 99)) return;
        // Away means another dimension or a squared distance above 1024, i.e. beyond 32 blocks;
        // any call back in range resets the counter to 0.
        boolean away = memory.func_74762_e("dimension") != villager.field_71093_bK
                || distanceSq(villager, memory) > 1024.0;
        int awayTicks = away ? memory.func_74762_e("awayTicks") + 1 : 0;
        memory.func_74768_a("awayTicks", awayTicks);
        // After 120 consecutive away calls every tie is dropped and the memory removed, so a later
        // refresh can adopt a new village.
        if (awayTicks < 120) return;
        FFDVillagerHomes.release(villager);
        FFDWorkstationLifecycle.clearWorkstation(villager);
        data.func_82580_o("farmers_future_delight:meeting");
        data.func_82580_o(MEMORY_TAG);
        if (FFDProfessionWorkstations.getExistingProfessionMode() == 2)
            FFDVillagerProfessionRetention.release(villager);
        villager.func_110177_bN();
    }

    private static NBTTagCompound nearbyVillage(EntityVillager villager) {
        WorldServer world = (WorldServer) villager.field_70170_p;
        NBTTagCompound memory = new NBTTagCompound();
        memory.func_74768_a("dimension", villager.field_71093_bK);
        Village village = world.func_175714_ae().func_176056_a(villager.func_180425_c(), 32);
        // A found vanilla village is kept only if the villager is within its radius plus 32 blocks
        // of its center.
        if (village != null && Math.sqrt(villager.func_174818_b(village.func_180608_a())) > village.func_75568_b() + 32.0)
            village = null;
        if (village != null) {
            memory.func_74772_a("legacyCenter", village.func_180608_a().func_177986_g());
            memory.func_74768_a("legacyRadius", village.func_75568_b());
        }
        NBTTagList sections = new NBTTagList();
        Set<BlockPos> unique = new HashSet<>();
        for (BlockPos position : RaidVillages.occupied(world, villager.func_180425_c(), 3)) {
            // Shifting by 4 floors to 16-block sections, so (35, 70, -1) becomes (2, 4, -1); far
            // or repeated sections are skipped.
            BlockPos section = new BlockPos(
                    position.func_177958_n() >> 4, position.func_177956_o() >> 4, position.func_177952_p() >> 4);
            if (sectionDistanceSq(villager, section) > 1024.0 || !unique.add(section)) continue;
            NBTTagCompound source = new NBTTagCompound();
            source.func_74772_a("section", section.func_177986_g());
            sections.func_74742_a(source);
        }
        memory.func_74782_a("sections", sections);
        return village == null && sections.func_74745_c() == 0 ? null : memory;
    }

    private static double distanceSq(EntityVillager villager, NBTTagCompound memory) {
        // Infinity means a memory with neither center nor sections is never near. Past the radius,
        // 50 from center with radius 32 gives 18, squared 324.
        double distance = Double.POSITIVE_INFINITY;
        if (memory.func_150297_b("legacyCenter", 99)) {
            BlockPos center = BlockPos.func_177969_a(memory.func_74763_f("legacyCenter"));
            double outside = Math.max(0.0, Math.sqrt(villager.func_174818_b(center))
                    - memory.func_74762_e("legacyRadius"));
            distance = outside * outside;
        }
        NBTTagList sections = memory.func_150295_c("sections", 10);
        for (int index = 0; index < sections.func_74745_c(); index++) {
            BlockPos section = BlockPos.func_177969_a(sections.func_150305_b(index).func_74763_f("section"));
            distance = Math.min(distance, sectionDistanceSq(villager, section));
        }
        return distance;
    }

    // Squared distance to the box spanning the section and its direct neighbours
    private static double sectionDistanceSq(EntityVillager villager, BlockPos section) {
        // For section x of 2 the box spans 16 to 64, so a villager at x 70 is 6 outside on that
        // axis.
        double x = outside(villager.field_70165_t, (section.func_177958_n() - 1) * 16.0, (section.func_177958_n() + 2) * 16.0);
        double y = outside(villager.field_70163_u, (section.func_177956_o() - 1) * 16.0, (section.func_177956_o() + 2) * 16.0);
        double z = outside(villager.field_70161_v, (section.func_177952_p() - 1) * 16.0, (section.func_177952_p() + 2) * 16.0);
        return x * x + y * y + z * z;
    }

    /**
     * Gives 0 inside [min, max], otherwise the gap to the nearer bound.
     */
    private static double outside(double value, double min, double max) {
        return Math.max(0.0, Math.max(min - value, value - max));
    }
}
