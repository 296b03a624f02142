/*
 * Turns Forge events and two directly called movement hooks into FFDVibrations.emit calls. Each
 * call carries an FFDVibrations.Event kind, a position, a source entity and, where known, a block
 * state. Most paths first check FFDVibrations.hasReceivers for the world and return early, so
 * nothing is built when no receiver exists; onBreak and onNote call emit without that check. The
 * subscribed handlers run at LOWEST priority, except onExplosion, which uses the default.
 */
package xy177.farmersfuturedelight.common.vibration;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.EnumAction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.event.world.NoteBlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVibrationEvents {
    private FFDVibrationEvents() {}

    /**
     * ground is the block under the step. Sneaking entities emit nothing. Otherwise STEP is
     * emitted unless the block directly above ground dampens it, and the state sent is ground's
     * own.
     */
    public static void onStep(Entity entity, BlockPos ground) {
        World world = entity.field_70170_p;
        if (!FFDVibrations.hasReceivers(world) || entity.func_70093_af()) return;
        IBlockState state = world.func_180495_p(ground);
        if (!FFDVibrations.dampens(world.func_180495_p(ground.func_177984_a()))) {
            FFDVibrations.emit(world, FFDVibrations.Event.STEP, entity.func_174791_d(),
                    entity, state);
        }
    }

    public static void onSneakingMovementStep(Entity entity, boolean onGround,
            double verticalMovement) {
        // Only handles sneaking server players that are not on the ground, the case onStep skips.
        if (onGround || !(entity instanceof EntityPlayerMP) || !entity.func_70093_af()
                || !FFDVibrations.hasReceivers(entity.field_70170_p)) return;
        EntityPlayerMP player = (EntityPlayerMP) entity;
        // Players with field_75100_b set, or for which func_175149_v holds, emit nothing.
        if (player.field_71075_bZ.field_75100_b || player.func_175149_v()) return;
        // Vertical movement while func_70617_f_ is false suppresses the step and emits SWIM only
        // if func_70090_H holds. Zero vertical movement, or movement while func_70617_f_ holds,
        // emits STEP with no block state.
        if (verticalMovement != 0.0d && !player.func_70617_f_()) {
            if (player.func_70090_H()) {
                FFDVibrations.emit(player.field_70170_p, FFDVibrations.Event.SWIM,
                        player.func_174791_d(), player, null);
            }
            return;
        }
        FFDVibrations.emit(player.field_70170_p, FFDVibrations.Event.STEP,
                player.func_174791_d(), player, null);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        World world = event.getWorld();
        if (!FFDVibrations.hasReceivers(world)) return;
        // A multi-place event emits once per replaced snapshot, at that snapshot's position with
        // its current block, instead of once for the event's main position.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) {
            for (BlockSnapshot snapshot :
                    ((BlockEvent.EntityMultiPlaceEvent) event).getReplacedBlockSnapshots()) {
                FFDVibrations.emit(world, FFDVibrations.Event.BLOCK_PLACE, snapshot.getPos(),
                        event.getEntity(), snapshot.getCurrentBlock());
            }
            return;
        }
        FFDVibrations.emit(world, FFDVibrations.Event.BLOCK_PLACE, event.getPos(),
                event.getEntity(), event.getPlacedBlock());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        FFDVibrations.emit(event.getWorld(), FFDVibrations.Event.BLOCK_DESTROY, event.getPos(),
                event.getPlayer(), event.getState());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onNote(NoteBlockEvent.Play event) {
        FFDVibrations.emit(event.getWorld(), FFDVibrations.Event.NOTE_BLOCK_PLAY, event.getPos(),
                null, event.getState());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onProjectileLand(ProjectileImpactEvent event) {
        Entity projectile = event.getEntity();
        if (!FFDVibrations.hasReceivers(projectile.field_70170_p)) return;
        RayTraceResult result = event.getRayTraceResult();
        // A null result or a MISS emits nothing.
        if (result == null || result.field_72313_a == RayTraceResult.Type.MISS) return;

        // The source defaults to the projectile itself. For arrows, throwables and fireballs it is
        // replaced by field_70250_c, func_85052_h or field_70235_a respectively, which can leave
        // emit with a null source.
        Entity source = projectile;
        if (projectile instanceof EntityArrow) source = ((EntityArrow) projectile).field_70250_c;
        else if (projectile instanceof EntityThrowable) {
            source = ((EntityThrowable) projectile).func_85052_h();
        } else if (projectile instanceof EntityFireball) source = ((EntityFireball) projectile).field_70235_a;
        // A block hit emits at the hit block with that block's state; an entity hit emits at the
        // hit entity's position with no state; any other result emits nothing.
        if (result.field_72313_a == RayTraceResult.Type.BLOCK) {
            FFDVibrations.emit(projectile.field_70170_p, FFDVibrations.Event.PROJECTILE_LAND,
                    result.func_178782_a(), source,
                    projectile.field_70170_p.func_180495_p(result.func_178782_a()));
        } else if (result.field_72308_g != null) {
            FFDVibrations.emit(projectile.field_70170_p, FFDVibrations.Event.PROJECTILE_LAND,
                    result.field_72308_g.func_174791_d(), source, null);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFall(LivingFallEvent event) {
        Entity entity = event.getEntityLiving();
        // A fall distance of zero or less emits nothing.
        if (!FFDVibrations.hasReceivers(entity.field_70170_p) || event.getDistance() <= 0.0F) return;
        // The landing block is sampled 0.2 below field_70163_u.
        BlockPos ground = new BlockPos(entity.field_70165_t, entity.field_70163_u - 0.2D,
                entity.field_70161_v);
        // Unlike onStep, a sneaking entity still emits here, and it emits even when the block
        // above the landing block dampens.
        if (entity.func_70093_af() || !FFDVibrations.dampens(
                entity.field_70170_p.func_180495_p(ground.func_177984_a()))) {
            FFDVibrations.emit(entity.field_70170_p, FFDVibrations.Event.HIT_GROUND,
                    entity.func_174791_d(), entity, entity.field_70170_p.func_180495_p(ground));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        // Only a positive amount emits, so zero-damage hits stay silent.
        if (event.getAmount() > 0.0F) emit(event.getEntityLiving(), FFDVibrations.Event.ENTITY_DAMAGE);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        emit(event.getEntityLiving(), FFDVibrations.Event.ENTITY_DIE);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onConsumption(LivingEntityUseItemEvent.Finish event) {
        EnumAction action = event.getItem().func_77975_n();
        // Only EAT and DRINK actions emit; other finished item uses are silent.
        if (action == EnumAction.EAT || action == EnumAction.DRINK) {
            emit(event.getEntityLiving(), action == EnumAction.EAT
                    ? FFDVibrations.Event.EAT : FFDVibrations.Event.DRINK);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEquipment(LivingEquipmentChangeEvent event) {
        // Only armor slots count. An empty new stack means UNEQUIP; any other stack means EQUIP,
        // including swapping one piece for another.
        if (event.getSlot().func_188453_a() == EntityEquipmentSlot.Type.ARMOR) {
            emit(event.getEntityLiving(), event.getTo().func_190926_b()
                    ? FFDVibrations.Event.UNEQUIP : FFDVibrations.Event.EQUIP);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMount(EntityMountEvent event) {
        emit(event.getEntityMounting(), event.isMounting()
                ? FFDVibrations.Event.ENTITY_MOUNT : FFDVibrations.Event.ENTITY_DISMOUNT);
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        World world = event.getWorld();
        if (FFDVibrations.hasReceivers(world)) {
            // The explosion's func_94613_c is passed as the source entity.
            FFDVibrations.emit(world, FFDVibrations.Event.EXPLODE, event.getExplosion().getPosition(),
                    event.getExplosion().func_94613_c(), null);
        }
    }

    /**
     * Shared path for entity-caused events: after the receiver check, it emits at func_174791_d
     * with no block state.
     */
    public static void emit(Entity source, FFDVibrations.Event event) {
        if (FFDVibrations.hasReceivers(source.field_70170_p)) {
            FFDVibrations.emit(source.field_70170_p, event, source.func_174791_d(), source, null);
        }
    }
}
