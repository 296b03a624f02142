/*
 * Spawns cats around players on a fixed schedule, making at most one attempt per server world tick
 * that passes every check. On each 1200th tick of dimension 0, with doMobSpawning on and local
 * cats enabled, it picks a random non-spectator player and one position near them. It spawns a cat
 * there only if the position is in a large enough village still below its cat cap, or in a temple
 * structure in one biome with no cat nearby. Forge's spawn event can veto the spawn or skip the
 * cat's own placement check.
 */
package xy177.farmersfuturedelight.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Biomes;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.Village;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.entity.EntityCat;
import xy177.farmersfuturedelight.common.registry.FFDEntities;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDCatSpawner {
    /**
     * Attempts run only when func_82737_E is a multiple of this value, which means once every 1200
     * ticks.
     */
    private static final int SPAWN_INTERVAL_TICKS = 1200;
    private static final int VILLAGE_RADIUS = 48;
    private static final int MAX_VILLAGE_CATS = 5;

    private FFDCatSpawner() {
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        // Only the END phase of server-side ticks counts, so one world tick yields at most one
        // attempt.
        if (event.side != Side.SERVER
                || event.phase != TickEvent.Phase.END
                || !(event.world instanceof WorldServer)
                || !FFDEntities.isLocalCatEnabled()) {
            return;
        }

        WorldServer world = (WorldServer) event.world;
        if (world.field_73011_w.getDimension() != 0
                || !world.func_82736_K().func_82766_b("doMobSpawning")
                || world.func_82737_E() % SPAWN_INTERVAL_TICKS != 0L) {
            return;
        }

        // Spectators, detected by func_175149_v, are excluded; with no other players there is
        // nothing to spawn around.
        List<EntityPlayer> players = new ArrayList<>();
        for (EntityPlayer player : world.field_73010_i) {
            if (!player.func_175149_v()) {
                players.add(player);
            }
        }
        if (players.isEmpty()) {
            return;
        }

        EntityPlayer player = players.get(world.field_73012_v.nextInt(players.size()));
        // Each horizontal offset is 8 to 31 blocks with a random sign; for example, nextInt
        // returning 5 and nextBoolean returning true gives -13. The height stays at the player's
        // own level.
        int offsetX = (8 + world.field_73012_v.nextInt(24)) * (world.field_73012_v.nextBoolean() ? -1 : 1);
        int offsetZ = (8 + world.field_73012_v.nextInt(24)) * (world.field_73012_v.nextBoolean() ? -1 : 1);
        BlockPos position = player.func_180425_c().func_177982_a(offsetX, 0, offsetZ);
        // Skips the attempt unless func_175648_a accepts the position with radius 10.
        if (!world.func_175648_a(position, 10, false)) {
            return;
        }

        Village village = world.func_175714_ae().func_176056_a(position, 2);
        boolean inVillage = village != null;
        // Only villages whose func_75567_c exceeds 4 count; a smaller village also fails the
        // temple check, because hutSpawn requires that no village was found.
        boolean largeVillage = inVillage && village.func_75567_c() > 4;
        // Outside villages, cats only spawn inside a temple structure in this biome
        boolean hutSpawn = !inVillage
                && world.func_180494_b(position) == Biomes.field_76780_h
                && world.func_72863_F().func_193413_a(world, "Temple", position);
        if (!largeVillage && !hutSpawn) {
            return;
        }

        // Nearby cats are counted 48 blocks out horizontally for villages and 16 for temple spots,
        // both 8 blocks vertically, around the chosen position.
        double radius = largeVillage ? VILLAGE_RADIUS : 16.0D;
        int catsNearby = world.func_72872_a(
                EntityCat.class,
                new AxisAlignedBB(position).func_72314_b(radius, 8.0D, radius)
        ).size();
        // A village holds up to five cats; a temple spot allows only one.
        if ((largeVillage && catsNearby >= MAX_VILLAGE_CATS) || (hutSpawn && catsNearby > 0)) {
            return;
        }

        EntityCat cat = new EntityCat(world);
        // The cat is placed at the block's centre with zero rotation.
        cat.func_70012_b(position.func_177958_n() + 0.5D, position.func_177956_o(), position.func_177952_p() + 0.5D, 0.0F, 0.0F);
        Event.Result forgeSpawnResult = ForgeEventFactory.canEntitySpawn(
                cat,
                world,
                (float) cat.field_70165_t,
                (float) cat.field_70163_u,
                (float) cat.field_70161_v,
                false
        );
        // DENY stops the spawn, ALLOW skips the cat's own func_70058_J check, and DEFAULT defers
        // to it.
        if (forgeSpawnResult == Event.Result.DENY
                || (forgeSpawnResult == Event.Result.DEFAULT && !cat.func_70058_J())) {
            return;
        }

        DifficultyInstance difficulty = world.func_175649_E(position);
        // The cat is initialized with the local difficulty at its position before it is added;
        // temple cats also get func_110163_bv.
        cat.func_180482_a(difficulty, null);
        if (hutSpawn) {
            cat.func_110163_bv();
        }
        world.func_72838_d(cat);
    }
}
