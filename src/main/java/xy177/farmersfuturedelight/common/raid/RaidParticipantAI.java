/*
 * Gives a living entity three raid behaviours tied to one RaidInstance: walking between occupied
 * village positions, picking up a matching dropped banner, and, when the raid's script rules
 * define targeting, choosing attack targets. install puts the first two into the entity's normal
 * task list and the scripted targeting into its target list. It is a no-op when the same
 * instance's tasks are already there, and otherwise it first strips tasks left from another
 * instance, so an entity carries at most one set. Every task claims mutex bit 1, so banner pickup
 * (priority 1) and village walking (priority 3) never run together.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;

import xy177.farmersfuturedelight.api.raid.RaidScriptRules;
import xy177.farmersfuturedelight.common.entity.ai.FFDIllagerTargets;

final class RaidParticipantAI extends EntityAIBase {
    private final EntityLiving entity;
    private final RaidInstance instance;
    /**
     * Holds the last two positions actually reached. The oldest is dropped first, so the entity is
     * not sent straight back to where it just was.
     */
    private final List<BlockPos> visited = new ArrayList<BlockPos>();
    private BlockPos target;
    /**
     * Counts down the ticks until the next path request.
     */
    private int repath;

    private RaidParticipantAI(EntityLiving entity, RaidInstance instance) {
        this.entity = entity;
        this.instance = instance;
        func_75248_a(1);
    }

    /**
     * Returns early when a walking task for this same instance is present, which makes repeated
     * calls harmless.
     */
    static void install(EntityLiving entity, RaidInstance instance) {
        for (EntityAITasks.EntityAITaskEntry task : entity.field_70714_bg.field_75782_a) {
            if (task.field_75733_a instanceof RaidParticipantAI
                    && ((RaidParticipantAI) task.field_75733_a).instance == instance) return;
        }
        // Any tasks bound to an earlier instance are removed before new ones are added.
        remove(entity);
        entity.field_70714_bg.func_75776_a(1, new Banner(entity, instance));
        entity.field_70714_bg.func_75776_a(3, new RaidParticipantAI(entity, instance));
        // Scripted targeting is added only when the definition has script rules that declare
        // targeting.
        if (instance.definition.getScriptRules() != null && instance.definition.getScriptRules().hasTargeting())
            entity.field_70715_bh.func_75776_a(0, new ScriptTarget(entity, instance));
    }

    /**
     * Loops over copies of the task sets because the tasks are removed while being looped over.
     */
    static void remove(EntityLiving entity) {
        for (EntityAITasks.EntityAITaskEntry task
                : new ArrayList<EntityAITasks.EntityAITaskEntry>(entity.field_70714_bg.field_75782_a)) {
            if (task.field_75733_a instanceof RaidParticipantAI || task.field_75733_a instanceof Banner)
                entity.field_70714_bg.func_85156_a(task.field_75733_a);
        }
        for (EntityAITasks.EntityAITaskEntry task
                : new ArrayList<EntityAITasks.EntityAITaskEntry>(entity.field_70715_bh.field_75782_a)) {
            if (task.field_75733_a instanceof ScriptTarget) {
                ScriptTarget target = (ScriptTarget) task.field_75733_a;
                // The attack target is cleared only when the script task chose it, so a target set
                // by any other task is kept.
                if (entity.func_70638_az() == target.target) entity.func_70624_b(null);
                entity.field_70715_bh.func_85156_a(task.field_75733_a);
            }
        }
    }

    @Override
    public boolean func_75250_a() {
        // The task does not start while the raid is not ongoing, while the entity is riding, or
        // while it already has an attack target.
        if (!instance.isOngoing() || entity.func_184218_aH() || entity.func_70638_az() != null) return false;
        // Too far from the raid: head back to its center first.
        if (entity.func_180425_c().func_177951_i(instance.center) > 1_024) {
            target = instance.center;
            return true;
        }
        List<BlockPos> options = RaidVillages.occupied(instance.world(), entity.func_180425_c(), 3);
        // Drops candidates that were visited recently, are in unloaded chunks, or are within 2
        // blocks (squared distance below 4) of the entity.
        options.removeIf(position -> visited.contains(position) || !instance.world().func_175667_e(position)
                || position.func_177951_i(entity.func_180425_c()) < 4);
        if (options.isEmpty()) return false;
        // One of the remaining candidates is picked at random.
        target = options.get(entity.func_70681_au().nextInt(options.size()));
        return true;
    }

    @Override
    public boolean func_75253_b() {
        // The task keeps running until the entity is within 2 blocks of the target (squared
        // distance 4) or any start condition fails.
        return instance.isOngoing() && entity.func_70638_az() == null && target != null && !entity.func_184218_aH()
                && entity.func_174831_c(target) > 4.0D;
    }

    @Override
    public void func_75249_e() {
        // Resetting to 0 makes the first update path at once, because the pre-decrement gives -1,
        // which is not above 0.
        repath = 0;
    }

    @Override
    public void func_75246_d() {
        // Paths are requested at most once every 20 ticks.
        if (--repath > 0) return;
        repath = 20;
        // Heads for the center of the target block. If navigation accepts the path, no fallback is
        // needed.
        if (entity.func_70661_as().func_75492_a(target.func_177958_n() + 0.5D, target.func_177956_o(),
                target.func_177952_p() + 0.5D, 1.05D))
            return;
        // The fallback picks a random reachable spot up to 16 blocks across and 7 up or down,
        // biased toward the target. It needs an EntityCreature, so other entities just wait for
        // the next try.
        if (!(entity instanceof EntityCreature)) return;
        Vec3d home = RandomPositionGenerator.func_75464_a((EntityCreature) entity, 16, 7,
                new Vec3d(target).func_72441_c(0.5D, 0.0D, 0.5D));
        if (home != null)
            entity.func_70661_as().func_75492_a(home.field_72450_a, home.field_72448_b, home.field_72449_c, 1.0D);
    }

    @Override
    public void func_75251_c() {
        // A target counts as visited only if the entity really got within 2 blocks of it.
        if (target != null && entity.func_174831_c(target) <= 4.0D) {
            visited.add(target);
            if (visited.size() > 2) visited.remove(0);
        }
        target = null;
        // Stops any path still in progress so the entity does not keep walking after the task
        // ends.
        entity.func_70661_as().func_75499_g();
    }

    /**
     * Walks to the nearest reachable dropped item equal to the raid banner, picks it up and
     * reports success to the instance.
     */
    private static final class Banner extends EntityAIBase {
        private final EntityLiving entity;
        private final RaidInstance instance;
        /**
         * Maps an item entity's id to the world time after which it may be tried again.
         */
        private final Map<Integer, Long> unreachable = new HashMap<Integer, Long>();
        private EntityItem target;
        private Path path;

        Banner(EntityLiving entity, RaidInstance instance) {
            this.entity = entity;
            this.instance = instance;
            func_75248_a(1);
        }

        @Override
        public boolean func_75250_a() {
            if (!instance.canSucceed(entity) || entity.func_184218_aH()) return false;
            long now = instance.world().func_82737_E();
            Iterator<Long> expiry = unreachable.values().iterator();
            while (expiry.hasNext()) if (expiry.next() <= now) expiry.remove();
            double follow = entity.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
            // Searches a box that is the follow range wide horizontally and 8 blocks vertically.
            // Only live items whose pickup is allowed and whose stack equals a freshly made banner
            // count.
            List<EntityItem> dropped = instance.world().func_175647_a(EntityItem.class,
                    entity.func_174813_aQ().func_72314_b(follow, 8.0D, follow),
                    item -> item.func_70089_S() && !item.func_174874_s() && ItemStack.func_77989_b(
                            item.func_92059_d(), FFDRaidCaptains.createBanner()));
            // Nearest items are tried first.
            dropped.sort(Comparator.comparingDouble(entity::func_70068_e));
            for (EntityItem item : dropped) {
                if (unreachable.containsKey(item.func_145782_y())) continue;
                Path route = entity.func_70661_as().func_75494_a(item);
                // Items the path cannot get close to are skipped for a while.
                if (route == null || route.func_75870_c() == null || route.func_75870_c().func_75829_a(
                        new PathPoint(MathHelper.func_76128_c(item.field_70165_t),
                                MathHelper.func_76128_c(item.field_70163_u),
                                MathHelper.func_76128_c(item.field_70161_v))) >= 2.0F) {
                    unreachable.put(item.func_145782_y(), now + 600);
                    continue;
                }
                target = item;
                path = route;
                return true;
            }
            return false;
        }

        @Override
        public boolean func_75253_b() {
            // Keeps going while the item is still valid and the entity is either already close
            // (squared distance below 2) or still has a path to follow.
            return target != null && target.func_70089_S() && !target.func_174874_s() && instance.canSucceed(entity)
                    && (entity.func_70068_e(target) < 2.0D || !entity.func_70661_as().func_75500_f());
        }

        @Override
        public void func_75249_e() {
            // Reuses the path found in the start check instead of searching again.
            entity.func_70661_as().func_75484_a(path, 1.15D);
        }

        @Override
        public void func_75246_d() {
            // The pickup happens only once the entity is within squared distance 2 of the item.
            if (!instance.canSucceed(entity) || target == null || entity.func_70068_e(target) >= 2.0D) return;
            ItemStack replaced = entity.func_184582_a(EntityEquipmentSlot.HEAD);
            NBTTagCompound save = entity.func_189511_e(new NBTTagCompound());
            // Type 5 selects the float entries. Index 3 is the head slot's drop chance, and 0.085
            // is used when the list is too short.
            NBTTagList drops = save.func_150295_c("ArmorDropChances", 5);
            float drop = drops.func_74745_c() > 3 ? drops.func_150308_e(3) : 0.085F;
            // Subtracting 0.1 before the compare adds about 10 percentage points to the chance.
            // With a drop chance of 0.085, any roll below 0.185 drops the old head item, about
            // 18.5%. With a chance of 0 it never drops.
            if (!replaced.func_190926_b()
                    && Math.max(entity.func_70681_au().nextFloat() - 0.1F, 0.0F) < drop)
                entity.func_70099_a(replaced.func_77946_l(), 0.0F);
            // Plays the pickup for the full stack count, removes the item entity, and then reports
            // success.
            entity.func_71001_a(target, target.func_92059_d().func_190916_E());
            target.func_70106_y();
            instance.succeed(entity);
        }

        @Override
        public void func_75251_c() {
            target = null;
            path = null;
            entity.func_70661_as().func_75499_g();
        }
    }

    /**
     * Chooses attack targets from the raid's script rules and keeps them while they stay valid.
     */
    private static final class ScriptTarget extends EntityAIBase {
        private final EntityLiving entity;
        private final RaidInstance instance;
        private EntityLivingBase target;

        private ScriptTarget(EntityLiving entity, RaidInstance instance) {
            this.entity = entity;
            this.instance = instance;
            func_75248_a(1);
        }

        @Override
        public boolean func_75250_a() {
            // Scans only on every 10th tick of the entity's age.
            if (!instance.isOngoing() || entity.field_70173_aa % 10 != 0) return false;
            RaidScriptRules rules = instance.definition.getScriptRules();
            double range = entity.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
            // Candidates must be within follow range in every direction, alive, not ignored, not
            // owned by the raid manager, inside the raid area, not a spectator or creative player,
            // hostile by the rules, and visible.
            List<EntityLivingBase> candidates = entity.field_70170_p.func_175647_a(EntityLivingBase.class,
                    entity.func_174813_aQ().func_186662_g(range), candidate -> candidate != entity
                            && candidate.func_70089_S() && !FFDIllagerTargets.ignores(entity, candidate)
                            && !instance.manager.owns(candidate.func_110124_au())
                            && instance.contains(candidate.func_180425_c())
                            && !(candidate instanceof EntityPlayer
                                    && (((EntityPlayer) candidate).func_175149_v()
                                            || ((EntityPlayer) candidate).func_184812_l_()))
                            && rules.isHostile(candidate)
                            && entity.func_70685_l(candidate));
            // Preferred targets first, then the closest.
            candidates.sort(Comparator.comparingInt((EntityLivingBase candidate) -> rules.isTarget(candidate) ? 0 : 1)
                    .thenComparingDouble(candidate -> entity.func_70068_e(candidate)));
            // After sorting, the first entry is a preferred target if any exists, and the closest
            // among those.
            target = candidates.isEmpty() ? null : candidates.get(0);
            return target != null;
        }

        @Override
        public boolean func_75253_b() {
            // Ending the task on every 20th tick makes the next scan pick the best candidate
            // again.
            return instance.isOngoing() && target != null && target.func_70089_S()
                    && instance.contains(target.func_180425_c()) && !FFDIllagerTargets.ignores(entity, target)
                    && entity.func_70638_az() == target && entity.field_70173_aa % 20 != 0;
        }

        @Override
        public void func_75249_e() {
            entity.func_70624_b(target);
        }

        @Override
        public void func_75251_c() {
            // The attack target is cleared only if it is still the one this task set.
            if (entity.func_70638_az() == target) entity.func_70624_b(null);
            target = null;
        }
    }
}
