/*
 * Turns server-side mob deaths near a sculk catalyst into catalyst charge. track and untrack keep
 * an index of catalysts in CATALYSTS, per world and per chunk key. When a living entity dies,
 * onDeath finds the closest catalyst within RADIUS blocks, reads the experience reward by
 * reflection, passes it to that catalyst's bloom and sets the CONSUMED flag. onExperience then
 * sets the dropped experience of any flagged entity to 0. Worlds are held weakly and are also
 * dropped when a server world unloads.
 */
package xy177.farmersfuturedelight.common.vibration;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkCatalyst;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDSculkEvents {
    /**
     * Search radius in blocks; nearest compares squared distances against RADIUS * RADIUS = 64.
     */
    private static final int RADIUS = 8;
    /**
     * Entity-data flag shared by onDeath and onExperience; once it is set, later death events for
     * the same entity are ignored.
     */
    private static final String CONSUMED = "FFDSculkExperienceConsumed";
    /**
     * World, then packed chunk key, then the catalysts in that chunk. Insertion-ordered sets keep
     * the tie-break in nearest deterministic.
     */
    private static final Map<World, Long2ObjectMap<Set<TileEntitySculkCatalyst>>> CATALYSTS =
            new WeakHashMap<>();

    private FFDSculkEvents() {}

    public static void track(World world, TileEntitySculkCatalyst catalyst) {
        // Client worlds are never indexed; a set absorbs a catalyst tracked twice.
        if (world.field_72995_K) return;
        CATALYSTS.computeIfAbsent(world, ignored -> new Long2ObjectOpenHashMap<>())
                .computeIfAbsent(chunkKey(catalyst.func_174877_v()), ignored -> new LinkedHashSet<>())
                .add(catalyst);
    }

    public static void untrack(World world, TileEntitySculkCatalyst catalyst) {
        if (world == null || world.field_72995_K) return;
        Long2ObjectMap<Set<TileEntitySculkCatalyst>> chunks = CATALYSTS.get(world);
        if (chunks == null) return;
        // The key comes from the catalyst's current position, so it must equal the position used
        // when it was tracked, or the entry stays behind.
        long key = chunkKey(catalyst.func_174877_v());
        Set<TileEntitySculkCatalyst> chunk = chunks.get(key);
        if (chunk == null) return;
        chunk.remove(catalyst);
        // Empty chunk buckets and empty world maps are removed so no empty containers build up.
        if (chunk.isEmpty()) chunks.remove(key);
        if (chunks.isEmpty()) CATALYSTS.remove(world);
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (!event.getWorld().field_72995_K) CATALYSTS.remove(event.getWorld());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        // Running at LOWEST priority, this sees the death only after other handlers, and Forge
        // does not deliver canceled events to it.
        if (entity.field_70170_p.field_72995_K || entity.getEntityData().func_74767_n(CONSUMED)) {
            return;
        }
        TileEntitySculkCatalyst catalyst = nearest(entity);
        if (catalyst == null) return;

        Entity killer = event.getSource().func_76346_g();
        EntityPlayer player = killer instanceof EntityPlayer ? (EntityPlayer) killer : null;
        // A non-IMob entity for which func_70631_g_ is true gives charge 0; it still blooms the
        // catalyst and is still flagged. The killer is passed to the reward only when it is a
        // player.
        int charge = entity.func_70631_g_() && !(entity instanceof IMob)
                ? 0 : Experience.reward(entity, player);

        // Mark the death so onExperience drops no experience orbs for it.
        entity.getEntityData().func_74757_a(CONSUMED, true);
        catalyst.bloom(new BlockPos(entity.field_70165_t, entity.field_70163_u + 0.5d,
                entity.field_70161_v), charge);

        EntityLivingBase lastAttacker = entity.func_70643_av();
        // The advancement needs a positive charge and a func_70643_av that is a server player,
        // which may differ from the damage source's entity.
        if (charge > 0 && lastAttacker instanceof EntityPlayerMP) {
            FFDAdvancements.KILL_MOB_NEAR_SCULK_CATALYST.trigger((EntityPlayerMP) lastAttacker);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onExperience(LivingExperienceDropEvent event) {
        if (event.getEntityLiving().getEntityData().func_74767_n(CONSUMED)) {
            event.setDroppedExperience(0);
        }
    }

    @Nullable
    private static TileEntitySculkCatalyst nearest(EntityLivingBase entity) {
        Long2ObjectMap<Set<TileEntitySculkCatalyst>> chunks = CATALYSTS.get(entity.field_70170_p);
        if (chunks == null) return null;

        BlockPos origin = entity.func_180425_c();
        TileEntitySculkCatalyst closest = null;
        double distance = RADIUS * RADIUS;
        for (int chunkX = (origin.func_177958_n() - RADIUS) >> 4;
             chunkX <= (origin.func_177958_n() + RADIUS) >> 4;
             chunkX++) {
            for (int chunkZ = (origin.func_177952_p() - RADIUS) >> 4;
                 chunkZ <= (origin.func_177952_p() + RADIUS) >> 4;
                 chunkZ++) {
                Set<TileEntitySculkCatalyst> chunk = chunks.get(ChunkPos.func_77272_a(chunkX, chunkZ));
                if (chunk == null) continue;
                for (TileEntitySculkCatalyst catalyst : chunk) {
                    if (catalyst.func_145837_r()) continue;
                    BlockPos pos = catalyst.func_174877_v();
                    double candidate = entity.func_70092_e(
                            pos.func_177958_n() + 0.5d, pos.func_177956_o() + 0.5d,
                            pos.func_177952_p() + 0.5d);
                    if (candidate > distance
                            || (candidate >= distance && closest != null)) continue;
                    closest = catalyst;
                    distance = candidate;
                }
            }
        }
        return closest;
    }

    private static long chunkKey(BlockPos pos) {
        // Arithmetic shift rounds toward negative infinity, so block x = -1 lands in chunk -1,
        // which matches the chunk loop in nearest.
        return ChunkPos.func_77272_a(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    private static final class Experience {
        /**
         * Resolved once when the nested class first loads. Any reflective failure from invoke,
         * including an exception thrown inside the method, is rethrown as IllegalStateException.
         */
        private static final Method REWARD = ObfuscationReflectionHelper.findMethod(
                EntityLivingBase.class, "func_70693_a", int.class, EntityPlayer.class);

        private static int reward(EntityLivingBase entity, @Nullable EntityPlayer player) {
            try {
                return (Integer) REWARD.invoke(entity, player);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read sculk experience reward", e);
            }
        }
    }
}
