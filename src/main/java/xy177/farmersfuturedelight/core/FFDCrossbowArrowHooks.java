/*
 * Keeps per-arrow state for arrows fired from the FFD crossbow and answers the calls EntityArrow
 * makes into it. A byte in the arrow's synced data marks the arrow and holds its piercing level. A
 * Shot object in a weak, synchronized map holds the shooter UUID, the entities already pierced and
 * killed, and kill tallies. register must add the data entry before any other method reads it, and
 * configure marks an arrow and starts a fresh Shot. beginHit, discardAfterHit and finishHit handle
 * each hit, beginHit recording what finishHit later compares, and write and read carry both parts
 * through NBT.
 */
package xy177.farmersfuturedelight.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.entity.EntityPhantom;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Hooks called from EntityArrow for arrows fired by the FFD crossbow: piercing, hit sound, shooter
 * recovery, saving and the crossbow advancements.
 */
public final class FFDCrossbowArrowHooks {
    /**
     * Key of the sub-compound that write stores and read looks for.
     */
    private static final String TAG = "FFDCrossbow";
    /**
     * 0 means an unmarked arrow; otherwise the byte holds piercing + 1, so marked values run from
     * 1 to 5.
     */
    private static final DataParameter<Byte> CROSSBOW = EntityDataManager.func_187226_a(
            EntityArrow.class, DataSerializers.field_187191_a);
    /**
     * Keys are held weakly, so a Shot can be dropped once its arrow is no longer referenced. This
     * map is not part of the synced data, so each side keeps its own entries.
     */
    private static final Map<EntityArrow, Shot> SHOTS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private FFDCrossbowArrowHooks() {}

    /** Forces static initialisation of this class. */
    public static void initialize() {}

    /**
     * Adds the entry with value 0. Every other accessor reads or writes it, so this must run when
     * the arrow's data is set up.
     */
    public static void register(EntityArrow arrow) {
        arrow.func_184212_Q().func_187214_a(CROSSBOW, (byte) 0);
    }

    /**
     * Clamps piercing to 0..4 and stores it plus one: 7 becomes 4 and is stored as 5, and 0 is
     * stored as 1, so a marked arrow never reads back as 0. Any earlier Shot is replaced, dropping
     * its pierced and killed records, and the shooter's UUID is captured now so tick can find the
     * shooter later.
     */
    public static void configure(EntityArrow arrow, int piercing) {
        arrow.func_184212_Q().func_187227_b(CROSSBOW, (byte) (Math.max(0, Math.min(4, piercing)) + 1));
        Shot shot = new Shot();
        shot.shooter = arrow.field_70250_c == null ? null : arrow.field_70250_c.func_110124_au();
        SHOTS.put(arrow, shot);
    }

    public static boolean isCrossbow(EntityArrow arrow) {
        return arrow.func_184212_Q().func_187225_a(CROSSBOW) != (byte) 0;
    }

    public static int piercing(EntityArrow arrow) {
        // Subtracting one undoes the offset, and an unmarked arrow (0) gives 0 rather than -1.
        return Math.max(0, arrow.func_184212_Q().func_187225_a(CROSSBOW) - 1);
    }

    public static EnumParticleTypes spectralParticle(EntityArrow arrow, EnumParticleTypes original) {
        return isCrossbow(arrow) ? EnumParticleTypes.SPELL : original;
    }

    /*
     * Returns the state of the arrow's shot, creating an empty one if none is stored yet.
     */
    private static Shot shot(EntityArrow arrow) {
        // Locking the map itself, which is its own mutex, makes the lookup and the insert a single
        // step.
        synchronized (SHOTS) {
            return SHOTS.computeIfAbsent(arrow, ignored -> new Shot());
        }
    }

