package xy177.farmersfuturedelight.common.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityEnderPearl;
import net.minecraft.entity.monster.EntityEndermite;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.EnderTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;

/**
 * Tracks Ender Pearls thrown by online players: the thrower is recorded on the
 * pearl, the chunk the pearl is in is kept loaded with a chunk ticket, and a
 * pearl landing in another dimension than its thrower teleports the thrower
 * there. Pearls still in flight when the thrower logs out are stored on the
 * player and respawned when the player logs back in.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDEnderPearls {

    /** The thrower's UUID in the pearl's entity data. */
    private static final String OWNER = "FFDThrower";
    /** Pearl records stored on a player that logged out with pearls in flight. */
    private static final String PEARLS = "FFDEnderPearls";

    /** A tracked pearl's world, chunk ticket, owner and currently forced chunk. */
    private static final class Flight {
        final WorldServer world;
        final ForgeChunkManager.Ticket ticket;
        final UUID owner;
        ChunkPos chunk;

        Flight(WorldServer world, ForgeChunkManager.Ticket ticket, UUID owner) {
            this.world = world;
            this.ticket = ticket;
            this.owner = owner;
        }
    }

    /** Tracked pearls and their flight records. */
    private static final Map<EntityEnderPearl, Flight> ACTIVE = new HashMap<>();

    private FFDEnderPearls() {
    }

    /**
     * Records a player thrower on a plain Ender Pearl and starts tracking it
     * while its owner is online.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinWorldEvent event) {
        // Only the exact vanilla pearl class is handled; subclasses and client-side joins pass
        // through untouched.
        if (event.getEntity().getClass() != EntityEnderPearl.class
            || !(event.getWorld() instanceof WorldServer)) return;
        final EntityEnderPearl pearl = (EntityEnderPearl) event.getEntity();
        final EntityLivingBase thrower = pearl.func_85052_h();
        if (thrower instanceof EntityPlayerMP) {
            // The UUID goes in the persistent entity data so it survives a save, a logout snapshot
            // and a dimension change, unlike the live thrower reference.
            pearl.getEntityData().func_186854_a(OWNER, thrower.func_110124_au());
        }
        // Read back from the data rather than the thrower, so a respawned pearl whose thrower
        // reference is gone still finds its owner.
        final UUID owner = ownerId(pearl);
        if (owner == null) return;
        final WorldServer world = (WorldServer) event.getWorld();
        final EntityPlayerMP player =
            world.func_73046_m().func_184103_al().func_177451_a(owner);
        // Pearls respawned on login also pass through here and are tracked again.
        if (player != null) track(pearl, world, owner);
    }

    /** Requests a chunk ticket for the pearl and forces its current chunk. */
    private static void track(final EntityEnderPearl pearl, WorldServer world, UUID owner) {
        // A pearl joining again while already tracked keeps its existing ticket; without this a
        // second ticket would be requested and the first would never be released.
        if (ACTIVE.containsKey(pearl)) return;
        final ForgeChunkManager.Ticket ticket = ForgeChunkManager.requestTicket(
            FarmerFutureDelight.instance, world, ForgeChunkManager.Type.NORMAL);
        if (ticket == null) return; // no ticket available
        // A ticket with depth 0 could force no chunk, so it is handed back at once and the pearl
        // goes untracked.
        if (ticket.getChunkListDepth() < 1) {
            ForgeChunkManager.releaseTicket(ticket);
            return; // the ticket cannot hold a chunk
        }
        final Flight flight = new Flight(world, ticket, owner);
        ACTIVE.put(pearl, flight);
        moveTicket(pearl, flight);
    }

    /** Re-force the chunk the pearl now sits in, if it crossed one. */
    private static void moveTicket(final EntityEnderPearl pearl, final Flight flight) {
        // Block coordinates are floored before the shift so negative positions land in the right
        // chunk: x = -0.5 floors to -1, and -1 >> 4 is chunk -1, not 0.
        final ChunkPos chunk = new ChunkPos(
            MathHelper.func_76128_c(pearl.field_70165_t) >> 4,
            MathHelper.func_76128_c(pearl.field_70161_v) >> 4);
        // Still in the same chunk, so nothing changes; this check runs every tick.
        if (chunk.equals(flight.chunk)) return;
        if (flight.chunk != null) {
            // The old chunk is unforced first so a ticket of depth 1 always has room for the new
            // one.
            ForgeChunkManager.unforceChunk(flight.ticket, flight.chunk);
        }
        ForgeChunkManager.forceChunk(flight.ticket, chunk);
        // Make sure the newly forced chunk is actually loaded.
        flight.world.func_72863_F().func_186025_d(chunk.field_77276_a, chunk.field_77275_b);
        flight.chunk = chunk;
    }

    /**
     * Called after a pearl ticks: releases a dead pearl's ticket, otherwise
     * moves the forced chunk along with the pearl.
     */
    public static void afterTick(final EntityEnderPearl pearl) {
        // Flights exist only on the server, so client pearls never reach the map.
        if (pearl.field_70170_p.field_72995_K) return;
        final Flight flight = ACTIVE.get(pearl);
        if (flight == null) return;
        // A dead pearl never ticks again, so this is the last chance to free its ticket from
        // within the tick.
        if (pearl.field_70128_L) release(pearl); else moveTicket(pearl, flight);
    }

    /** Stops tracking the pearl and releases its ticket; safe to call twice. */
    public static void release(final EntityEnderPearl pearl) {
        if (pearl.field_70170_p.field_72995_K) return;
        // Removing before releasing makes a second call find nothing, so the ticket is released at
        // most once.
        final Flight flight = ACTIVE.remove(pearl);
        if (flight != null) ForgeChunkManager.releaseTicket(flight.ticket);
    }

    /** Whether the pearl is tracked on the server side. */
    public static boolean saveWithOwner(final EntityEnderPearl pearl) {
        return !pearl.field_70170_p.field_72995_K && ACTIVE.containsKey(pearl);
    }

    /** The recorded thrower's UUID, or null if none was recorded. */
    @Nullable
    private static UUID ownerId(EntityEnderPearl pearl) {
        final NBTTagCompound data = pearl.getEntityData();
        return data.func_186855_b(OWNER) ? data.func_186857_a(OWNER) : null;
    }

    /**
     * The recorded thrower if they are online, looked up by UUID; null on the
     * client, for a pearl with no recorded thrower, or when the thrower is offline.
     */
    @Nullable
    public static EntityPlayerMP findOwner(EntityEnderPearl pearl) {
        if (!(pearl.field_70170_p instanceof WorldServer)) return null;
        final UUID id = ownerId(pearl);
        // Returns null when the owner is offline, which makes offline-owner pearls behave as if
        // they had no recorded thrower.
        return id == null ? null : pearl.func_184102_h().func_184103_al().func_177451_a(id);
    }

    /** The thrower's dimension, or the given one when there is no thrower. */
    public static int throwerDimension(@Nullable EntityLivingBase thrower, int destination) {
        // With no thrower the destination is returned, so a pearl without a thrower never counts
        // as crossing dimensions.
        return thrower == null ? destination : thrower.field_71093_bK;
    }

    /** The online recorded thrower if there is one, else the original thrower. */
    @Nullable
    public static EntityLivingBase resolveThrower(
        @Nullable EntityLivingBase original, EntityEnderPearl pearl
    ) {
        final EntityPlayerMP player = findOwner(pearl);
        return player != null ? player : original;
    }

    /**
     * Adds the player's stored and in-flight pearl records to the ForgeData of
     * the player's save tag; does nothing when there are none.
     */
    public static void writePlayer(EntityPlayerMP player, NBTTagCompound tag) {
        final NBTTagList snapshot = snapshot(player);
        // An empty list leaves the save tag untouched, with no empty ForgeData entry.
        if (snapshot.func_74745_c() == 0) return;
        // The existing ForgeData is copied and then put back, keeping its other keys while adding
        // the pearl list.
        final NBTTagCompound forgeData = tag.func_74775_l("ForgeData").func_74737_b();
        forgeData.func_74782_a(PEARLS, snapshot);
        tag.func_74782_a("ForgeData", forgeData);
    }

    /**
     * A copy of the player's stored pearl records extended with a record of
     * every live tracked pearl that player threw.
     */
    private static NBTTagList snapshot(EntityPlayerMP player) {
        final NBTTagList snapshot =
            player.getEntityData().func_150295_c(PEARLS, Constants.NBT.TAG_COMPOUND).func_74737_b();
        for (Map.Entry<EntityEnderPearl, Flight> entry : ACTIVE.entrySet()) {
            final EntityEnderPearl pearl = entry.getKey();
            // Dead pearls are skipped because they are about to be, or already have been, released
            // and removed.
            if (pearl.field_70128_L
                || !entry.getValue().owner.equals(player.func_110124_au())) continue;
            final NBTTagCompound record = pearl.func_189511_e(new NBTTagCompound());
            // The dimension is written beside the pearl's own data so login knows which world to
            // spawn it in.
            record.func_74768_a("Dimension", entry.getValue().world.field_73011_w.getDimension());
            snapshot.func_74742_a(record);
        }
        return snapshot;
    }

    /** Stores the player's in-flight pearls on the player, then removes them. */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        final EntityPlayerMP player = (EntityPlayerMP) event.player;
        // The snapshot is taken before discardFlights kills the pearls, since a killed pearl is
        // skipped by snapshot.
        final NBTTagList snapshot = snapshot(player);
        // With no pearls, any earlier stored list is left as it was.
        if (snapshot.func_74745_c() > 0) {
            player.getEntityData().func_74782_a(PEARLS, snapshot);
        }
        discardFlights(player);
    }

    /**
     * Respawns the pearls stored at logout. Records whose dimension is not
     * available or whose pearl fails to spawn stay on the player.
     */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        final EntityPlayerMP player = (EntityPlayerMP) event.player;
        final NBTTagList snapshot =
            player.getEntityData().func_150295_c(PEARLS, Constants.NBT.TAG_COMPOUND);
        final NBTTagList pending = new NBTTagList();
        for (int index = 0; index < snapshot.func_74745_c(); index++) {
            final NBTTagCompound record = snapshot.func_150305_b(index);
            final WorldServer world =
                player.func_184102_h().func_71218_a(record.func_74762_e("Dimension"));
            // An unloaded or missing dimension keeps the record for a later login instead of
            // dropping the pearl.
            if (world == null) {
                pending.func_74742_a(record.func_74737_b());
                continue;
            }
            final EntityEnderPearl pearl = new EntityEnderPearl(world);
            // Reading the record restores position, motion and entity data, including the owner
            // UUID, so join tracks the pearl again.
            pearl.func_70020_e(record);
            pearl.field_98038_p = true; // spawn even if the chunk is not loaded
            if (!world.func_72838_d(pearl)) {
                pending.func_74742_a(record.func_74737_b());
            }
            // Reset so the flag does not stay set on the live pearl after its spawn.
            pearl.field_98038_p = false;
        }
        // Only failed records are kept; the key is removed when every pearl respawned.
        if (pending.func_74745_c() == 0) {
            player.getEntityData().func_82580_o(PEARLS);
        } else {
            player.getEntityData().func_74782_a(PEARLS, pending);
        }
    }

    /** A dying player's pearls are removed. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (event.getEntityLiving() instanceof EntityPlayerMP) {
            discardFlights((EntityPlayerMP) event.getEntityLiving());
        }
    }

    /** Kills every tracked pearl thrown by this player. */
    private static void discardFlights(EntityPlayerMP player) {
        final UUID owner = player.func_110124_au();
        // Iterates over a copy because killing a pearl can lead to release, which removes from
        // ACTIVE.
        for (Map.Entry<EntityEnderPearl, Flight> entry : new ArrayList<>(ACTIVE.entrySet())) {
            if (entry.getValue().owner.equals(owner)) entry.getKey().func_70106_y();
        }
    }

    /** Releases the tickets of pearls in an unloading world. */
    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        // Iterates over a copy because release removes entries from ACTIVE.
        for (Map.Entry<EntityEnderPearl, Flight> entry : new ArrayList<>(ACTIVE.entrySet())) {
            if (entry.getValue().world == event.getWorld()) release(entry.getKey());
        }
    }

    /** Plays the Enderman teleport sound at the entity. */
    public static void playTeleportSound(EntityLivingBase player) {
        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u,
            player.field_70161_v, SoundEvents.field_187534_aX, SoundCategory.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Handles a pearl hitting something in a different dimension than its
     * online thrower: the hit entity takes a 0 damage pearl hit, portal
     * particles spawn, and if the thrower can travel and the teleport event is
     * not cancelled, the thrower is moved to the impact point in that
     * dimension, possibly spawning an endermite there. The pearl is removed
     * either way. Returns whether the impact was handled here.
     */
    public static boolean crossDimensionImpact(EntityEnderPearl pearl, RayTraceResult impact) {
        final EntityPlayerMP player = findOwner(pearl);
        // Same-world impacts return false and are left to the normal pearl handling.
        if (player == null || player.field_70170_p == pearl.field_70170_p) return false;
        final WorldServer target = (WorldServer) pearl.field_70170_p;

        // A zero-damage hit still counts as being struck by the thrower's pearl.
        if (impact.field_72308_g != null)
            impact.field_72308_g.func_70097_a(DamageSource.func_76356_a(pearl, player), 0.0F);

        for (int particle = 0; particle < 32; particle++) {
            target.func_175739_a(EnumParticleTypes.PORTAL, pearl.field_70165_t,
                pearl.field_70163_u, pearl.field_70161_v, 1, 0.0D, 0.5D, 0.0D, 0.3D);
        }

        final int targetDimension = target.field_73011_w.getDimension();
        // The thrower must be alive, not asleep, and still connected, and Forge travel checks must
        // allow the target dimension.
        if (player.func_70089_S() && !player.func_70608_bn()
            && player.field_71135_a != null && player.field_71135_a.func_147362_b().func_150724_d()
            && ForgeHooks.onTravelToDimension(player, targetDimension))
        {
            final EnderTeleportEvent event = new EnderTeleportEvent(player,
                pearl.field_70165_t, pearl.field_70163_u, pearl.field_70161_v, 5.0F);
            // A cancelled event skips the teleport, but the pearl is still removed below.
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                // 5% endermite chance in the pearl's world.
                if (target.func_175659_aa() != EnumDifficulty.PEACEFUL
                    && target.func_82736_K().func_82766_b("doMobSpawning")
                    && target.field_73012_v.nextFloat() < 0.05F)
                {
                    final EntityEndermite mite = new EntityEndermite(target);
                    mite.func_175496_a(true);
                    mite.func_70107_b(pearl.field_70165_t, pearl.field_70163_u, pearl.field_70161_v);
                    target.func_72838_d(mite);
                }
                // A riding player is dismounted before the dimension transfer.
                if (player.func_184218_aH()) player.func_184210_p();
                player.func_184102_h().func_184103_al().transferPlayerToDimension(player, targetDimension,
                    (world, entity, yaw) -> entity.func_70080_a(event.getTargetX(), event.getTargetY(), event.getTargetZ(), entity.field_70177_z, entity.field_70125_A));
                // Placed again after the transfer so the event's target position holds in the new
                // world.
                player.func_70634_a(event.getTargetX(), event.getTargetY(), event.getTargetZ());
                // Fall distance is reset so the pearl damage below is the only damage from
                // landing.
                player.field_70143_R = 0.0F;
                player.func_70097_a(DamageSource.field_76379_h, event.getAttackDamage());
                playTeleportSound(player);
            }
        }
        pearl.func_70106_y();
        return true;
    }
}
