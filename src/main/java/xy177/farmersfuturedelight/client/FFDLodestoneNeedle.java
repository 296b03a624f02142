/*
 * Supplies the "angle" property that points the needle of two compass items at a block position
 * chosen for each stack. install registers getters built by needle. Each getter finds an entity
 * and a target, converts the bearing to the target into a fraction of a turn, and adds the
 * holder's heading to it. With no target the needle spins by chasing random values through a
 * Wobbler. The Wobblers and the Random are shared by every stack that one getter serves.
 */
package xy177.farmersfuturedelight.client;

import java.util.Random;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.IItemPropertyGetter;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.FFDLastDeathLocation;
import xy177.farmersfuturedelight.common.FFDLodestoneCompass;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class FFDLodestoneNeedle {
    private FFDLodestoneNeedle() {
    }

    public static void install(boolean lodestoneEnabled) {
        ResourceLocation angle = new ResourceLocation("angle");
        if (lodestoneEnabled) {
            // This is the getter the item returns for "angle" before the replacement is
            // registered, so stacks that FFDLodestoneCompass.isBound rejects still answer through
            // it.
            IItemPropertyGetter original = Items.field_151111_aL.func_185045_a(angle);
            IItemPropertyGetter lodestone = needle((stack, entity) -> FFDLodestoneCompass.target(stack, entity.field_70170_p));
            Items.field_151111_aL.func_185043_a(angle, (stack, world, holder) -> FFDLodestoneCompass.isBound(stack)
                    ? lodestone.func_185085_a(stack, world, holder)
                    : original.func_185085_a(stack, world, holder));
        }
        // This is registered whatever lodestoneEnabled is; a holder that is not a player yields a
        // null target, which makes the needle spin.
        FFDItems.RECOVERY_COMPASS.func_185043_a(angle, needle((stack, entity) -> entity instanceof EntityPlayer
                ? FFDLastDeathLocation.target((EntityPlayer) entity)
                : null));
    }

    private static IItemPropertyGetter needle(BiFunction<ItemStack, Entity, BlockPos> target) {
        Wobbler tracked = new Wobbler();
        Wobbler untracked = new Wobbler();
        Random random = new Random();
        return (stack, world, holder) -> {
            Entity entity = holder != null ? holder : stack.func_82836_z();
            // With neither a holder nor an entity from the stack there is nothing to measure from,
            // so the property stays at 0.
            if (entity == null) {
                return 0.0F;
            }
            if (world == null) {
                world = entity.field_70170_p;
            }
            BlockPos pos = target.apply(stack, entity);
            long time = world.func_82737_E();
            if (pos == null || pos.func_177957_d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v) < 1.0E-5) {
                // No usable target: spin randomly, offset per stack
                if (untracked.lastTick != time) {
                    untracked.update(time, random.nextFloat());
                }
                // The int product may wrap; divided by 2^31 it becomes an offset in [-1, 1), so
                // different stack objects show the shared spin at different angles.
                int seed = System.identityHashCode(stack) * 1327217883;
                return MathHelper.func_188207_b(untracked.angle + seed / 2_147_483_648.0F, 1.0F);
            }
            // Without a holder, the yaw is 180 plus 90 per step of the func_176736_b index, so an
            // index of 1 gives 270.
            double yaw = holder != null ? (double) holder.field_70177_z : 180 + entity.func_174811_aO().func_176736_b() * 90;
            double direction = Math.atan2(pos.func_177952_p() + 0.5 - entity.field_70161_v, pos.func_177958_n() + 0.5 - entity.field_70165_t);
            // The yaw in degrees becomes a fraction of a turn counted from 0.75: a yaw of 90 gives
            // 0.75 - 0.25 = 0.5.
            float heading = MathHelper.func_188207_b((float) (0.75 - yaw / 360.0), 1.0F);
            if (holder != null && holder == Minecraft.func_71410_x().field_71439_g) {
                // The lastTick check steps the shared Wobbler only once per world time value,
                // however often the property is queried.
                if (tracked.lastTick != time) {
                    tracked.update(time, heading);
                }
                heading = tracked.angle;
            }
            return MathHelper.func_188207_b(heading + (float) (direction / 6.283185307179586), 1.0F);
        };
    }

    private static final class Wobbler {
        private long lastTick = Long.MIN_VALUE;
        private float angle;
        private float velocity;

        private void update(long time, float target) {
            this.lastTick = time;
            float difference = MathHelper.func_188207_b(target - this.angle + 0.5F, 1.0F) - 0.5F;
            // Velocity gains a tenth of the difference and then keeps 80% of itself; from rest, a
            // difference of 0.25 gives (0 + 0.025) × 0.8 = 0.02, so the needle eases toward the
            // target and overshoots it slightly.
            this.velocity = (this.velocity + difference * 0.1F) * 0.8F;
            this.angle = MathHelper.func_188207_b(this.angle + this.velocity, 1.0F);
        }
    }
}