    /**
     * Returns the given list itself when nothing needs removing. Otherwise it returns a filtered
     * copy without the entities whose UUIDs this shot has already pierced, and the caller's list
     * is left untouched.
     */
    public static List<Entity> filterTargets(List<Entity> targets, EntityArrow arrow) {
        if (piercing(arrow) == 0) {
            return targets;
        }
        Shot shot = shot(arrow);
        if (shot.pierced.isEmpty()) {
            return targets;
        }
        List<Entity> result = new ArrayList<>(targets);
        result.removeIf(entity -> shot.pierced.contains(entity.func_110124_au()));
        return result;
    }

    /**
     * Returns whether the hit should proceed. A hit with no entity clears the pierced set, so
     * after striking a block the arrow may pierce earlier targets again. For entity hits it stores
     * whether the target was alive beforehand, for finishHit to compare.
     */
    public static boolean beginHit(EntityArrow arrow, RayTraceResult result) {
        if (!isCrossbow(arrow)) {
            return true;
        }
        Shot shot = shot(arrow);
        if (result.field_72308_g == null) {
            shot.pierced.clear();
            return true;
        }
        if (piercing(arrow) > 0) {
            // Never hit the same target twice within one shot; the arrow is removed once its
            // piercing is used up.
            if (shot.pierced.contains(result.field_72308_g.func_110124_au())) {
                return false;
            }
            // An arrow with piercing p may enter p + 1 distinct entities. With p = 2, the fourth
            // target finds size 3 >= 3, so this hit is cancelled.
            if (shot.pierced.size() >= piercing(arrow) + 1) {
                arrow.func_70106_y();
                return false;
            }
            shot.pierced.add(result.field_72308_g.func_110124_au());
        }
        shot.targetWasAlive = result.field_72308_g.func_70089_S();
        return true;
    }

    /**
     * Removes any arrow whose piercing is 0, including unmarked arrows, since piercing returns 0
     * for them; piercing arrows stay to reach further targets.
     */
    public static void discardAfterHit(EntityArrow arrow) {
        if (piercing(arrow) == 0) {
            arrow.func_70106_y();
        }
    }

    /**
     * Called after a hit. Counts each target killed by this shot only once, by its UUID, and triggers
     * the crossbow advancements for the shooting player.
     */
    public static void finishHit(EntityArrow arrow, RayTraceResult result) {
        if (!isCrossbow(arrow) || arrow.field_70170_p.field_72995_K || result.field_72308_g == null
                || !(arrow.field_70250_c instanceof EntityPlayerMP)) {
            return;
        }
        Shot shot = shot(arrow);
        Entity killed = result.field_72308_g;
        // The alive flag comes from beginHit, so a target that was already dead when struck, or
        // one that survived, adds nothing.
        if (!shot.targetWasAlive || killed.func_70089_S() || !shot.killed.add(killed.func_110124_au())) {
            return;
        }
        ResourceLocation type = EntityList.func_191301_a(killed);
        if (type != null) {
            shot.killedTypes.add(type);
        }
        if (killed instanceof EntityPhantom) {
            shot.killedPhantoms++;
        }
        EntityPlayerMP player = (EntityPlayerMP) arrow.field_70250_c;
        // Both thresholds are checked on every counted kill, so once one is reached each further
        // kill triggers it again. killedTypes is a set, so five kills of one type count as a
        // single type.
        if (shot.killedPhantoms >= 2) {
            FFDAdvancements.TWO_BIRDS_ONE_ARROW.trigger(player);
        }
        if (shot.killedTypes.size() >= 5) {
            FFDAdvancements.ARBALISTIC.trigger(player);
        }
    }

    public static void playHitSound(EntityArrow arrow, SoundEvent sound, float volume, float pitch) {
        // For crossbow arrows, only the one sound event compared here is swapped for CROSSBOW_HIT;
        // any other sound plays unchanged.
        arrow.func_184185_a(isCrossbow(arrow) && sound == SoundEvents.field_187731_t
                ? FFDSounds.CROSSBOW_HIT : sound, volume, pitch);
    }

