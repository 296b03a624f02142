/*
 * Keeps a server-side registry of vibration receivers, keyed by world and then by packed chunk
 * coordinates, and delivers emitted events to the ones in range. Receivers must be registered with
 * track and removed with untrack using the same position they were filed under. Emitting first
 * applies the sneaking and dampening filters, then scans the chunks around the origin, and for
 * each receiver checks the radius, the receiver's accepts, and a wool line-of-sight test before
 * calling offer. A sneaking player's filtered event instead triggers the avoid-vibration
 * advancement on the first opted-in receiver in range.
 */
package xy177.farmersfuturedelight.common.vibration;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;

/**
 * Server-side vibration dispatch. Receivers register themselves per world and chunk, and emitted
 * events are delivered to every receiver in range whose line to the origin is not blocked by wool.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVibrations {
   /**
    * Half-width in blocks of the chunk search square. For an origin at x=20 the scanned chunk
    * columns are (20-16)>>4=0 through (20+16)>>4=2.
    */
   private static final int RADIUS = 16;

   /**
    * Empty chunk sets and empty world maps are pruned by untrack, so a world key is present only
    * while it still holds at least one receiver. Identity sets compare receivers by reference, not
    * equals.
    */
   private static final Map<World, Long2ObjectMap<Set<FFDVibrations.Receiver>>> RECEIVERS = new IdentityHashMap<>();

   private FFDVibrations() {
   }

   /**
    * Files the receiver under the chunk of its position at this moment; client worlds are ignored.
    * If that position later changes, the receiver must be removed with the overload that takes the
    * old position.
    */
   public static void track(World world, FFDVibrations.Receiver receiver) {
      if (!world.field_72995_K) {
         net.minecraft.util.math.BlockPos pos = receiver.vibrationPosition();
         RECEIVERS.computeIfAbsent(world, ignored -> new Long2ObjectOpenHashMap<>())
            .computeIfAbsent(
               ChunkPos.func_77272_a(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4), ignored -> Collections.newSetFromMap((Map<FFDVibrations.Receiver, Boolean>)new IdentityHashMap())
            )
            .add(receiver);
      }
   }

   public static void untrack(World world, FFDVibrations.Receiver receiver) {
      untrack(world, receiver, receiver.vibrationPosition());
   }

   /**
    * Only the chunk of registeredPosition is searched, so a receiver filed elsewhere is left
    * untouched. Emptied sets and worlds are removed to keep hasReceivers accurate.
    */
   public static void untrack(World world, FFDVibrations.Receiver receiver, net.minecraft.util.math.BlockPos registeredPosition) {
      Long2ObjectMap<Set<FFDVibrations.Receiver>> chunks = RECEIVERS.get(world);
      if (chunks != null) {
         long key = ChunkPos.func_77272_a(registeredPosition.func_177958_n() >> 4, registeredPosition.func_177952_p() >> 4);
         Set<FFDVibrations.Receiver> listeners = chunks.get(key);
         if (listeners != null && listeners.remove(receiver) && listeners.isEmpty()) {
            chunks.remove(key);
            if (chunks.isEmpty()) {
               RECEIVERS.remove(world);
            }
         }
      }
   }

   /**
    * Drops every receiver of the unloading world so the registry stops referencing it.
    */
   @SubscribeEvent
   public static void onWorldUnload(WorldEvent.Unload event) {
      if (!event.getWorld().field_72995_K) {
         RECEIVERS.remove(event.getWorld());
      }
   }

   /**
    * Cheap check used before building the origin vector; true only on the server with a registered
    * receiver.
    */
   public static boolean hasReceivers(World world) {
      return !world.field_72995_K && RECEIVERS.containsKey(world);
   }

   public static void emit(
         World world, FFDVibrations.Event event, net.minecraft.util.math.BlockPos pos, @Nullable Entity source, @Nullable net.minecraft.block.state.IBlockState affectedState
   ) {
      if (hasReceivers(world)) {
         emit(world, event, center(pos), source, affectedState);
      }
   }

   /**
    * RESONATE is refused here so it can only come from resonate, which supplies its own frequency;
    * every other event uses its fixed enum frequency.
    */
   public static void emit(World world, FFDVibrations.Event event, Vec3d origin, @Nullable Entity source, @Nullable net.minecraft.block.state.IBlockState affectedState) {
      if (event != FFDVibrations.Event.RESONATE) {
         dispatch(world, event, event.frequency, origin, source, affectedState);
      }
   }

   public static void resonate(World world, net.minecraft.util.math.BlockPos pos, int frequency, @Nullable Entity source) {
      dispatch(world, FFDVibrations.Event.RESONATE, frequency, center(pos), source, (net.minecraft.block.state.IBlockState)null);
   }

   private static void dispatch(
         World world,
         FFDVibrations.Event event,
         int frequency,
         Vec3d origin,
         @Nullable Entity source,
         @Nullable net.minecraft.block.state.IBlockState affectedState
   ) {
      if (!world.field_72995_K) {
         Long2ObjectMap<Set<FFDVibrations.Receiver>> chunks = RECEIVERS.get(world);
         if (chunks != null) {
            // Set only when a sneaking player emits a sneak-ignored event; the event is then never
            // delivered, and the loop only looks for a receiver that can award the advancement.
            // Sneaking non-players, spectators and players without advancement listeners stop
            // here. The wool-state check applies only outside the sneaking case.
            EntityPlayerMP avoiding = null;
            if (source != null && event.ignoreSneaking && source.func_70093_af()) {
               if (!(source instanceof EntityPlayerMP)) {
                  return;
               }

               avoiding = (EntityPlayerMP)source;
               if (avoiding.func_175149_v() || !FFDAdvancements.AVOID_VIBRATION.hasListeners(avoiding)) {
                  return;
               }
            } else if (dampens(affectedState)) {
               return;
            }

            // Chunk bounds come from flooring the origin to a block and shifting by RADIUS; the
            // game tick is read once so every receiver gets the same value.
            net.minecraft.util.math.BlockPos originBlock = new net.minecraft.util.math.BlockPos(origin);
            int minChunkX = (originBlock.func_177958_n() - RADIUS) >> 4;
            int minChunkZ = (originBlock.func_177952_p() - RADIUS) >> 4;
            int maxChunkX = (originBlock.func_177958_n() + RADIUS) >> 4;
            int maxChunkZ = (originBlock.func_177952_p() + RADIUS) >> 4;
            long tick = world.func_82737_E();

            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
               for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                  Set<FFDVibrations.Receiver> receivers = chunks.get(ChunkPos.func_77272_a(chunkX, chunkZ));
                  if (receivers != null) {
                     for (FFDVibrations.Receiver receiver : receivers) {
                        net.minecraft.util.math.BlockPos pos = receiver.vibrationPosition();
                        int radius = receiver.vibrationRadius();
                        if (avoiding != null) {
                           // Avoidance uses the squared block-to-block distance and skips accepts
                           // and occlusion; the first opted-in receiver in range triggers once and
                           // ends the dispatch.
                           if (pos.func_177951_i(originBlock) <= radius * radius && receiver.canTriggerAvoidVibration()) {
                              FFDAdvancements.AVOID_VIBRATION.trigger(avoiding);
                              return;
                           }
                        } else {
                           // Squared distance from the receiver's location to the exact origin is
                           // compared with radius squared. Radius 8 gives 64; a squared distance
                           // of 49 passes and offer receives 7.0. Occlusion runs last, after the
                           // range and accepts checks.
                           double distance = receiver.vibrationLocation().func_72436_e(origin);
                           if (distance <= radius * radius && receiver.accepts(event, frequency, originBlock, source)) {
                              if (!occluded((WorldServer)world, originBlock, pos)) {
                                 receiver.offer(event, frequency, origin, source, (float)Math.sqrt(distance), tick);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   public static Vec3d center(net.minecraft.util.math.BlockPos pos) {
      return new Vec3d((double)pos.func_177958_n() + 0.5, (double)pos.func_177956_o() + 0.5, (double)pos.func_177952_p() + 0.5);
   }

   /**
    * True for either of the two compared blocks; null means nothing was affected.
    */
   public static boolean dampens(@Nullable net.minecraft.block.state.IBlockState state) {
      return state != null && (state.func_177230_c() == Blocks.field_150325_L || state.func_177230_c() == Blocks.field_150404_cg);
   }

   /** True when loaded wool lies on every ray from the origin center, nudged toward each of the six
    * faces, to the destination center. */
   private static boolean occluded(WorldServer world, net.minecraft.util.math.BlockPos origin, net.minecraft.util.math.BlockPos destination) {
      // A receiver in the origin block is never occluded.
      if (origin.equals(destination)) {
         return false;
      } else {
         Vec3d center = center(origin);
         Vec3d target = center(destination);
         net.minecraft.util.math.BlockPos.MutableBlockPos cursor = new net.minecraft.util.math.BlockPos.MutableBlockPos();

         // Six starts nudged by 1.0E-5 toward each face; a single ray that reaches the target
         // without meeting wool makes the result false, so a vibration is blocked only when wool
         // stops all six.
         for (EnumFacing face : EnumFacing.field_82609_l) {
            Vec3d offset = center.func_72441_c(face.func_82601_c() * 1.0E-5, face.func_96559_d() * 1.0E-5, face.func_82599_e() * 1.0E-5);
            if (!tracesWool(world, offset, target, cursor)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Steps through every block the segment crosses, in order, using t from 0 at start to 1 at end.
    * stride is the t needed to cross one block on that axis and next is the t of the next boundary
    * crossing. For start x 0.5 and end x 3.5: stride 1/3, next 1/6, then 1/2, 5/6 and 7/6,
    * visiting blocks 0 to 3. Both end blocks are tested.
    */
   private static boolean tracesWool(
         WorldServer world, Vec3d start, Vec3d end, net.minecraft.util.math.BlockPos.MutableBlockPos cursor
   ) {
      double dx = end.field_72450_a - start.field_72450_a;
      double dy = end.field_72448_b - start.field_72448_b;
      double dz = end.field_72449_c - start.field_72449_c;
      int stepX = Double.compare(dx, 0.0);
      int stepY = Double.compare(dy, 0.0);
      int stepZ = Double.compare(dz, 0.0);
      double strideX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
      double strideY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
      double strideZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
      int blockX = MathHelper.func_76128_c(start.field_72450_a);
      int blockY = MathHelper.func_76128_c(start.field_72448_b);
      int blockZ = MathHelper.func_76128_c(start.field_72449_c);
      double nextX = stepX == 0 ? strideX : ((stepX > 0 ? 1.0 + blockX - start.field_72450_a : start.field_72450_a - blockX) * strideX);
      double nextY = stepY == 0 ? strideY : ((stepY > 0 ? 1.0 + blockY - start.field_72448_b : start.field_72448_b - blockY) * strideY);
      double nextZ = stepZ == 0 ? strideZ : ((stepZ > 0 ? 1.0 + blockZ - start.field_72449_c : start.field_72449_c - blockZ) * strideZ);

      while (true) {
         cursor.func_181079_c(blockX, blockY, blockZ);
         // Unloaded blocks are never read and count as clear; only the first of the two dampening
         // blocks blocks a ray.
         if (world.func_175668_a(cursor, false) && world.func_180495_p(cursor).func_177230_c() == Blocks.field_150325_L) {
            return true;
         } else if (nextX > 1.0 && nextY > 1.0 && nextZ > 1.0) {
            return false;
         } else {
            // On a tie between X and another axis, the Y or Z branch wins; the other axis advances
            // on a later pass.
            if (nextX < nextY && nextX < nextZ) {
               blockX += stepX;
               nextX += strideX;
            } else if (nextY < nextZ) {
               blockY += stepY;
               nextY += strideY;
            } else {
               blockZ += stepZ;
               nextZ += strideZ;
            }
         }
      }
   }

   /**
    * vibrationPosition must match the position the receiver was tracked under. accepts filters
    * events already in range, and offer receives those that also pass occlusion, with the true
    * distance and game tick.
    */
   public interface Receiver {
      net.minecraft.util.math.BlockPos vibrationPosition();

      default Vec3d vibrationLocation() {
         return FFDVibrations.center(this.vibrationPosition());
      }

      int vibrationRadius();

      /**
       * Defaults to false, so only receivers that override it can award the avoid-vibration
       * advancement.
       */
      default boolean canTriggerAvoidVibration() {
         return false;
      }

      boolean accepts(FFDVibrations.Event event, int frequency, net.minecraft.util.math.BlockPos sourcePos, @Nullable Entity entity);

      void offer(FFDVibrations.Event event, int frequency, Vec3d origin, @Nullable Entity entity, float distance, long tick);
   }

   /**
    * Frequencies run 1 to 15 for ordinary events; the three 0 events are not meant for emit's
    * fixed frequency, and RESONATE takes the caller's. Events marked true are suppressed when
    * their source sneaks.
    */
   public static enum Event {
      STEP(1, true),
      SWIM(1, true),
      FLAP(1),
      PROJECTILE_LAND(2),
      HIT_GROUND(2, true),
      SPLASH(2),
      BOUNCE(2),
      ITEM_INTERACT_FINISH(3, true),
      PROJECTILE_SHOOT(3, true),
      INSTRUMENT_PLAY(3),
      ENTITY_ACTION(4),
      ELYTRA_GLIDE(4),
      UNEQUIP(4),
      ENTITY_DISMOUNT(5),
      EQUIP(5),
      ENTITY_INTERACT(6),
      SHEAR(6),
      ENTITY_MOUNT(6),
      ENTITY_DAMAGE(7),
      DRINK(8),
      EAT(8),
      CONTAINER_CLOSE(9),
      BLOCK_CLOSE(9),
      BLOCK_DEACTIVATE(9),
      BLOCK_DETACH(9),
      CONTAINER_OPEN(10),
      BLOCK_OPEN(10),
      BLOCK_ACTIVATE(10),
      BLOCK_ATTACH(10),
      PRIME_FUSE(10),
      NOTE_BLOCK_PLAY(10),
      BLOCK_CHANGE(11),
      BLOCK_DESTROY(12),
      FLUID_PICKUP(12),
      BLOCK_PLACE(13),
      FLUID_PLACE(13),
      ENTITY_PLACE(14),
      LIGHTNING_STRIKE(14),
      TELEPORT(14),
      ENTITY_DIE(15),
      EXPLODE(15),
      RESONATE(0),
      SENSOR_CLICK(0),
      SHRIEK(0);

      private final int frequency;
      private final boolean ignoreSneaking;

      private Event(int frequency) {
         this(frequency, false);
      }

      private Event(int frequency, boolean ignoreSneaking) {
         this.frequency = frequency;
         this.ignoreSneaking = ignoreSneaking;
      }
   }
}
