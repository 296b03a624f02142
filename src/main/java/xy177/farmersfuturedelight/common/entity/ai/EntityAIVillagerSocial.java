/*
 * An AI task that moves a villager toward a nearby villager with the same func_70631_g_ value, or
 * sends a playing villager that is being chased to a random escape point near its village anchors.
 * func_75250_a picks either a target or an escape point and caches the current activity.
 * func_75249_e sets a deadline in world ticks and records the chase in the static CHASING map.
 * func_75246_d re-paths every 10 ticks, and func_75253_b ends the task when the deadline passes,
 * the activity changes or the target is lost. func_75251_c removes the chase entry and stops the
 * path.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerReputation;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;
import xy177.farmersfuturedelight.common.registry.FFDWorkstationLifecycle;

/**
 * Adults approach nearby same-age villagers. Playing children chase each other: a chased child
 * flees to a spot near the village, the others chase the peer with the fewest chasers.
 */
public final class EntityAIVillagerSocial extends EntityAIBase {
    /**
     * Shared by every instance, mapping each chaser to the villager it chases. Weak keys and
     * weak-reference values let entities be collected without explicit cleanup; func_75251_c also
     * removes entries.
     */
    private static final Map<EntityVillager, WeakReference<EntityVillager>> CHASING = new WeakHashMap<>();

    private final EntityVillager villager;
    private EntityVillager target;
    private Vec3d escape;
    /**
     * Activity read when the task was picked; func_75253_b stops the task once the routine reports
     * a different one.
     */
    private FFDVillagerRoutines.Activity activity;
    /**
     * World time after which func_75253_b returns false.
     */
    private long expires;
    /**
     * Ticks until the next path update; counted down in func_75246_d.
     */
    private int nextPath;

    public EntityAIVillagerSocial(EntityVillager villager) {
        this.villager = villager;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        activity = FFDVillagerRoutines.getActivity(villager);
        if (!available(villager) || !villager.func_70661_as().func_75500_f()) return false;

        boolean playing = villager.func_70631_g_() && activity == FFDVillagerRoutines.Activity.PLAY;
        boolean routine = activity == FFDVillagerRoutines.Activity.IDLE
                || activity == FFDVillagerRoutines.Activity.MEET;
        if (!playing && !routine) return false;

        // Random throttle: the task starts on 1 call in 10 while playing or idle, and 1 in 100
        // during MEET, so nearby villagers don't all start together.
        if (villager.func_70681_au().nextInt(playing ? 10 : activity == FFDVillagerRoutines.Activity.MEET ? 100 : 10) != 0) {
            return false;
        }
        BlockPos meeting = FFDVillagerRoutines.getMeeting(villager);
        // A MEET social only starts with a meeting point that is closer than 16.0 by
        // func_174831_c.
        if (!playing && activity == FFDVillagerRoutines.Activity.MEET
                && (meeting == null || villager.func_174831_c(meeting) >= 16.0D)) {
            return false;
        }

        // Playing villagers search a box 16 each way, others 8.
        double range = playing ? 16.0D : 8.0D;
        // Peers must be exactly EntityVillager (subclasses fail the getClass check), available,
        // have the same func_70631_g_ value, and pass func_70685_l from this villager.
        List<EntityVillager> peers = villager.field_70170_p.func_175647_a(EntityVillager.class,
                villager.func_174813_aQ().func_186662_g(range),
                other -> other != villager && other.getClass() == EntityVillager.class && available(other)
                        && other.func_70631_g_() == villager.func_70631_g_() && villager.func_70685_l(other));
        if (!playing && activity == FFDVillagerRoutines.Activity.MEET) {
            // MEET peers must also be within 32.0 by func_70068_e, which is tighter than the
            // search box.
            peers.removeIf(other -> villager.func_70068_e(other) > 32.0D);
        }
        if (peers.isEmpty() || !FFDVillagerHomes.canNavigate(villager, villager.func_180425_c())) {
            return false;
        }
        // Nearest first, so peers.get(0) is the fallback target.
        peers.sort(Comparator.comparingDouble(villager::func_70068_e));
        target = null;
        escape = null;

        if (playing) {
            for (EntityVillager peer : peers) {
                // Only the nearest peer that chases this villager is handled: it either yields an
                // escape point or the task does not start.
                if (chasedBy(peer) != villager) continue;
                for (int i = 0; i < 10; i++) {
                    // Up to 10 random positions with arguments 20 and 8; the first that
                    // nearVillage accepts becomes the escape point.
                    Vec3d point = RandomPositionGenerator.func_75463_a(villager, 20, 8);
                    if (point != null && nearVillage(new BlockPos(point))) {
                        escape = point;
                        return true;
                    }
                }
                return false;
            }
            // Prefer the peer with the fewest chasers, skipping crowded ones.
            Map<EntityVillager, Integer> chasers = new HashMap<>();
            // Counts chasers per chased villager, only for chased villagers that are themselves in
            // the peer list. Example: peers A, B, C where A and B chase C gives {C: 2}, so C
            // becomes the target.
            for (EntityVillager peer : peers) {
                EntityVillager chased = chasedBy(peer);
                if (chased != null && chased != villager && peers.contains(chased)) {
                    chasers.merge(chased, 1, Integer::sum);
                }
            }
            // Chased villagers with more than 5 chasers are skipped. If nothing remains, target
            // stays null and the nearest peer is used.
            target = chasers.entrySet().stream()
                    .filter(e -> e.getValue() <= 5)
                    .min(Comparator.comparingInt(Map.Entry::getValue))
                    .map(Map.Entry::getKey).orElse(null);
        }
        // Adults, and playing villagers that found no suitable chased peer, go to the nearest
        // peer.
        if (target == null) target = peers.get(0);
        return true;
    }

