/*
 * Now and then tries to spawn a wandering trader near a random non-spectator player in dimension
 * 0, keeping its counters in saved world data. onWorldTick counts tickDelay down each tick. At
 * each check interval it takes that interval off spawnDelay. When spawnDelay runs out it rolls
 * against a chance that rises after each roll and resets on success. spawn picks the nearest
 * TileEntityBell within range as a meeting point, falling back to the player, finds ground near
 * it, checks biome and space, then adds the trader and any llamas. TraderData, fetched through
 * getData, holds the state these calls share.
 */
package xy177.farmersfuturedelight.common;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Biomes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.entity.EntityTraderLlama;
import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;
import xy177.farmersfuturedelight.common.raid.RaidGameRules;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.tile.TileEntityBell;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDWanderingTraderSpawner {
    private static final String RULE = "minecraft:spawn_wandering_traders";
    private static final String DATA_NAME = "farmers_future_delight_wandering_trader";

    private FFDWanderingTraderSpawner() {
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        // Acts once per tick, in the END phase, on the server, in dimension 0, and only while the
        // local trader is enabled.
        if (event.side != Side.SERVER || event.phase != TickEvent.Phase.END ||
                !(event.world instanceof WorldServer) || event.world.field_73011_w.getDimension() != 0 ||
                !FFDEntities.isLocalWanderingTraderEnabled()) return;

        WorldServer world = (WorldServer) event.world;
        GameRules rules = world.func_82736_K();
        RaidGameRules.ensure(rules);
        if (!rules.func_82766_b(RULE)) return;

        TraderData data = getData(world);
        // tickDelay is not saved, so after a load it starts again from the check interval. For
        // example, with a check interval of 1200 and a spawn interval of 24000, a spawn roll
        // happens every 20 checks.
        if (--data.tickDelay > 0) return;
        data.tickDelay = FFDConfig.wanderingTraderCheckInterval;
        data.spawnDelay -= FFDConfig.wanderingTraderCheckInterval;
        data.func_76185_a();
        if (data.spawnDelay > 0) return;

        data.spawnDelay = FFDConfig.wanderingTraderSpawnInterval;
        // The stored chance is clamped to the initial..maximum range before use, and the next
        // chance is the same value plus the step, clamped again. With initial 25, step 25 and
        // maximum 75, the rolls go 25, 50, 75, 75 and so on until a spawn sets it back to 25.
        int chance = MathHelper.func_76125_a(data.spawnChance,
                FFDConfig.wanderingTraderInitialChance, FFDConfig.wanderingTraderMaximumChance);
        data.spawnChance = MathHelper.func_76125_a(chance + FFDConfig.wanderingTraderChanceStep,
                FFDConfig.wanderingTraderInitialChance, FFDConfig.wanderingTraderMaximumChance);
        // An empty player list also resets the chance, because spawn returns true in that case.
        if (world.field_73012_v.nextInt(100) < chance && spawn(world)) data.spawnChance = FFDConfig.wanderingTraderInitialChance;
    }

    public static TraderData getData(WorldServer world) {
        MapStorage storage = world.getPerWorldStorage();
        // Loads the data by DATA_NAME. When none exists it creates one with config defaults,
        // stores it and flags it, so later calls get the same instance.
        TraderData data = (TraderData) storage.func_75742_a(TraderData.class, DATA_NAME);
        if (data == null) {
            data = new TraderData(DATA_NAME);
            storage.func_75745_a(DATA_NAME, data);
            data.func_76185_a();
        }
        return data;
    }

    public static boolean spawn(WorldServer world) {
        List<EntityPlayer> players = new ArrayList<EntityPlayer>();
        for (EntityPlayer player : world.field_73010_i) if (!player.func_175149_v()) players.add(player);
        // With no non-spectator players there is nothing to spawn near, yet true is returned.
        if (players.isEmpty()) return true;

        EntityPlayer player = players.get(world.field_73012_v.nextInt(players.size()));
        // A second percentage roll. Failing it gives up this spawn and keeps the raised chance.
        if (world.field_73012_v.nextInt(100) >= FFDConfig.wanderingTraderPositionChance) return false;
        BlockPos meeting = findMeetingPoint(world, player.func_180425_c(), FFDConfig.wanderingTraderMeetingPointRange);
        BlockPos pos = findSpawnPosition(world, meeting, FFDConfig.wanderingTraderSpawnRadius,
                FFDConfig.wanderingTraderSpawnAttempts);
        // Fails on no position, on the Biomes.field_185440_P biome, or when any block in the 2x3x2
        // box from pos has a non-null func_185890_d result.
        if (pos == null || world.func_180494_b(pos) == Biomes.field_185440_P || !hasEnoughSpace(world, pos)) return false;

        EntityWanderingTrader trader = new EntityWanderingTrader(world);
        trader.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5,
                world.field_73012_v.nextFloat() * 360.0F, 0.0F);
        // Only DENY cancels; DEFAULT and ALLOW both go on.
        if (ForgeEventFactory.canEntitySpawn(trader, world, (float) trader.field_70165_t,
                (float) trader.field_70163_u, (float) trader.field_70161_v, false) == Event.Result.DENY)
            return false;
        trader.func_180482_a(world.func_175649_E(pos), null);
        trader.func_70873_a(0);
        trader.setDespawnDelay(FFDConfig.wanderingTraderDespawnDelay);
        // The meeting point is both the wander target and the func_175449_a position, with radius
        // 16.
        trader.setWanderTarget(meeting);
        trader.func_175449_a(meeting, 16);
        // Llamas are tried only after the trader was added. Each one can fail on its own without
        // changing the result.
        if (!world.func_72838_d(trader)) return false;

        if (FFDEntities.isLocalTraderLlamaEnabled())
            for (int i = 0; i < FFDConfig.wanderingTraderLlamaCount; i++) spawnLlama(world, trader);
        return true;
    }

    private static BlockPos findMeetingPoint(WorldServer world, BlockPos near, int range) {
        BlockPos best = near;
        double bestDist = Double.MAX_VALUE;
        // Scans every chunk in the square of half-size range around near. Because >> binds more
        // loosely than + and -, the bounds are the chunk coordinates of near - range and near +
        // range.
        for (int x = near.func_177958_n() - range >> 4; x <= near.func_177958_n() + range >> 4; x++)
            for (int z = near.func_177952_p() - range >> 4; z <= near.func_177952_p() + range >> 4; z++) {
                Chunk chunk = world.func_72863_F().func_186026_b(x, z);
                if (chunk == null) continue;
                for (TileEntity tile : chunk.func_177434_r().values()) {
                    if (!(tile instanceof TileEntityBell) || tile.func_145837_r()) continue;
                    // The func_177951_i distance is compared with range * range. The closest valid
                    // bell wins, and near is returned when there is none.
                    double dist = tile.func_174877_v().func_177951_i(near);
                    if (dist <= (double) range * range && dist < bestDist) {
                        best = tile.func_174877_v();
                        bestDist = dist;
                    }
                }
            }
        return best;
    }

    private static void spawnLlama(WorldServer world, EntityWanderingTrader trader) {
        BlockPos pos = findSpawnPosition(world, trader.func_180425_c(), FFDConfig.wanderingTraderLlamaRadius,
                FFDConfig.wanderingTraderSpawnAttempts);
        if (pos == null) return;
        EntityTraderLlama llama = new EntityTraderLlama(world);
        llama.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5,
                world.field_73012_v.nextFloat() * 360.0F, 0.0F);
        if (ForgeEventFactory.canEntitySpawn(llama, world, (float) llama.field_70165_t,
                (float) llama.field_70163_u, (float) llama.field_70161_v, false) == Event.Result.DENY)
            return;
        llama.func_180482_a(world.func_175649_E(pos), null);
        llama.func_70873_a(0);
        // The llama is added only when its box has no collisions, and it is passed to
        // func_110162_b with the trader only after it was added.
        if (world.func_184144_a(llama, llama.func_174813_aQ()).isEmpty() && world.func_72838_d(llama))
            llama.func_110162_b(trader, true);
    }

    @Nullable
    private static BlockPos findSpawnPosition(WorldServer world, BlockPos center, int radius, int attempts) {
        for (int i = 0; i < attempts; i++) {
            // Offsets run from -radius to radius - 1 on x and z. nextInt throws if radius is 0 or
            // less.
            BlockPos column = center.func_177982_a(
                    world.field_73012_v.nextInt(radius * 2) - radius, 0,
                    world.field_73012_v.nextInt(radius * 2) - radius);
            if (!world.func_175667_e(column)) continue;
            BlockPos pos = world.func_175672_r(column);
            // The box from pos - (1,1,1) to pos + (2,3,2) must pass func_175707_a before the
            // placement check.
            if (!world.func_175707_a(pos.func_177982_a(-1, -1, -1), pos.func_177982_a(2, 3, 2))) continue;
            // Returns the first column whose top position passes the ON_GROUND check, or null
            // after all attempts miss.
            if (WorldEntitySpawner.func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, world, pos))
                return pos;
        }
        return null;
    }

    private static boolean hasEnoughSpace(WorldServer world, BlockPos pos) {
        for (BlockPos p : BlockPos.func_177980_a(pos, pos.func_177982_a(1, 2, 1)))
            if (world.func_180495_p(p).func_185890_d(world, p) != null) return false;
        return true;
    }

    public static final class TraderData extends WorldSavedData {
        /**
         * Unlike the other two fields, tickDelay is never written to NBT.
         */
        private int tickDelay = FFDConfig.wanderingTraderCheckInterval;
        private int spawnDelay = FFDConfig.wanderingTraderSpawnInterval;
        private int spawnChance = FFDConfig.wanderingTraderInitialChance;

        public TraderData(String name) { super(name); }

        @Override
        public void func_76184_a(NBTTagCompound nbt) {
            // Tag type 99 matches any numeric tag. A missing SpawnDelay falls back to the spawn
            // interval, and SpawnChance is clamped to 0..100.
            spawnDelay = nbt.func_150297_b("SpawnDelay", 99) ? nbt.func_74762_e("SpawnDelay") : FFDConfig.wanderingTraderSpawnInterval;
            spawnChance = nbt.func_150297_b("SpawnChance", 99) ? MathHelper.func_76125_a(nbt.func_74762_e("SpawnChance"), 0, 100) : FFDConfig.wanderingTraderInitialChance;
        }

        @Override
        public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
            nbt.func_74768_a("SpawnDelay", spawnDelay);
            nbt.func_74768_a("SpawnChance", spawnChance);
            return nbt;
        }
    }
}