    /** Restores the shooter from its stored UUID when the arrow has none on the server. */
    public static void tick(EntityArrow arrow) {
        // Acts only on the server, for marked arrows that have no shooter. If the UUID lookup
        // finds no entity, the shooter stays null and the lookup is tried again on the next call.
        if (!isCrossbow(arrow) || arrow.field_70170_p.field_72995_K
                || arrow.field_70250_c != null || !(arrow.field_70170_p instanceof WorldServer)) {
            return;
        }
        Shot shot = shot(arrow);
        if (shot.shooter != null) {
            arrow.field_70250_c = ((WorldServer) arrow.field_70170_p).func_175733_a(shot.shooter);
        }
    }

    public static void write(EntityArrow arrow, NBTTagCompound compound) {
        if (!isCrossbow(arrow)) {
            return;
        }
        Shot shot = shot(arrow);
        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("Piercing", piercing(arrow));
        if (shot.shooter != null) {
            data.func_186854_a("Shooter", shot.shooter);
        }
        // UUIDs and resource locations are saved through toString, in the forms that read parses
        // back.
        data.func_74782_a("Pierced", strings(shot.pierced));
        data.func_74782_a("Killed", strings(shot.killed));
        data.func_74782_a("KilledTypes", strings(shot.killedTypes));
        data.func_74768_a("KilledPhantoms", shot.killedPhantoms);
        compound.func_74782_a(TAG, data);
    }

    public static void read(EntityArrow arrow, NBTTagCompound compound) {
        // The in-memory Shot is discarded first, so state from before the load cannot mix with the
        // saved state.
        SHOTS.remove(arrow);
        // Type 10 is a compound tag. Without it the arrow is unmarked and no Shot is created.
        if (!compound.func_150297_b(TAG, 10)) {
            arrow.func_184212_Q().func_187227_b(CROSSBOW, (byte) 0);
            return;
        }
        NBTTagCompound data = compound.func_74775_l(TAG);
        // configure clamps the stored piercing again and makes a fresh Shot. Its shooter, taken
        // from the live field, is then overwritten by the saved UUID when one is present.
        configure(arrow, data.func_74762_e("Piercing"));
        Shot shot = shot(arrow);
        if (data.func_186855_b("Shooter")) {
            shot.shooter = data.func_186857_a("Shooter");
        }
        // Type 8 asks for lists of strings.
        readUuids(data.func_150295_c("Pierced", 8), shot.pierced);
        readUuids(data.func_150295_c("Killed", 8), shot.killed);
        NBTTagList types = data.func_150295_c("KilledTypes", 8);
        // Reading stops after five types, and the phantom count is clamped to 0..5, so a saved tag
        // cannot push the tallies past those bounds.
        for (int i = 0; i < types.func_74745_c() && i < 5; i++) {
            shot.killedTypes.add(new ResourceLocation(types.func_150307_f(i)));
        }
        shot.killedPhantoms = Math.max(0, Math.min(5, data.func_74762_e("KilledPhantoms")));
    }

    private static NBTTagList strings(Iterable<?> values) {
        NBTTagList list = new NBTTagList();
        for (Object value : values) {
            list.func_74742_a(new NBTTagString(value.toString()));
        }
        return list;
    }

    private static void readUuids(NBTTagList list, Set<UUID> output) {
        // At most the first five entries are read, and strings that are not valid UUIDs are
        // skipped.
        for (int i = 0; i < list.func_74745_c() && i < 5; i++) {
            try {
                output.add(UUID.fromString(list.func_150307_f(i)));
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Per-arrow state held in SHOTS. pierced is cleared on block hits, while killed, killedTypes
     * and killedPhantoms accumulate for the arrow's whole flight.
     */
    private static final class Shot {
        private final Set<UUID> pierced = new HashSet<>();
        private final Set<UUID> killed = new HashSet<>();
        private final Set<ResourceLocation> killedTypes = new HashSet<>();
        private UUID shooter;
        private int killedPhantoms;
        private boolean targetWasAlive;
    }
}