    /**
     * Returns null when there is no entry or the referenced villager has been collected.
     */
    private static EntityVillager chasedBy(EntityVillager chaser) {
        WeakReference<EntityVillager> ref = CHASING.get(chaser);
        return ref == null ? null : ref.get();
    }

    private boolean nearVillage(BlockPos pos) {
        for (BlockPos anchor : new BlockPos[]{FFDVillagerHomes.getHome(villager),
                FFDWorkstationLifecycle.getWorkstation(villager), FFDVillagerRoutines.getMeeting(villager)}) {
            // Near means within 1 in Manhattan distance of 16-block section coordinates from home,
            // workstation or meeting point. For example, x 31 and x 32 fall in sections 1 and 2,
            // giving distance 1.
            if (anchor != null && Math.abs((pos.func_177958_n() >> 4) - (anchor.func_177958_n() >> 4))
                    + Math.abs((pos.func_177956_o() >> 4) - (anchor.func_177956_o() >> 4))
                    + Math.abs((pos.func_177952_p() >> 4) - (anchor.func_177952_p() >> 4)) <= 1) {
                return true;
            }
        }
        // Otherwise the position counts as near only when the world's func_175714_ae lookup with
        // argument 0 returns non-null.
        return villager.field_70170_p.func_175714_ae().func_176056_a(pos, 0) != null;
    }

    /**
     * One gate for both this villager and its peers; func_75253_b re-checks it every tick for
     * both.
     */
    private static boolean available(EntityVillager entity) {
        return entity.func_70089_S() && !entity.func_175446_cd() && !entity.func_70940_q()
                && !entity.func_184218_aH() && !entity.func_70090_H() && !FFDVillagerHomes.isSleeping(entity)
                && !FFDVillagerRoutines.isPanicking(entity);
    }

    @Override
    public void func_75249_e() {
        // Villagers with func_70631_g_ true get 120 ticks, others 60.
        expires = villager.field_70170_p.func_82737_E() + (villager.func_70631_g_() ? 120L : 60L);
        nextPath = 0;
        // Only func_70631_g_ villagers register a chase, so other villagers never appear as
        // chasers in CHASING.
        if (villager.func_70631_g_() && target != null) {
            CHASING.put(villager, new WeakReference<>(target));
        }
    }

    @Override
    public boolean func_75253_b() {
        if (villager.field_70170_p.func_82737_E() > expires || !available(villager)
                || activity != FFDVillagerRoutines.getActivity(villager)) {
            return false;
        }
        // An escape run goes on while the navigator's func_75500_f is false; the target checks
        // below are skipped.
        if (escape != null) return !villager.func_70661_as().func_75500_f();
        // The target must stay available, stay in the same world, stay within 256.0 by
        // func_70068_e and pass func_70685_l.
        return target != null && available(target) && target.field_70170_p == villager.field_70170_p
                && villager.func_70068_e(target) <= 256.0D && villager.func_70685_l(target);
    }

    @Override
    public void func_75246_d() {
        if (target != null) {
            villager.func_70671_ap().func_75651_a(target, 10.0F, villager.func_70646_bf());
            // socialize is called on every tick the task runs, not once per start.
            if (!villager.func_70631_g_()) FFDVillagerReputation.socialize(villager, target);
        }
        // On the first tick nextPath goes from 0 to -1, so a path is set right away; after that
        // the path updates every 10 ticks (9 early returns, then a path update).
        if (--nextPath > 0) return;
        nextPath = 10;
        if (escape != null) {
            villager.func_70661_as().func_75492_a(escape.field_72450_a, escape.field_72448_b, escape.field_72449_c, 0.6D);
        } else if (target != null) {
            // The stop distance is compared squared, so villagers with func_70631_g_ true stop
            // within 1.0 and others within 2.0 (squared 4.0).
            double follow = villager.func_70631_g_() ? 1.0D : 2.0D;
            if (villager.func_70068_e(target) > follow * follow) {
                villager.func_70661_as().func_75497_a(target, villager.func_70631_g_() ? 0.6D : 0.5D);
            } else {
                villager.func_70661_as().func_75499_g();
            }
        }
    }

    @Override
    public void func_75251_c() {
        // Removing the entry stops peers from treating this villager as their chaser or counting
        // it for crowding.
        CHASING.remove(villager);
        villager.func_70661_as().func_75499_g();
        target = null;
        escape = null;
    }
}
