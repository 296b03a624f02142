/*
 * Carries a villager's state across zombie infection and cure through Forge events; every handler
 * returns early when FFDConfig.modernVillagerSystem is off or the world's field_72995_K flag is
 * set. onVillagerDeath records the villager a zombie killed in INFECTED, and onZombieUpdate
 * records zombie villagers whose func_82230_o() is true in CURING, both keyed by world. When a
 * zombie villager or villager later joins, onJoin pairs it with a remembered entity through
 * takeAt, writes a snapshot of the villager onto the zombie and hands both to
 * FFDZombieVillagerState. getMatchingSnapshot reads that snapshot back only while the zombie's
 * profession still matches.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;

/**
 * Carries a villager's state through infection and cure. A villager killed by a zombie is
 * remembered until the zombie villager that replaces it joins the world at its place; that zombie
 * keeps a snapshot of the villager. A converting zombie villager is remembered until the villager
 * that replaces it joins the world at its place.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVillagerConversion {
    /**
     * Key under the zombie's getEntityData() where onJoin stores the villager snapshot and
     * getMatchingSnapshot looks for it.
     */
    public static final String SNAPSHOT_TAG = "farmers_future_delight:villager_snapshot";
    /**
     * Weak keys, so an unloaded world that is no longer referenced does not stay pinned here; each
     * list holds at most one villager, because onVillagerDeath clears it before adding.
     */
    private static final Map<World, List<EntityVillager>> INFECTED = new WeakHashMap<>();
    /**
     * Each zombie is added at most once, because of the contains check in onZombieUpdate; an entry
     * leaves only when takeAt matches it to a villager that joins.
     */
    private static final Map<World, List<EntityZombieVillager>> CURING = new WeakHashMap<>();

    private FFDVillagerConversion() {}

    @SubscribeEvent
    public static void onVillagerDeath(LivingDeathEvent event) {
        // Exact class comparisons, so subclasses of EntityVillager are ignored; the killer must be
        // an EntityZombie, which also lets zombie subclasses count.
        if (!FFDConfig.modernVillagerSystem || event.getEntityLiving().getClass() != EntityVillager.class
                || event.getEntityLiving().field_70170_p.field_72995_K || !(event.getSource().func_76346_g() instanceof EntityZombie)) return;
        List<EntityVillager> infected = INFECTED.computeIfAbsent(event.getEntityLiving().field_70170_p, world -> new ArrayList<>());
        // Only the latest zombie kill per world is kept; an earlier villager whose zombie has not
        // joined yet is dropped here.
        infected.clear();
        infected.add((EntityVillager) event.getEntityLiving());
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        INFECTED.remove(event.getWorld());
    }

    @SubscribeEvent
    public static void onZombieUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!FFDConfig.modernVillagerSystem || event.getEntityLiving().getClass() != EntityZombieVillager.class
                || event.getEntityLiving().field_70170_p.field_72995_K) return;
        EntityZombieVillager zombie = (EntityZombieVillager) event.getEntityLiving();
        // The list is created on the first zombie villager update in a world, even if no zombie is
        // ever added to it.
        List<EntityZombieVillager> curing = CURING.computeIfAbsent(zombie.field_70170_p, world -> new ArrayList<>());
        // This runs on every update, so the contains check stops the same zombie from being queued
        // once per tick.
        if (zombie.func_82230_o() && !curing.contains(zombie)) curing.add(zombie);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinWorldEvent event) {
        if (!FFDConfig.modernVillagerSystem || event.getWorld().field_72995_K) return;
        Entity entity = event.getEntity();
        if (entity.getClass() == EntityZombieVillager.class) {
            // A zombie villager with no remembered villager at its position, such as a naturally
            // spawned one, gets no snapshot.
            EntityVillager villager = takeAt(INFECTED.get(event.getWorld()), entity);
            if (villager == null) return;
            EntityZombieVillager zombie = (EntityZombieVillager) entity;
            // The snapshot is written before FFDZombieVillagerState.capture runs, so it is already
            // on the zombie when capture gets it.
            zombie.getEntityData().func_74782_a(SNAPSHOT_TAG, snapshot(villager));
            FFDZombieVillagerState.capture(villager, zombie);
        } else if (entity.getClass() == EntityVillager.class) {
            EntityZombieVillager zombie = takeAt(CURING.get(event.getWorld()), entity);
            if (zombie != null) FFDZombieVillagerState.prepareCure((EntityVillager) entity, zombie);
        }
    }

    /** Removes and returns the remembered entity standing where the new one appears. */
    @Nullable
    private static <T extends Entity> T takeAt(@Nullable List<T> remembered, Entity entity) {
        if (remembered == null) return null;
        for (T candidate : remembered) {
            // The joining entity must lie within 1.0E-4 of the candidate by func_70068_e; the
            // first such candidate in list order wins.
            if (candidate.func_70068_e(entity) < 1.0E-4D) {
                // Removing during the for-each is allowed only because the method returns at once
                // and never resumes the loop.
                remembered.remove(candidate);
                return candidate;
            }
        }
        return null;
    }

    private static NBTTagCompound snapshot(EntityVillager villager) {
        NBTTagCompound snapshot = new NBTTagCompound();
        // A villager with no Forge profession is stored as the empty string, the same value
        // getMatchingSnapshot computes for a zombie with none, so those two still match.
        snapshot.func_74778_a("ProfessionName", villager.getProfessionForge() == null ? "" : String.valueOf(villager.getProfessionForge().getRegistryName()));
        // The career is read by reflection from the private field named field_175563_bv.
        snapshot.func_74768_a("Career", ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, villager, "field_175563_bv"));
        snapshot.func_74782_a("ForgeData", villager.getEntityData().func_74737_b());
        snapshot.func_74782_a(FFDVillagerRestocking.STATE_TAG, FFDVillagerRestocking.getState(villager).func_74737_b());
        return snapshot;
    }

    /** The villager snapshot the zombie carries, while it still has the profession the villager had. */
    @Nullable
    public static NBTTagCompound getMatchingSnapshot(EntityZombieVillager zombie) {
        NBTTagCompound data = zombie.getEntityData();
        // 10 is the NBT compound type id, so a missing key or a value of another type gives null.
        if (!data.func_150297_b(SNAPSHOT_TAG, 10)) return null;
        NBTTagCompound snapshot = data.func_74775_l(SNAPSHOT_TAG);
        String profession = zombie.getForgeProfession() == null ? "" : String.valueOf(zombie.getForgeProfession().getRegistryName());
        // Example: a snapshot taken as "minecraft:farmer" is returned while the zombie's
        // profession is "minecraft:farmer", and null once it reads "minecraft:librarian".
        return profession.equals(snapshot.func_74779_i("ProfessionName")) ? snapshot : null;
    }
}
