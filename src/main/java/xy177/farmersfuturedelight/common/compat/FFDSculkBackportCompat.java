/*
 * Links to WildUpdateBackport sculk blocks and BackportCore game events with no compile-time
 * dependency. Blocks and the can_summon property are resolved from the Forge block registry in the
 * Content holder when it is first used. Reflective handles for BackportCore live in
 * BackportEvents, built once on first use and cleared after a failure so later calls stop trying.
 * When something a method needs is missing, it returns without effect.
 */
package xy177.farmersfuturedelight.common.compat;

import java.lang.reflect.Method;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Optional WildUpdateBackport sculk blocks and BackportCore game events,
 * looked up by registry name and reflection at runtime.
 */
public final class FFDSculkBackportCompat {
    private static final String MOD = "wildupdatebackport";
    private static final ResourceLocation SHRIEKER = new ResourceLocation(MOD, "sculk_shrieker");
    private static final ResourceLocation SENSOR = new ResourceLocation(MOD, "sculk_sensor");
    private static final Logger LOGGER = LogManager.getLogger("FFD Sculk Backport Compat");

    private FFDSculkBackportCompat() {
    }

    public static boolean isExternalGrowth(Block block) {
        return block == Content.SHRIEKER_BLOCK || block == Content.SENSOR_BLOCK;
    }

    /**
     * Returns a shrieker state with one chance in eleven, or null when the
     * shrieker or its can_summon property is not available.
     */
    @Nullable
    public static IBlockState chooseShrieker(Random random, boolean natural) {
        // A null CAN_SUMMON also covers a missing shrieker, since findCanSummon returns null then,
        // so SHRIEKER_BLOCK is never used while null; the random draw happens only after that
        // check.
        if (Content.CAN_SUMMON == null || random.nextInt(11) != 0) return null;
        // The natural flag becomes can_summon on the block's default state.
        return Content.SHRIEKER_BLOCK.func_176223_P()
                .func_177226_a(Content.CAN_SUMMON, natural);
    }

    /**
     * Emits BackportCore's sculk sensor clicking game event for the activating entity.
     */
    public static void sensorActivated(World world, BlockPos pos, @Nullable Entity entity) {
        // The event context is built from the entity, so there is nothing to send without one.
        if (Content.SHRIEKER_BLOCK == null || entity == null) return;
        // The volatile field is read once into a local so a concurrent reset to null cannot land
        // between the check and the use.
        EventAccess access = BackportEvents.access;
        if (access == null) return;
        try {
            access.emit.invoke(null, world, access.clicking, pos, access.contextOf.invoke(null, entity));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Clearing the handles makes later activations return at the null check instead of
            // failing and logging each time.
            BackportEvents.access = null;
            LOGGER.warn("Unable to send sculk sensor activation to BackportCore", e);
        }
    }

    private static final class BackportEvents {
        /**
         * Built when BackportEvents is first loaded, on the first activation that gets past the
         * early return.
         */
        private static volatile EventAccess access = findAccess();

        @Nullable
        private static EventAccess findAccess() {
            if (!Loader.isModLoaded("backportcore")) return null;
            try {
                return new EventAccess();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                LOGGER.warn("Unable to initialize BackportCore sculk events", e);
                return null;
            }
        }
    }

    private static final class EventAccess {
        private final Object clicking;
        private final Method contextOf;
        private final Method emit;

        /**
         * Any missing class, field or method throws out of the constructor, so a partly filled
         * EventAccess is never returned.
         */
        private EventAccess() throws ReflectiveOperationException {
            String packageName = "com.exiledradio.backportcore.gameevent.";
            Class<?> gameEvent = Class.forName(packageName + "GameEvent");
            Class<?> context = Class.forName(packageName + "GameEventContext");
            Class<?> events = Class.forName(packageName + "GameEvents");
            this.clicking = gameEvent.getField("SCULK_SENSOR_TENDRILS_CLICKING").get(null);
            this.contextOf = context.getMethod("of", Entity.class);
            this.emit = events.getMethod("emit", World.class, gameEvent, BlockPos.class, context);
        }
    }

    private static final class Content {
        /**
         * Static final lookups run once, when Content is first initialized; if that happens before
         * these blocks are registered they stay null for the rest of the run.
         */
        private static final Block SHRIEKER_BLOCK = registeredBlock(SHRIEKER);
        private static final Block SENSOR_BLOCK = registeredBlock(SENSOR);
        /**
         * Must be declared after SHRIEKER_BLOCK, because findCanSummon reads it during the same
         * static initialization and would see null otherwise.
         */
        private static final PropertyBool CAN_SUMMON = findCanSummon();

        @Nullable
        private static Block registeredBlock(ResourceLocation id) {
            // Checking containsKey first yields null for an unknown id rather than whatever
            // getValue returns for it.
            return ForgeRegistries.BLOCKS.containsKey(id)
                    ? ForgeRegistries.BLOCKS.getValue(id) : null;
        }

        @Nullable
        private static PropertyBool findCanSummon() {
            if (SHRIEKER_BLOCK == null) return null;
            IProperty<?> property = SHRIEKER_BLOCK.func_176194_O().func_185920_a("can_summon");
            // A can_summon property of any other type is treated as absent.
            return property instanceof PropertyBool ? (PropertyBool) property : null;
        }
    }
}
